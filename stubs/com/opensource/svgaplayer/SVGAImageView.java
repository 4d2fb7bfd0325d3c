/*
 * Stand-in for SVGAPlayer-Android's player view (SVGAImageView; the library is served from JitPack, not
 * from Maven Central). It plays nothing: startAnimation reports, on the main thread, that the animation
 * finished (SVGACallback.onFinished); clearAnimation before that cancels the report.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private final Handler main = new Handler(Looper.getMainLooper());
    private SVGACallback callback;
    private final Runnable finish = () -> {
        if (callback != null) {
            callback.onFinished();
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The count is ignored here, so onFinished always comes once, just after startAnimation,
     * whereas the library's view plays the set loops first.
     */
    public void setLoops(int loops) {
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void startAnimation() {
        main.removeCallbacks(finish);
        main.post(finish);
    }

    @Override
    public void clearAnimation() {
        if (main != null) {
            main.removeCallbacks(finish);
        }
        super.clearAnimation();
    }
}
