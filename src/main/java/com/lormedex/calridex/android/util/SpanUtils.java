package com.lormedex.calridex.android.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Coloured text pieces.
 */
public class SpanUtils {

    /** The string resource in the colour resource. */
    public static SpannableString getColorSpan(Context context, int stringRes, int colorRes) {
        SpannableString span = new SpannableString(context.getString(stringRes));
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), 0, span.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
