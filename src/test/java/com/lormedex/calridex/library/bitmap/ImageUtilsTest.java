/*
 * Checks composeGrid's layout by composing solid 50x50 bitmaps of distinct colours and scanning
 * every pixel of the result. This recovers each colour's bounding box, which is the tile's place
 * and size. Native graphics mode makes getPixel read pixels that were actually drawn.
 */
package com.lormedex.calridex.library.bitmap;

import static org.junit.Assert.*;

import android.graphics.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.calridex.videolive.AppTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilsTest {
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.MAGENTA};

    /** 300 px grid, gaps of 0.1 tile: 2 images side by side, 5 as 2 over 3; tiles sized for the widest row. */
    @Test
    public void gridTilesFitTheWidestRow() {
        // Two in a row: 2t + 0.1t = 300 gives t ≈ 142.9, so tiles of about 143 px with a gap of
        // about 14 px.
        Rect[] two = tiles(2);
        assertEquals(143, two[0].width(), 1);
        assertEquals(143, two[0].height(), 1);
        assertEquals(14, two[1].left - two[0].right, 1);

        // Five as 2 over 3: the widest row of three gives 3t + 0.2t = 300, so t = 93.75 ≈ 94 px,
        // with gaps of about 9 px both across and down.
        Rect[] five = tiles(5);
        for (Rect tile : five) {
            assertEquals(94, tile.width(), 1);
            assertEquals(94, tile.height(), 1);
        }
        assertEquals(9, five[3].left - five[2].right, 1);
        assertEquals(9, five[2].top - five[0].bottom, 1);
    }

    /** Composes n solid tiles and returns where each colour landed. */
    private static Rect[] tiles(int n) {
        Bitmap[] inputs = new Bitmap[n];
        Rect[] rects = new Rect[n];
        for (int i = 0; i < n; i++) {
            inputs[i] = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
            inputs[i].eraseColor(COLORS[i]);
            // An inverted rect (left 999 past right -1) that the matching pixels' unions grow
            // from.
            rects[i] = new Rect(999, 999, -1, -1);
        }
        Bitmap grid = ImageUtils.composeGrid(inputs, 300, 0.1f, 0, 0, Color.WHITE);
        for (int y = 0; y < grid.getHeight(); y++) {
            for (int x = 0; x < grid.getWidth(); x++) {
                for (int i = 0; i < n; i++) {
                    if (grid.getPixel(x, y) == COLORS[i]) {
                        rects[i].union(x, y);
                    }
                }
            }
        }
        // union keeps inclusive pixel bounds; adding one makes right and bottom exclusive, so
        // pixels 0..142 give width 143.
        for (Rect r : rects) {
            r.right++;
            r.bottom++;
        }
        return rects;
    }
}
