/*
 * Stand-in for SVGAPlayer-Android (package com.opensource.svgaplayer; served from JitPack, not from Maven
 * Central): the parser. It decodes no SVGA file: parse hands the callback, on the main thread, an empty
 * SVGAVideoEntity, so the app goes on as after a successful parse (its player then plays nothing).
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SVGAParser {

    private final Handler main = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    /**
     * assetsName is never read, so a missing asset completes here, where the library calls
     * onError.
     */
    public void parse(String assetsName, final ParseCompletion callback) {
        main.post(() -> callback.onComplete(new SVGAVideoEntity()));
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
