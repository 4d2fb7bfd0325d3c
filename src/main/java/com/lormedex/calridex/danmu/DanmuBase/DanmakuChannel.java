/*
 * Shows each message as a white single-line TextView that scrolls from the right screen edge until
 * it is fully off the left. Once a view's right edge has entered the screen, the channel clears
 * showing and tells its listener, so the next message may start while the previous one is still
 * moving. Finished animators are dropped from the list and their views are removed. clearDanmaku
 * cancels everything at once.
 */
package com.lormedex.calridex.danmu.DanmuBase;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormedex.calridex.common.Utils;
import com.lormedex.calridex.danmu.DanmakuAnimator;
import com.lormedex.calridex.library.bitmap.RichTextUtil;
import com.lormedex.calridex.library.bitmap.TextImageGetter;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.util.AppUtil;

/**
 * 普通弹幕通道：一行文字从屏幕右边滑到左边，尾部进入屏幕后即可接下一条。
 */
public class DanmakuChannel extends FrameLayout implements DanmakuChannel2 {

    private DanmakuChannelListener channelListener;
    /**
     * Kept for views added later; views already on screen keep the listener they were given.
     */
    private View.OnClickListener clickListener;
    /**
     * Set by addDanmaku and cleared when the newest view's tail enters the screen, or on clear; it
     * tracks one view, not every view still moving.
     */
    private boolean showing;
    private final List<Animator> animators = new ArrayList<>();

    public DanmakuChannel(Context context) {
        this(context, null);
    }

    public DanmakuChannel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener goes to each danmaku view, with the message's clickTag as its tag.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    @Override
    public void addDanmaku(DanmakuMessage message) {
        if (message == null) {
            return;
        }
        showing = true;
        final TextView view = new TextView(getContext());
        view.setTextColor(Color.WHITE);
        view.setSingleLine(true);
        view.setText(RichTextUtil.parse(getContext(), message.content,
                new TextImageGetter(view, AppUtil.dpToPx(14)), null));
        if (clickListener != null) {
            view.setTag(message.clickTag);
            view.setOnClickListener(clickListener);
        }
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Measuring with UNSPECIFIED gives the text's full one-line width, which is used both for
        // the end point and for the idle test.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int width = view.getMeasuredWidth();
        final int screenWidth = Utils.getScreenWH(getContext())[0];
        final ObjectAnimator animator = DanmakuAnimator.createMoveAnimator(getContext(), view, screenWidth, -width);
        animator.addUpdateListener(animation -> {
            // Example: screen 1080, text 300 wide; idle fires once translationX drops below 780,
            // when the text's right edge is on screen. Removing the update listeners makes it fire
            // only once per view.
            if ((Float) animation.getAnimatedValue("translationX") < screenWidth - width) {
                animation.removeAllUpdateListeners();
                showing = false;
                if (channelListener != null) {
                    channelListener.onChannelIdle();
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animators.remove(animation);
                post(() -> removeView(view));
            }
        });
        animators.add(animator);
        animator.start();
    }

    @Override
    public void onDanmakuEvent(DanmakuEvent event) {
        addDanmaku(event.message);
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void clearDanmaku() {
        // Iterates a copy because cancel ends each animator, and its end listener removes it from
        // animators.
        for (Animator animator : new ArrayList<>(animators)) {
            animator.cancel();
        }
        animators.clear();
        removeAllViews();
        showing = false;
    }

    @Override
    public void setDanmakuActionInter(DanmakuChannelListener listener) {
        this.channelListener = listener;
    }
}
