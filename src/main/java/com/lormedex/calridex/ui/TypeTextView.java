/*
 * Types text into itself by reposting one Runnable on the view: each run shows one more character,
 * and the run after the last character reports completion.
 */
package com.lormedex.calridex.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 打字机效果的文字：一个字一个字地显示出来（保留文字里的样式），开始和打完时通知监听者。
 */
public class TypeTextView extends AppCompatTextView {

    /** 默认每个字之间的毫秒数 */
    private static final int DEFAULT_CHAR_DELAY = 100;

    private CharSequence target = "";
    private int shown;
    private int charDelay = DEFAULT_CHAR_DELAY;
    private TypeViewListener listener;

    private final Runnable typer = new Runnable() {
        @Override
        public void run() {
            // shown is 0 only on the first run of a typing pass, so onTypeStart fires once per
            // pass, after startDelay.
            if (shown == 0 && listener != null) {
                listener.onTypeStart();
            }
            if (shown < target.length()) {
                shown++;
                // Example: "abc" with charDelay 100 shows a, ab and abc 100 ms apart, then one
                // more run 100 ms later reports completion.
                setText(target.subSequence(0, shown));
                postDelayed(this, charDelay);
            } else if (listener != null) {
                listener.onTypeComplete();
            }
        }
    };

    public TypeTextView(Context context) {
        super(context);
    }

    public TypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTypeViewListener(TypeViewListener listener) {
        this.listener = listener;
    }

    /** 立刻开始打字，每字相隔默认的 100 毫秒 */
    public void startTyping(CharSequence text) {
        startTyping(text, DEFAULT_CHAR_DELAY, 0);
    }

    /**
     * startDelay 毫秒后开始打字，每字相隔 charDelay 毫秒；正在打的字停下，改打这段。
     */
    public void startTyping(CharSequence text, int charDelay, int startDelay) {
        // Removing the pending runnable first stops the previous pass, and that pass never reports
        // completion.
        removeCallbacks(typer);
        // Null becomes empty text, which starts and completes on the first run.
        this.target = text == null ? "" : text;
        this.charDelay = charDelay;
        this.shown = 0;
        setText("");
        postDelayed(typer, startDelay);
    }

    /**
     * 打字的开始与结束。
     */
    public interface TypeViewListener {
        void onTypeStart();

        void onTypeComplete();
    }
}
