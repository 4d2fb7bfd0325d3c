/*
 * Stand-in for SVGAPlayer-Android's parsed animation (SVGAVideoEntity; the library is served from JitPack,
 * not from Maven Central): an empty animation with no frames.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
