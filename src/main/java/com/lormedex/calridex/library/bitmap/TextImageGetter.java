/*
 * Supplies drawables for img tags while Html parses rich text. Each call returns a placeholder
 * with fixed bounds at once and starts an ImageLoader request. When the image arrives, it is
 * stored in the placeholder and the TextView is refreshed. The bounds set before returning are the
 * space the layout reserves, so the text keeps its place when the picture appears.
 */
package com.lormedex.calridex.library.bitmap;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.gj.basemodule.image.ImageLoader;

/**
 * 富文本里的行内图片：先占 size×size 的位置，图片加载完成后画进去并刷新 TextView。
 */
public class TextImageGetter implements Html.ImageGetter {

    private final TextView textView;
    private final int size;

    public TextImageGetter(TextView textView, int size) {
        this.textView = textView;
        this.size = size;
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable holder = new UrlDrawable();
        // Bounds must be set before returning, because a drawable with empty bounds takes no room
        // in the text.
        holder.setBounds(0, 0, size, size);
        ImageLoader.getInstance().loadDrawable(textView.getContext(), source, size, size, drawable -> {
            // The loaded drawable gets the same bounds, so it fills exactly the reserved square.
            drawable.setBounds(0, 0, size, size);
            holder.image = drawable;
            textView.invalidate();
            // Setting the same text again rebuilds the layout so the span picks up the new image;
            // invalidate alone only redraws.
            textView.setText(textView.getText());
        });
        return holder;
    }

    /** 图片到达前为空白 */
    private static class UrlDrawable extends Drawable {
        Drawable image;

        @Override
        public void draw(Canvas canvas) {
            if (image != null) {
                image.draw(canvas);
            }
        }

        /**
         * Alpha and color filters are ignored, and the loaded image is drawn as it is.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // TRANSLUCENT because the placeholder draws nothing until the image arrives.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
