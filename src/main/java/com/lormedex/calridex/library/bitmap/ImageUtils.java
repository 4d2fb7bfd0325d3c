/*
 * Static helpers that draw, combine, fetch and save Android bitmaps, plus small unit and filename
 * conversions. Most drawing methods allocate a new ARGB_8888 bitmap and paint the inputs into it.
 * The blur-halo methods share one pattern: extract a blurred alpha mask, then draw the image back
 * at the offset the mask reports. composeGrid drives the others in order: concatBitmaps builds
 * each row, concatBitmaps stacks the rows, and centerCropToSize fits the result into a padded
 * square. The only shared state is the constant LAYOUTS table.
 */
package com.lormedex.calridex.library.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUtils {
    /**
     * Chooses the axis along which concatBitmaps places its tiles: left to right, or top to
     * bottom.
     */
    enum Orientation {HORIZONTAL, VERTICAL}

    /**
     * Indexed by image count from 0 to 9; each entry lists how many tiles go in each row, top to
     * bottom, and its values add up to the index. For example, index 7 is {1, 3, 3}: one tile,
     * then two rows of three.
     */
    static final int[][] LAYOUTS = {
            {}, {1}, {2}, {1, 2}, {2, 2}, {2, 3}, {3, 3}, {1, 3, 3}, {2, 3, 3}, {3, 3, 3}
    };

    /**
     * The radius is half the width times the factor, so a factor of 1 on a 100x100 bitmap gives a
     * radius of 50, which turns the square into a circle.
     */
    public static Bitmap roundCorners(Bitmap bitmap, float roundedCornerFactor) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final int color = 0xff202020;
        final Paint paint = new Paint();
        final Rect inRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(inRect);
        final float radius = roundedCornerFactor * bitmap.getWidth() / 2f;

        paint.setAntiAlias(true);
        // Clears the output to fully transparent, so only the rounded rect painted next has alpha
        // for SRC_IN to keep.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        // With SRC_IN, the source pixels survive only where the rounded rect has alpha. The grey
        // colour therefore acts as a mask; its RGB never shows.
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        canvas.drawBitmap(bitmap, inRect, inRect, paint);

        return output;
    }

    /**
     * Returns a bitmap larger than the input by the blur radius on each side. It holds a blurred
     * alpha halo with the original drawn back on top, and returns null for a null input.
     */
    public static Bitmap applyBlur(Bitmap bitmap, int blur) {
        if (bitmap == null) {
            return null;
        }
        // 获取阴影
        BlurMaskFilter blurFilter = new BlurMaskFilter(blur, Blur.SOLID);
        Paint shadowPaint = new Paint();
        shadowPaint.setMaskFilter(blurFilter);

        int[] offsetXY = new int[2];
        // extractAlpha makes a mask that extends beyond the bitmap and writes into offsetXY where
        // that mask sits relative to the source's origin. The offset is negative when the mask
        // grows outward.
        Bitmap shadowBitmap = bitmap.extractAlpha(shadowPaint, offsetXY);
        // The copy gives a mutable ARGB_8888 bitmap, which the Canvas below needs in order to draw
        // into it.
        shadowBitmap = shadowBitmap.copy(Config.ARGB_8888, true);

        // 图形叠加，图形以为居中目标，阴影居外
        Canvas c = new Canvas(shadowBitmap);
        // Negating the reported offset puts the original back at its own position inside the
        // larger mask. The extra 0.6 shifts it slightly further up and left.
        c.drawBitmap(bitmap.copy(Config.ARGB_8888, true), -offsetXY[0] - 0.6f, -offsetXY[1] - 0.6f, null);

        return shadowBitmap;
    }

    /**
     * Shrinks the whole image into a rect inset by rimInset on every side, leaving a transparent
     * rim. With width 100 and inset 5, the image spans x from 5 to 95.6.
     */
    public static Bitmap insetBitmap(Bitmap bitmap, float rimInset) {
        if (bitmap == null) {
            return null;
        }

        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final Rect inRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Adding 0.6 to the far edges widens the target a little past the exact inset.
        final RectF rectF = new RectF(rimInset, rimInset, bitmap.getWidth() - rimInset + 0.6f,
                bitmap.getHeight() - rimInset + 0.6f);

        canvas.drawBitmap(bitmap, inRect, rectF, null);
        return output;
    }

    /**
     * 描边（内部描边）
     *
     * @param topBitmap    内部填充bitmap
     * @param bottomBitmap 底部bitmap
     * @param rimInset     描边宽度
     * @return 描边后的图片
     */
    public static Bitmap overlayWithBorder(Bitmap topBitmap, Bitmap bottomBitmap, float rimInset) {
        if (bottomBitmap == null) {
            return null;
        }

        final Bitmap output = Bitmap
                .createBitmap(bottomBitmap.getWidth(), bottomBitmap.getHeight(), Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        // Works on a mutable copy, so the caller's bottomBitmap is never drawn into.
        Bitmap bmp = bottomBitmap.copy(Bitmap.Config.ARGB_8888, true);

        if (topBitmap != null) {
            Canvas bc = new Canvas(bmp);
            Rect srcRect = new Rect(0, 0, topBitmap.getWidth(), topBitmap.getHeight());
            // The top image is drawn unscaled at the top-left, clipped by the copy's bounds,
            // before the combined image is shrunk inside the rim.
            bc.drawBitmap(topBitmap, srcRect, srcRect, null);
        }

        final Rect inRect = new Rect(0, 0, bottomBitmap.getWidth(), bottomBitmap.getHeight());
        final RectF rectF = new RectF(rimInset, rimInset,
                bottomBitmap.getWidth() - rimInset + 0.6f, bottomBitmap.getHeight() - rimInset
                + 0.6f);

        canvas.drawBitmap(bmp, inRect, rectF, null);
        return output;
    }

    /**
     * 描边（居中两边）
     */
    public static Bitmap overlayWithShadow(Bitmap topBitmap, Bitmap bottomBitmap, int borderWidth) {
        if (bottomBitmap == null) {
            return null;
        }

        // 获取阴影
        BlurMaskFilter blurFilter = new BlurMaskFilter(borderWidth, Blur.SOLID);
        Paint shadowPaint = new Paint();
        shadowPaint.setMaskFilter(blurFilter);

        int[] offsetXY = new int[2];
        // Same halo step as applyBlur, using the bottom image's alpha and borderWidth as the blur
        // radius.
        Bitmap shadowBitmap = bottomBitmap.extractAlpha(shadowPaint, offsetXY);
        shadowBitmap = shadowBitmap.copy(Config.ARGB_8888, true);

        // 图形叠加，图形以为居中目标，阴影居外
        Canvas c = new Canvas(shadowBitmap);
        // Top and bottom are merged on a separate copy first, so the halo below is based on the
        // bottom image's alpha only.
        Bitmap bmp = bottomBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (topBitmap != null) {
            Canvas bc = new Canvas(bmp);
            Rect srcRect = new Rect(0, 0, topBitmap.getWidth(), topBitmap.getHeight());
            // Same size as srcRect, so the top image is drawn at its natural size from the origin.
            Rect scaledRect = new Rect(0, 0, topBitmap.getWidth(), topBitmap.getHeight());
            bc.drawBitmap(topBitmap, srcRect, scaledRect, null);
        }
        // Places the merged image back at its own position inside the larger halo, as in
        // applyBlur.
        c.drawBitmap(bmp, -offsetXY[0] - 0.6f, -offsetXY[1] - 0.6f, null);

        return shadowBitmap;
    }

    /**
     * 描边（居中两边），上层图片按比例缩放（比例不大于0时按1处理）
     */
    public static Bitmap overlayWithShadowScaled(Bitmap topBitmap, Bitmap bottomBitmap, int borderWidth, float scale) {
        if (bottomBitmap == null) {
            return null;
        }

        // 获取阴影
        BlurMaskFilter blurFilter = new BlurMaskFilter(borderWidth, Blur.SOLID);
        Paint shadowPaint = new Paint();
        shadowPaint.setMaskFilter(blurFilter);

        int[] offsetXY = new int[2];
        Bitmap shadowBitmap = bottomBitmap.extractAlpha(shadowPaint, offsetXY);
        shadowBitmap = shadowBitmap.copy(Config.ARGB_8888, true);
        // A zero or negative scale falls back to 1, drawing the top image at its natural size.
        if (scale <= 0) {
            scale = 1f;
        }
        // 图形叠加，图形以为居中目标，阴影居外
        Canvas c = new Canvas(shadowBitmap);
        Bitmap bmp = bottomBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (topBitmap != null) {
            Canvas bc = new Canvas(bmp);
            Rect srcRect = new Rect(0, 0, topBitmap.getWidth(), topBitmap.getHeight());
            // The destination size is the top image's size times scale, truncated. For example,
            // 50x40 at scale 1.5 becomes 75x60, still anchored at the top-left.
            Rect scaledRect = new Rect(0, 0, (int) (topBitmap.getWidth() * scale), (int) (topBitmap.getHeight() * scale));
            bc.drawBitmap(topBitmap, srcRect, scaledRect, null);
        }
        c.drawBitmap(bmp, -offsetXY[0] - 0.6f, -offsetXY[1] - 0.6f, null);

        return shadowBitmap;
    }

    /**
     * getClipBounds returns a rect whose right and bottom are exclusive. Subtracting 1 turns them
     * into the last pixel that is actually inside the clip.
     */
    public static Rect getInnerClipBounds(Canvas canvas) {
        Rect inRect = canvas.getClipBounds();
        inRect.bottom = inRect.bottom - 1;
        inRect.right = inRect.right - 1;
        return inRect;
    }

    /**
     * 阴影+圆角
     *
     * @param bitmap        原图
     * @param radius        圆角大小
     * @param shadowBlurRadius 阴影大小（阴影模糊度）
     */
    public static Bitmap roundCornersWithShadow(Bitmap bitmap, float radius, int shadowBlurRadius) {
        final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        // The mask starts at x=1 and stops one pixel short of the right and bottom edges, so those
        // edge pixels stay transparent in the rounded image.
        final Rect inRect = new Rect(1, 0, bitmap.getWidth() - 1, bitmap.getHeight() - 1);
        final RectF rectF = new RectF(inRect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        canvas.drawBitmap(bitmap, inRect, inRect, paint);
        BlurMaskFilter blurFilter = new BlurMaskFilter(shadowBlurRadius, Blur.SOLID);
        Paint shadowPaint = new Paint();
        shadowPaint.setMaskFilter(blurFilter);

        int[] offsetXY = new int[2];
        // The halo is built from the already rounded image, so the blur follows the rounded
        // corners rather than the square outline.
        Bitmap shadow = output.extractAlpha(shadowPaint, offsetXY);
        Bitmap outBitmap = shadow.copy(Config.ARGB_8888, true);

        Canvas c = new Canvas(outBitmap);
        c.drawBitmap(output, -offsetXY[0] - 0.6f, -offsetXY[1] - 0.6f, null);
        // The intermediate rounded bitmap is recycled once it has been drawn into outBitmap. The
        // caller's bitmap is left untouched.
        output.recycle();
        return outBitmap;
    }

    public static Bitmap decodeRawResource(Context context, int resId) {
        BitmapFactory.Options options = new Options();
        // RGB_565 uses two bytes per pixel and has no alpha channel, so transparent areas of the
        // resource are lost.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resId);
        // decodeStream may return null when the data cannot be decoded; that null is passed
        // straight back to the caller.
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest whole number for non-negative
        // inputs. At density 3, 100 px gives 33.83, which becomes 33 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds the same way. At density 2.75, 10 dp gives 27.5 + 0.5, which becomes 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String sanitizeFileName(String fileName) {
        return sanitizeFileNameWithSuffix(fileName, "");
    }

    public static String sanitizeFileNameForRecycle(String fileName) {
        return sanitizeFileNameWithSuffix(fileName, "recycle");
    }

    /**
     * Returns null for null or blank input, and also when nothing is left after stripping, for
     * example ".png" with an empty suffix.
     */
    public static String sanitizeFileNameWithSuffix(String fileName, String suffix) {
        if (fileName == null || fileName.trim().equals("")) {
            return null;
        }

        // 去掉文件名特殊符号
        String formatFileName = fileName
                .replaceAll("(\\.jpg|\\.png|\\.JPG|\\.PNG)|[//\\\\*:\"<>|\\s\\.]", "") + suffix;
        if (!formatFileName.trim().equals("")) {
            return formatFileName.trim();
        }
        return null;
    }

    public static String getFileName(String filePath, boolean encodeFilename) {
        // The character class matches only '/', which is replaced by the platform separator.
        Pattern pattern = Pattern.compile("[\\/]");
        Matcher matcher = pattern.matcher(filePath);

        filePath = matcher.replaceAll(File.separator);

        // When no separator is found, lastIndexOf returns -1, so start becomes 0 and the whole
        // string is the name. "a/b/c.png" yields "c.png".
        int start = filePath.lastIndexOf(File.separator) + 1;
        String name = "";
        if (start <= filePath.length()) {
            name = filePath.substring(start);
        }

        // Sanitizing can turn the name into null, for example when the path ends in a separator
        // and the name is empty.
        name = encodeFilename ? sanitizeFileName(name) : name;
        return name;
    }

    /**
     * Returns the full response body, or null for a null or empty URL, any status other than 200,
     * or any exception while connecting or reading.
     */
    public static byte[] downloadBytes(String url) {
        if (url == null || "".equals(url)) {
            return null;
        }

        InputStream inputStream = null;
        ByteArrayOutputStream outStream = null;
        byte[] byteArray = null;
        HttpURLConnection conn = null;

        byte[] bt = new byte[1024];
        int read = -1;

        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            // Returning here still runs the finally block, which disconnects the connection.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return byteArray;
            }

            inputStream = conn.getInputStream();
            outStream = new ByteArrayOutputStream();

            // Reads in 1 KB chunks until read returns -1 at end of stream.
            while ((read = inputStream.read(bt)) > 0) {
                outStream.write(bt, 0, read);
                outStream.flush();
            }
            byteArray = outStream.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in one try. If closing the input throws, the output stream
            // is not closed, but the connection is still disconnected below.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return byteArray;
    }

    /**
     * @param bitmaps       需要合并的小图
     * @param orientation   图片拼接 ： 横向 or 竖向
     * @param space         图片间隔
     * @param existentSize  合并大图的尺寸 （边长）
     * @param cornerRadius  合并大图的圆角 （边长）
     */
    public static Bitmap concatBitmaps(Bitmap[] bitmaps, Orientation orientation, int space
            , int existentSize, int cornerRadius) {

        // Each element must be non-null, because its size is read without a check. space is
        // clamped to at least 0.
        if (bitmaps == null || bitmaps.length == 0) {
            return null;
        }

        int length = bitmaps.length;
        space = Math.max(0, space);

        //缓存小图片的长宽
        int[] heights = new int[length];
        int[] widths = new int[length];

        Bitmap newbmp = null;
        Rect srcRect = new Rect();
        RectF roundRectF = new RectF();
        Paint roundPaint = null;

        // roundPaint exists only when cornerRadius is positive, and it is used only under the same
        // condition below.
        if (cornerRadius > 0) {
            roundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            roundPaint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
            roundPaint.setColor(0xFF000000);
        }

        switch (orientation) {
            case HORIZONTAL: // 横向拼接
                int realHeight = 0; // 大图实际高度（即小图高度的最大值）
                int sumWidth = 0; // 所有小图的总宽度

                //获取真实的边长
                for (int i = 0; i < length; i++) {
                    Bitmap bitmap = bitmaps[i];
                    int bitmapHeight = bitmap.getHeight();
                    if (bitmapHeight > realHeight) {
                        realHeight = bitmapHeight;
                    }
                    heights[i] = bitmapHeight;

                    int bitmapWidth = bitmap.getWidth();
                    sumWidth += bitmapWidth;

                    widths[i] = bitmapWidth;
                }

                // When no size is given, the tallest tile keeps its height and the scale is 1.
                if (existentSize <= 0) {
                    existentSize = realHeight;
                }

                //计算缩放比例
                float wScale = (float) existentSize / realHeight;

                // The width is the scaled total width plus one gap between each pair of tiles,
                // truncated once for the whole row. Per-tile truncation below can leave a few
                // unused pixels at the right.
                newbmp = Bitmap.createBitmap((int) (sumWidth * wScale + (length - 1) * space), existentSize, Config.ARGB_8888);
                Canvas canvas = new Canvas(newbmp);

                srcRect.left = 0;

                for (int i = 0; i < length; i++) {
                    Bitmap bmp = bitmaps[i];

                    int scaleWidth = (int) (widths[i] * wScale);
                    int scaleHeight = (int) (heights[i] * wScale);
                    srcRect.top = (existentSize - scaleHeight) / 2;
                    srcRect.bottom = srcRect.top + scaleHeight;

                    srcRect.right = srcRect.left + scaleWidth;
                    // A null source rect draws the whole bitmap, stretched into the destination
                    // rect.
                    canvas.drawBitmap(bmp, null, srcRect, null);

                    if (cornerRadius > 0) {
                        roundRectF.set(srcRect);
                        // Draws a DST_IN rounded rect of cornerRadius over this tile's destination
                        // rect, after the tile itself has been drawn.
                        canvas.drawRoundRect(new RectF(srcRect), cornerRadius, cornerRadius, roundPaint);
                    }

                    // The next tile starts one gap after this one's right edge.
                    srcRect.left = srcRect.right + space;
                }
                break;

            case VERTICAL: // 竖向拼接
                int realWidth = 0; // 大图实际宽度（即小图宽度的最大值）
                int sumHeight = 0;  // 所有小图的总高度

                for (int i = 0; i < length; i++) {
                    Bitmap bitmap = bitmaps[i];
                    int bitmapHeight = bitmap.getHeight();
                    sumHeight += bitmapHeight;
                    heights[i] = bitmapHeight;

                    int bitmapWidth = bitmap.getWidth();
                    if (bitmapWidth > realWidth) {
                        realWidth = bitmapWidth;
                    }
                    widths[i] = bitmapWidth;
                }

                if (existentSize <= 0) {
                    existentSize = realWidth;
                }

                // Mirrors the horizontal case: the widest tile fills existentSize, narrower ones
                // are centred horizontally, and tiles stack downward with space between them.
                float hScale = (float) existentSize / realWidth;

                newbmp = Bitmap.createBitmap(existentSize, (int) (sumHeight * hScale + (length - 1) * space), Config.ARGB_8888);
                Canvas canvas2 = new Canvas(newbmp);
                srcRect.top = 0;
                for (int i = 0; i < length; i++) {
                    Bitmap bmp = bitmaps[i];

                    int scaleWidth = (int) (widths[i] * hScale);
                    int scaleHeight = (int) (heights[i] * hScale);
                    srcRect.left = (existentSize - scaleWidth) / 2;

                    srcRect.right = srcRect.left + scaleWidth;
                    srcRect.bottom = srcRect.top + scaleHeight;
                    canvas2.drawBitmap(bmp, null, srcRect, null);
                    if (cornerRadius > 0) {
                        roundRectF.set(srcRect);
                        canvas2.drawRoundRect(new RectF(srcRect), cornerRadius, cornerRadius, roundPaint);
                    }
                    srcRect.top = srcRect.bottom + space;
                }
                break;
        }
        return newbmp;
    }

    /**
     * 将图片按比例缩放后居中绘制到指定尺寸的画布上，四周留出边距并填充背景色
     */
    public static Bitmap centerCropToSize(Bitmap bitmap, int width, int height, int padding, int paddingColor) {
        // Scales the image to fit entirely inside the area left after padding, keeping its aspect
        // ratio, and centres it. The background colour fills the padding and any leftover bands.
        if (bitmap == null || width <= 0 || height <= 0) {
            return null;
        }
        if (padding < 0) {
            padding = 0;
        }
        Bitmap output = Bitmap.createBitmap(width, height, Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawColor(paddingColor);
        int existentWidth = width - 2 * padding;
        int existentHeight = height - 2 * padding;
        int realHeight = bitmap.getHeight();
        int realWidth = bitmap.getWidth();

        Rect dstRect = new Rect();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Compares the two aspect ratios by cross-multiplying instead of dividing:
        // realHeight/realWidth > existentHeight/existentWidth exactly when heightProduct >
        // widthProduct.
        int heightProduct = realHeight * existentWidth;
        int widthProduct = realWidth * existentHeight;
        if (heightProduct > widthProduct) {
            //图片较高：上下与布局边界重合，算出所需的宽度
            int newWidth = widthProduct / realHeight;

            dstRect.left = (width - newWidth) / 2;
            dstRect.right = dstRect.left + newWidth;

            dstRect.top = padding;
            dstRect.bottom = dstRect.top + existentHeight;

            canvas.drawBitmap(bitmap, null, dstRect, paint);
        } else {
            //图片较宽：左右与布局边界重合，算出所需的高度
            int newHeight = heightProduct / realWidth;

            dstRect.left = padding;
            dstRect.right = dstRect.left + existentWidth;

            dstRect.top = (height - newHeight) / 2;
            dstRect.bottom = dstRect.top + newHeight;
            canvas.drawBitmap(bitmap, null, dstRect, paint);
        }
        return output;
    }


    /**
     * 系统自带的几种布局style。
     * 例：9张图片 -》 3个横向1行*3列 合成的大图 -》纵向放3个这样的横向，变成一个3行*3列的大图。
     */
    public static Bitmap composeGrid(Bitmap[] bitmaps, int size, float spaceRatio, float radiusRatio, int borderWidth, int backgroundColor) {
        // At most the first nine images are used, and an empty array returns null.
        int n = Math.min(9, bitmaps.length);
        if (n == 0) {
            return null;
        }
        if (n != bitmaps.length) {
            Bitmap[] bmps = new Bitmap[n];
            System.arraycopy(bitmaps, 0, bmps, 0, n);
            bitmaps = bmps;
        }
        if (n == 1) {
            // A single image is returned as an immutable copy at its original size; size, border
            // and the ratios are ignored.
            return bitmaps[0].copy(Bitmap.Config.ARGB_8888, false);
        }
        int[] layout = LAYOUTS[n];  //"style"模板
        int numCols = 0, numRows = layout.length;
        for (int nc : layout) {
            if (nc > numCols) {
                numCols = nc;
            }
        }
        // Forcing numCols to be at least the row count makes the tile grid square. For three
        // images, layout {1, 2} gives 2 rows and 2 columns.
        numCols = Math.max(numCols, numRows);

        // Fits numCols tiles plus (numCols - 1) gaps of tileSize * spaceRatio into the space
        // inside the border. With size 300, border 0, 3 columns and ratio 0.1, tileSize is
        // ceil(300 / 3.2) = 94, gap is 9 and side is 300.
        int tileSize = (int) Math.ceil((float) (size - 2 * borderWidth) / ((float) numCols + (numCols - 1) * spaceRatio));
        int gap = (int) (tileSize * spaceRatio);
        int side = tileSize * numCols + gap * (numCols - 1); //存在的边长

        //拼合横向的列
        Bitmap[] rows = new Bitmap[numRows];

        // index walks through the images in order, so each row takes the next nc images from the
        // layout.
        for (int index = 0, i = 0; i < rows.length; i++) {
            int nc = layout[i];
            Bitmap[] columns = new Bitmap[nc];
            System.arraycopy(bitmaps, index, columns, 0, nc);
            // Each row is scaled so that its tallest image is tileSize high, with tiles rounded by
            // radiusRatio times tileSize.
            rows[i] = concatBitmaps(columns, Orientation.HORIZONTAL, gap, tileSize, (int) (tileSize * radiusRatio));
            index += nc;
        }

        //拼合竖向的行
        Bitmap grid;
        if (rows.length == 1) {
            grid = rows[0];
        } else {
            // The rows are stacked at width side with no rounding. The row bitmaps are recycled
            // only here, because in the single-row case the row itself becomes the grid.
            grid = concatBitmaps(rows, Orientation.VERTICAL, gap, side, 0);
            for (Bitmap b : rows) {
                b.recycle();
            }
        }

        // Because tileSize is rounded up, side can exceed size - 2*borderWidth by a few pixels. The
        // fit step here scales it back inside the border.
        Bitmap finalGrid = centerCropToSize(grid, size, size, borderWidth, backgroundColor);
        grid.recycle();
        return finalGrid;
    }

    /*
     * 图片保存
     */
    public static void saveBitmap(Bitmap bitmap, CompressFormat format, int quality, String path) {
        if (bitmap == null) {
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bitmap.compress(format, quality, baos)) {
            writeBytesToFile(baos.toByteArray(), path);
        }

        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates or overwrites the file at path, since FileOutputStream is opened without append.
     * Errors are printed and swallowed, and null bytes or a null path do nothing.
     */
    public static void writeBytesToFile(byte[] bytes, String path) {
        if (bytes == null || path == null) {
            return;
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            fos.write(bytes);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 通过bitmap画一个饼图出来。
     *
     * @param width 宽高都设为n
     * @param color 画饼通过颜色
     * @param position 占据多少个百分比
     */
    public static Bitmap createPieBitmap(int width, int color, float position) {
        // The bitmap is width x width and starts fully transparent, so only the wedge is visible.
        Bitmap bitmap = Bitmap.createBitmap(width, width, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        paint.setColor(color);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // position is a percentage, so 25 gives a 90-degree sweep. The sweep starts at 0 degrees
        // (the 3 o'clock direction) and runs clockwise, and useCenter=true closes it into a wedge
        // through the centre.
        canvas.drawArc(rect, 0, 360 * position / 100, true, paint);//画饼
        return bitmap;
    }
}
