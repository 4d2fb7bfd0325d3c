/*
 * Builds a one-row banner in code: the anchor avatar, a 200 dp clipping box that holds a
 * single-line message, and the sender avatar. Callers chain the setters and then call show().
 * show() starts an endless linear scroll that takes the message from the right edge of the box
 * until its whole width has passed the left edge. It also schedules dismiss() for the end time.
 * dismiss() and release() both cancel the animation and the pending callback, and take the view
 * out of its parent.
 */
package com.lormedex.calridex.live.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gj.basemodule.image.ImageLoader;
import com.lormedex.calridex.R;

import tv.zenlemex.core.util.AppUtil;

/**
 * 霸屏公告条：主播头像、横向滚动的消息、送出者头像。滚动一直重复，到结束时间（Unix 秒）自己消失；
 * 点它交给 setOnNoticeClick 的监听。
 */
public class NoticeView extends FrameLayout {

    /** Scrolling speed, pixels per second. */
    private static final int SCROLL_SPEED = 120;

    /**
     * Tied to the main looper, so the delayed dismiss runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ImageView anchorAvatar;
    private final ImageView userAvatar;
    private final TextView messageText;
    private ObjectAnimator scroller;
    /**
     * Unix seconds. It stays 0 when setEndTime is never called, and show() then dismisses at once.
     */
    private long endTime;

    public NoticeView(Context context) {
        super(context);
        setBackgroundResource(R.color.notice_bg);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int size = AppUtil.dpToPx(28);
        anchorAvatar = new ImageView(context);
        row.addView(anchorAvatar, new LinearLayout.LayoutParams(size, size));
        // Clips the scrolling text to the 200 dp box that show() uses as its starting offset.
        FrameLayout clip = new FrameLayout(context);
        messageText = new TextView(context);
        messageText.setSingleLine(true);
        messageText.setTextColor(getResources().getColor(R.color.pk_text));
        clip.addView(messageText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        row.addView(clip, new LinearLayout.LayoutParams(AppUtil.dpToPx(200), size));
        userAvatar = new ImageView(context);
        row.addView(userAvatar, new LinearLayout.LayoutParams(size, size));
        addView(row);
    }

    public NoticeView setMessage(String message) {
        messageText.setText(message);
        return this;
    }

    public NoticeView setOnNoticeClick(View.OnClickListener listener) {
        setOnClickListener(listener);
        return this;
    }

    /** When the notice ends, Unix time in seconds. */
    public NoticeView setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public NoticeView setAnchorAvatar(String url) {
        ImageLoader.getInstance().loadImage(getContext(), anchorAvatar, url);
        return this;
    }

    public NoticeView setUserAvatar(String url) {
        ImageLoader.getInstance().loadImage(getContext(), userAvatar, url);
        return this;
    }

    /** Starts scrolling, and the countdown to the end time. */
    public void show() {
        setVisibility(VISIBLE);
        // Starts at the clip width, so the message enters from the right edge of the box.
        float from = AppUtil.dpToPx(200);
        // Ends at minus the measured text width, so the last character has left the left edge. The
        // text is measured only here, so setMessage must come before show() for the distance to
        // fit the text.
        float to = -messageText.getPaint().measureText(messageText.getText().toString());
        scroller = ObjectAnimator.ofFloat(messageText, View.TRANSLATION_X, from, to);
        // The duration is distance divided by speed. For example, a 400 px box and 800 px of text
        // give 1200 px to travel, and 1200 * 1000 / 120 = 10000 ms per pass.
        scroller.setDuration((long) ((from - to) * 1000 / SCROLL_SPEED));
        scroller.setInterpolator(new LinearInterpolator());
        scroller.setRepeatCount(ValueAnimator.INFINITE);
        scroller.start();
        // Milliseconds until the end time. An end time in the past, or 0, gives a negative value.
        // That value is clamped to 0, so dismiss is posted to run right away.
        long left = endTime * 1000 - System.currentTimeMillis();
        handler.postDelayed(this::dismiss, Math.max(left, 0));
    }

    /** Takes the notice away (at its end time or when the hold is cancelled). */
    public void dismiss() {
        release();
    }

    /** Stops scrolling and the countdown and takes the notice off the screen at once. */
    public void release() {
        // A null token removes every posted callback, including the pending dismiss.
        handler.removeCallbacksAndMessages(null);
        if (scroller != null) {
            scroller.cancel();
            scroller = null;
        }
        // Only removes the view when its parent is a ViewGroup, so calling this on a view that
        // isn't attached does nothing more.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
