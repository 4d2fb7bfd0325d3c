/*
 * Shows one tappable icon for the current user's welfare and stays hidden until a welfare with a
 * jump url arrives. refresh() posts a request to WELFARE_PATH, maps the response data to a Welfare
 * and passes it to show(). show() is the only place where the welfare field and the visibility
 * change. handleScene(SCENE_TAKEN) goes through the same method with null. The click listener set
 * in the constructor reads the welfare at tap time, so a tap while nothing is shown reaches no
 * one.
 */
package com.lormedex.calridex.live.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gj.basemodule.image.ImageLoader;
import com.lonzh.lib.network.ApiObserver;
import com.lormedex.calridex.live.model.Welfare;

import cn.lormedex.calridex.app.config.ApiUrls;
import io.reactivex.Observable;
import tv.zenlemex.core.network.ApiClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.ObjectTransformer;
import tv.zenlemex.core.rx.SchedulerTransformer;

/**
 * 直播间福利区：当前用户可领的福利（{@link #WELFARE_PATH}），一个图标，点开交给
 * {@link OnWelfareClickListener}（H5 地址和按钮样式）。没有福利时不显示。
 */
public class LiveWelfareLayout extends FrameLayout {

    /** The current user's welfare. */
    public static final String WELFARE_PATH = "/activity/welfare";

    /** Scene 2: the welfare was taken in the page. */
    public static final int SCENE_TAKEN = 2;

    public interface OnWelfareClickListener {
        void onWelfareClick(String url, int btnType);
    }

    /**
     * Fills the whole layout, so the layout's own click listener covers the icon's area.
     */
    private final ImageView icon;
    private OnWelfareClickListener listener;
    private Welfare welfare;

    public LiveWelfareLayout(Context context) {
        this(context, null);
    }

    public LiveWelfareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = new ImageView(context);
        addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Starts hidden, so nothing shows until refresh() delivers a welfare with a jump url.
        setVisibility(GONE);
        setOnClickListener(v -> {
            // Both checks are needed: the listener may not be set yet, and welfare is null
            // whenever the strip is hidden.
            if (listener != null && welfare != null) {
                listener.onWelfareClick(welfare.getJumpUrl(), welfare.btnType);
            }
        });
    }

    public void setOnWelfareClickListener(OnWelfareClickListener listener) {
        this.listener = listener;
    }

    /** The welfare shown, or null. */
    public Welfare getWelfare() {
        return welfare;
    }

    /** Loads the welfare again and shows it (or hides the strip when there is none). */
    public void refresh() {
        // The request is built inside fromCallable, so the URL is looked up only when the chain is
        // subscribed.
        Observable.fromCallable(() -> {
            BaseRequest request = new BaseRequest();
            request.url = ApiUrls.getUrl(WELFARE_PATH);
            return request;
        }).flatMap(req -> ApiClient.getInstance().post(req))
                .compose(new ObjectTransformer<>(Welfare.class))
                .map(response -> (Welfare) response.data)
                .compose(new SchedulerTransformer<>())
                .subscribe(new ApiObserver<Welfare>() {
                    @Override
                    public void onNext(Welfare value) {
                        // Every successful response goes through show(), which also hides the
                        // strip when the response carries nothing usable.
                        show(value);
                    }
                });
    }

    /** A scene from the page's bridge; once the welfare is taken the strip goes. */
    public void handleScene(int scene) {
        // Any other scene value is ignored and leaves the strip as it is.
        if (scene == SCENE_TAKEN) {
            show(null);
        }
    }

    private void show(Welfare value) {
        // A welfare with an empty jump url counts as none. For example, a response whose
        // getJumpUrl() is "" sets welfare to null, hides the strip, and getWelfare() then returns
        // null.
        welfare = value == null || TextUtils.isEmpty(value.getJumpUrl()) ? null : value;
        if (welfare == null) {
            setVisibility(GONE);
            return;
        }
        // The icon image is loaded only when there is something to show, and before the strip
        // becomes visible.
        ImageLoader.getInstance().loadImage(getContext(), icon, welfare.pic);
        setVisibility(VISIBLE);
    }
}
