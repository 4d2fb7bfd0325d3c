/*
 * Turns an HTML fragment into a Spanned, giving each img tag to the supplied TextImageGetter and
 * unknown tags to tagHandler.
 */
package com.lormedex.calridex.library.bitmap;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

/**
 * 服务端下发的富文本（HTML 片段，&lt;img src&gt; 为行内图片）转成可显示的文字。
 */
public class RichTextUtil {

    public static CharSequence parse(Context context, String content, TextImageGetter imageGetter,
                                     Html.TagHandler tagHandler) {
        // Null or empty content returns an empty string without calling Html.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        return Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
    }
}
