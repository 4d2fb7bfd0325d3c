/*
 * Stand-in for an obfuscated drawable helper (library not identifiable) that BroadcastDanmakuChannel
 * calls as a_2.a(Resources, Bitmap, String srcName) to turn a downloaded banner background into a
 * Drawable: a NinePatchDrawable when the bitmap carries a nine-patch chunk, else a BitmapDrawable.
 */
package android.graphics.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;

public class a_2 {

    public static Drawable a(Resources res, Bitmap bitmap, String srcName) {
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk != null && NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(res, bitmap, chunk, new Rect(), srcName);
        }
        return new BitmapDrawable(res, bitmap);
    }
}
