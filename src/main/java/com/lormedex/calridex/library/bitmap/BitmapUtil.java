/*
 * Builds a share image from a screenshot file and saves images to the shared gallery.
 * createShareBitmap decodes the screenshot and draws it onto a taller white canvas. It writes the
 * nickname and id into the added strip and places a QR code from createQrBitmap at the strip's
 * right. saveToGallery inserts a MediaStore row and writes JPEG bytes into it. Each step that can
 * fail returns null instead of throwing.
 */
package com.lormedex.calridex.library.bitmap;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 截图分享图的生成与保存到相册。
 */
public class BitmapUtil {

    /**
     * The screenshot at path with a white strip below it: the anchor's nickname and id on the left,
     * a QR code of qrLink on the right. Null when the screenshot can't be read.
     */
    public static Bitmap createShareBitmap(Context context, String path, String nickname, String mid, String qrLink) {
        Bitmap shot = BitmapFactory.decodeFile(path);
        if (shot == null) {
            return null;
        }
        int width = shot.getWidth();
        // The strip is a quarter of the width but at least 64 px, and the QR code takes 7/8 of it:
        // width 1080 gives strip 270 and qrSize 237, while width 200 gives strip 64 and qrSize 56.
        int strip = Math.max(width / 4, 64);
        int qrSize = strip - strip / 8;
        Bitmap share = Bitmap.createBitmap(width, shot.getHeight() + strip, Bitmap.Config.ARGB_8888);
        // The white fill becomes the strip's background under the text and QR code.
        share.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(share);
        canvas.drawBitmap(shot, 0, 0, null);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.BLACK);
        // Text is a fifth of the strip tall. With strip 270, the size is 54 px and both lines are
        // inset 33.75 px from the left. The nickname baseline sits 108 px below the screenshot and
        // the id baseline 202.5 px below it.
        text.setTextSize(strip / 5f);
        canvas.drawText(nickname == null ? "" : nickname, strip / 8f, shot.getHeight() + strip * 0.4f, text);
        canvas.drawText("ID: " + mid, strip / 8f, shot.getHeight() + strip * 0.75f, text);
        Bitmap qr = createQrBitmap(qrLink, qrSize);
        if (qr != null) {
            // The QR code sits 1/16 of the strip from the right and top edges: with width 1080 and
            // strip 270, its left edge is at 826.125 and its top 16.875 px below the screenshot.
            // If the code is null, the strip shows text only.
            canvas.drawBitmap(qr, width - qrSize - strip / 16f, shot.getHeight() + strip / 16f, null);
        }
        return share;
    }

    /** A black-on-white QR code of text, size pixels square; null if it can't be encoded. */
    private static Bitmap createQrBitmap(String text, int size) {
        try {
            // The matrix is requested at size by size and read cell by cell into a row-major ARGB
            // array, at index y * size + x.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    /** Adds the bitmap to the gallery as a JPEG; returns its content Uri, or null on failure. */
    public static Uri saveToGallery(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        // The current time in milliseconds keeps display names from repeating between calls.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "share_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver resolver = context.getContentResolver();
        // insert returns null when the provider refuses the row, and then no bytes are written.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        // try-with-resources closes the stream, and the JPEG is written at quality 90 of 100.
        try (OutputStream out = resolver.openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return uri;
        } catch (IOException e) {
            return null;
        }
    }
}
