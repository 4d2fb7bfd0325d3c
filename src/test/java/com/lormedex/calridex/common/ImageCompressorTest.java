/*
 * Checks ImageCompressor on zero-filled files of a chosen size. A 400 KB file becomes a new,
 * smaller JPEG in the cache directory, while a 20 KB file and a GIF come back as the same file.
 */
package com.lormedex.calridex.common;

import com.calridex.videolive.AppTestRunner;
import static org.junit.Assert.*;

import android.content.Context;
import android.net.Uri;

import com.lormedex.calridex.model.PhotoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;
import java.nio.file.Files;

/** Under the legacy graphics shadow any file decodes as a picture. */
@RunWith(AppTestRunner.class)
public class ImageCompressorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ImageCompressor compressor = new ImageCompressor(context);

    @Test
    public void largePictureBecomesASmallerUniquelyNamedJpegInTheCache() throws Exception {
        File big = picture("big.png", 400);
        PhotoData photo = compressor.toPhotoData(big.getPath());
        File again = compressor.compressImage(Uri.fromFile(big));

        // info.path keeps the source as a file URI, while file points to the compressed copy.
        assertEquals("file://" + big.getPath(), photo.info.path);
        assertEquals(context.getCacheDir(), photo.file.getParentFile());
        assertTrue(photo.file.getName(), photo.file.getName().matches("IMG_\\d+\\.jpg"));
        // Two compressions of one source get different names, so neither copy overwrites the
        // other.
        assertNotEquals(photo.file.getName(), again.getName());
        assertTrue(photo.file.length() > 0 && photo.file.length() < big.length());
    }

    @Test
    public void smallPicturesAndGifsAreKept() throws Exception {
        File small = picture("small.png", 20), gif = picture("anim.gif", 400);
        assertEquals(small, compressor.compressImage(Uri.fromFile(small)));
        assertEquals(gif, compressor.toPhotoData(gif.getPath()).file);
    }

    private File picture(String name, int kb) throws Exception {
        File file = new File(context.getFilesDir(), name);
        Files.write(file.toPath(), new byte[kb * 1024]);
        return file;
    }
}
