/*
 * Stand-in for SVGAPlayer-Android's player callback (SVGACallback; the library is served from JitPack,
 * not from Maven Central).
 */
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
