/*
 * Wraps text in SpannableStrings that colour the whole text from colour resources; buildSpan adds
 * a background colour on top of the white text that coloredText gives.
 */
package com.lormedex.calridex.android.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;

import com.lormedex.calridex.R;

/**
 * Coloured text pieces.
 */
public class SpanUtils {

    /** The string resource in the colour resource. */
    public static SpannableString coloredString(Context context, int stringRes, int colorRes) {
        return coloredText(context, context.getString(stringRes), colorRes);
    }

    /** The text in the colour resource. */
    public static SpannableString coloredText(Context context, CharSequence text, int colorRes) {
        SpannableString span = new SpannableString(text);
        // The span runs from 0 to the full length; SPAN_EXCLUSIVE_EXCLUSIVE keeps text later
        // inserted at either edge uncoloured.
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), 0, span.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** A fans medal's name as a badge: white on the medal colour. */
    public static SpannableString buildSpan(Context context, String medalName) {
        // One space is added on each side so the background shows past the letters: "VIP" becomes
        // " VIP ", of length 5, and both spans run from 0 to 5.
        SpannableString span = coloredText(context, " " + medalName + " ", R.color.white);
        span.setSpan(new BackgroundColorSpan(context.getResources().getColor(R.color.a_text_color_ff0071)), 0,
                span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
