/*
 * Shows broadcast danmaku in a FrameLayout. addDanmaku inflates an item view, fills its text, icon
 * and background, measures it, and slides it from the right screen edge until it is fully past the
 * left edge. showing becomes true when an item is added. It turns false, and the listener gets
 * onChannelIdle, once the item has moved its own width plus a random gap in from the right edge,
 * so the next item can start while this one is still moving. Each view is removed after its
 * animation ends, and clearDanmaku cancels the animators stored as view tags and removes
 * everything.
 */
package com.lormedex.calridex.danmu.DanmuBase;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormedex.calridex.R;
import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.danmu.DanmakuAnimator;
import com.lormedex.calridex.library.bitmap.Logger;
import com.lormedex.calridex.library.bitmap.RichTextUtil;
import com.lormedex.calridex.library.bitmap.TextImageGetter;
import com.gj.basemodule.image.ImageLoadCallback;
import com.gj.basemodule.image.ImageLoader;

import java.util.Random;

import tv.zenlemex.core.util.AppUtil;

/**
 * 广播的弹幕通道--每次只显示一条广播
 *
 */
public class BroadcastDanmakuChannel extends FrameLayout
        implements DanmakuChannel2 {

    private static final String TAG = "Danmaku.BroadcastDanmakuChannel";
    private DanmakuChannelListener channelListener;//添加弹幕监听
    private View.OnClickListener clickListener;
    private boolean showing;
    private Random random;

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    public BroadcastDanmakuChannel(Context context) {
        this(context, null);
    }

    public BroadcastDanmakuChannel(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BroadcastDanmakuChannel(Context context, AttributeSet attrs,
                                   int defstyle) {
        super(context, attrs, defstyle);

        showing = false;
        this.random = new Random();
    }

    @Override
    public void addDanmaku(final DanmakuMessage message) {
        // A null message is dropped, and showing keeps its previous value.
        if (message == null) {
            return;
        }
        showing = true;
        // Inflating with this as parent but not attached yields FrameLayout.LayoutParams, which
        // the cast below relies on.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.item_live_broadcast_danmu, this, false);
        final TextView text = view
                .findViewById(R.id.tvBroadcastContent);
        ImageView icon = view.findViewById(R.id.ivBroadcastIcon);
        final RelativeLayout background = view.findViewById(R.id.rlBgBroadcast);

        this.addView(view);

        TextPaint textPaint = text.getPaint();
        CharSequence content = RichTextUtil.parse(this.getContext(),
                message.content,
                new TextImageGetter(text, AppUtil.dpToPx(14)), null);
        text.setText(content);
        // Text width plus 30dp. Example: 200px of text at density 2 gives 200 + 60 = 260px.
        float textPaintWidth = textPaint
                .measureText(content, 0, content.length()) + AppUtil.dpToPx(30);
        text.setWidth((int) textPaintWidth);//设置textView宽度,是为了获取view的宽度
        if (TextUtils.isEmpty(message.iconUrl)) {
            icon.setVisibility(GONE);
        } else {
            // endsWith is case-sensitive, so only a lowercase .gif suffix goes through loadGif.
            if (message.iconUrl.endsWith(".gif")) {
                ImageLoader.getInstance().loadGif(getContext(), icon, message.iconUrl);
            }else {
                ImageLoader.getInstance().loadImage(getContext(),  icon, message.iconUrl);
            }
        }

        // 设置背景图片
        ImageLoader.getInstance().loadDrawable(this.getContext(), message.backgroundUrl,
                Integer.MIN_VALUE, Integer.MIN_VALUE,
                new ImageLoadCallback() {
                    @Override
                    public void onLoadingComplete(Drawable drawable) {
                        Logger.d(TAG, "mStartAnimation onLoadingComplete");
                        // Only bitmap results are used; any other drawable leaves the layout's own
                        // background in place.
                        if (!(drawable instanceof BitmapDrawable)) {
                            return;
                        }
                        Bitmap bmp = ((BitmapDrawable) drawable)
                                .getBitmap();
                        background.setBackgroundDrawable(android.graphics.drawable.a_2.a(
                                getResources(), bmp, null));
                    }
                });
        if (clickListener != null) {
            // The clickTag lets the shared listener tell which message was tapped. The keyed tag
            // set later does not overwrite it.
            view.setTag(message.clickTag);
            view.setOnClickListener(clickListener);
        }

        // UNSPECIFIED specs let the item take its natural width instead of being limited to the
        // channel's width.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int measuredWidth = view.getMeasuredWidth();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view
                .getLayoutParams();
        params.width = measuredWidth;
        view.setLayoutParams(params);
        Logger.d(TAG, "measuredWidth " + measuredWidth + " textPaintWidth："
                + textPaintWidth);

        final int screenWidth = Utils.getScreenWH(getContext())[0];
        // Slides from the right screen edge to -measuredWidth, fully off the left edge.
        final ObjectAnimator moveAnimator = DanmakuAnimator.createMoveAnimator(this.getContext(),
                view, screenWidth, -measuredWidth);
        // Although named delay, it is compared with a translationX position, so it acts as an
        // extra gap of 0 to 199 pixels.
        final int delay = random.nextInt(200);
        Logger.d(TAG, "ObjectAnimator duration" + moveAnimator.getDuration());
        view.setTag(R.id.danmaku_move_animator, moveAnimator);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float currentValue = (Float) animation
                        .getAnimatedValue("translationX");
                // Example: screen 1080, width 400, delay 50 gives the threshold 630. The channel
                // goes idle once the item's right edge is 50px inside the screen. Removing the
                // listener makes this fire only once per item.
                if (currentValue < screenWidth - measuredWidth - delay) {
                    moveAnimator.removeAllUpdateListeners();
                    showing = false;
                    if (channelListener != null) {
                        channelListener.onChannelIdle();
                    }
                }

            }
        });
        moveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // Posting moves the removal out of the animator callback and onto the view's
                // message queue.
                post(new Runnable() {

                    @Override
                    public void run() {
                        Logger.d(TAG, "removeView");
                        moveAnimator.cancel();
                        removeView(view);
                    }
                });
            }
        });
        moveAnimator.start();
    }

    @Override
    public void onDanmakuEvent(DanmakuEvent messageEvent) {

    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void clearDanmaku() {
        // Every child added by addDanmaku carries its animator under this tag. Cancelling also
        // runs onAnimationEnd, whose posted removeView then finds the view already gone.
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View view = getChildAt(i);
            ((Animator) view.getTag(R.id.danmaku_move_animator)).cancel();
        }
        removeAllViews();
        // A cancelled item may not have reached its idle threshold, so showing is reset here.
        showing = false;
    }

    @Override
    public void setDanmakuActionInter(
            DanmakuChannelListener listener) {
        // This listener receives onChannelIdle when the current item has moved far enough in.
        this.channelListener = listener;
    }
}
