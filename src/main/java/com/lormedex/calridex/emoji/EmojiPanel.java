/*
 * Fills the given layout with a six-column grid whose cells are the emoji glyphs followed by one
 * delete cell. A tap on an emoji builds a SpannableString whose text is the emoji's code and whose
 * ImageSpan draws the glyph through GlyphDrawable, then passes it to the listener. A tap on the
 * last cell only calls onEmojiDeleted. Without a listener, taps are ignored.
 */
package com.lormedex.calridex.emoji;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 聊天输入的表情面板：在给定的面板布局里铺一格表情和一个删除键。选中表情时交出表情码
 * （如 "[微笑]"，显示为表情图案），删除键交给监听者删去光标前的表情码或字符。
 */
public class EmojiPanel {

    public interface EmojiSelectListener {
        /** The emoji's code, shown as the emoji, to insert at the cursor. */
        void onEmojiSelected(SpannableString result);

        /** The delete key. */
        void onEmojiDeleted();
    }

    /** 表情码与其显示的图案 */
    private static final String[][] EMOJIS = {
            {"[微笑]", "\uD83D\uDE0A"}, {"[大笑]", "\uD83D\uDE04"}, {"[大哭]", "\uD83D\uDE2D"}, {"[害羞]", "\uD83D\uDE33"},
            {"[惊讶]", "\uD83D\uDE2E"}, {"[生气]", "\uD83D\uDE20"}, {"[可爱]", "\uD83D\uDE1A"}, {"[酷]", "\uD83D\uDE0E"},
            {"[爱心]", "\u2764"}, {"[玫瑰]", "\uD83C\uDF39"}, {"[点赞]", "\uD83D\uDC4D"}, {"[鼓掌]", "\uD83D\uDC4F"},
            {"[握手]", "\uD83E\uDD1D"}, {"[再见]", "\uD83D\uDC4B"}, {"[礼物]", "\uD83C\uDF81"}, {"[疑问]", "\u2753"},
    };
    /**
     * Shown in the last cell and used as that cell's content description.
     */
    private static final String DELETE_KEY = "\u232B";
    /**
     * Sixteen emojis plus the delete key make 17 cells: two full rows of six and a third row of
     * five.
     */
    private static final int COLUMNS = 6;

    private final Activity activity;
    private EmojiSelectListener listener;

    public EmojiPanel(Activity activity, RelativeLayout panel) {
        this.activity = activity;
        GridView grid = new GridView(activity);
        grid.setNumColumns(COLUMNS);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new EmojiAdapter());
        grid.setOnItemClickListener((parent, view, position, id) -> onItemClick(position));
        // Anything already in the panel is removed first, so the grid fills it alone.
        panel.removeAllViews();
        panel.addView(grid, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setEmojiSelectListener(EmojiSelectListener listener) {
        this.listener = listener;
    }

    private void onItemClick(int position) {
        if (listener == null) {
            return;
        }
        // Positions 0 to 15 are emojis; position 16, the extra adapter cell, is the delete key.
        if (position < EMOJIS.length) {
            listener.onEmojiSelected(emoji(position));
        } else {
            listener.onEmojiDeleted();
        }
    }

    /** The code of emoji i, drawn as its picture. */
    private SpannableString emoji(int i) {
        SpannableString code = new SpannableString(EMOJIS[i][0]);
        // 18sp converted to pixels; for example, a scaled density of 3 gives 54px.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, activity.getResources().getDisplayMetrics());
        GlyphDrawable drawable = new GlyphDrawable(EMOJIS[i][1], size);
        // The span covers the whole code, so the text keeps the code while the glyph is drawn in
        // its place.
        code.setSpan(new ImageSpan(drawable), 0, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return code;
    }

    private class EmojiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return EMOJIS.length + 1;
        }

        @Override
        public Object getItem(int position) {
            return position < EMOJIS.length ? EMOJIS[position][0] : DELETE_KEY;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled TextView; every property is set again so no state from an old cell
            // remains.
            TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            // Padding is in raw pixels, not dp.
            cell.setPadding(0, 12, 0, 12);
            cell.setText(position < EMOJIS.length ? EMOJIS[position][1] : DELETE_KEY);
            cell.setContentDescription((String) getItem(position));
            return cell;
        }
    }

    /** Draws a text glyph (the emoji character) as a drawable of the given text size. */
    private static class GlyphDrawable extends Drawable {
        private final String glyph;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GlyphDrawable(String glyph, float textSize) {
            this.glyph = glyph;
            paint.setTextSize(textSize);
            // Square bounds 1.2 times the text size leave room for the glyph; 54px gives
            // ceil(64.8) = 65.
            int side = (int) Math.ceil(textSize * 1.2f);
            setBounds(0, 0, side, side);
        }

        @Override
        public void draw(Canvas canvas) {
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Puts the text's middle, baseline + (ascent + descent) / 2, at half the height; for
            // example, height 65, ascent -50 and descent 13 give a baseline of 32.5 + 18.5 = 51.
            float baseline = getBounds().height() / 2f - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(glyph, getBounds().left, getBounds().top + baseline, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
