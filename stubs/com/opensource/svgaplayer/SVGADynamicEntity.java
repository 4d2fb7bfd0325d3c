/*
 * Stand-in for SVGAPlayer-Android's dynamic content (SVGADynamicEntity; the library is served from
 * JitPack, not from Maven Central): keeps the texts set for the animation's layers.
 */
package com.opensource.svgaplayer;

import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

/**
 * Drops the TextPaint here; SVGAPlayer-Android keeps it per key.
 */
public class SVGADynamicEntity {

    final Map<String, String> dynamicText = new HashMap<>();

    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        dynamicText.put(forKey, text);
    }
}
