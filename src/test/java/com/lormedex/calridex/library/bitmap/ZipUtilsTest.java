/*
 * Round-trips a one-file tree through ZipUtils.zip and unzip inside a temporary folder. It then
 * checks that findEntry and getEntryStream leave no descriptor on the archive open, by counting
 * entries under /proc/self/fd, which exists only on Linux.
 */
package com.lormedex.calridex.library.bitmap;

import static org.junit.Assert.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import com.calridex.videolive.AppTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(AppTestRunner.class)
public class ZipUtilsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zipThenUnzipKeepsTheTreeAndFindEntryAndEntryStreamCloseTheArchive() throws Exception {
        File img = tmp.newFolder("res", "img");
        Files.write(new File(img, "a.png").toPath(), "png".getBytes());
        String zip = tmp.getRoot() + "/res.zip";
        // The parent folder "res" is zipped, so entries start with res/, as read back under
        // out/res/img/a.png.
        ZipUtils.zip(img.getParent(), zip);

        ZipUtils.unzip(zip, tmp.newFolder("out").getPath());
        assertEquals("png", new String(Files.readAllBytes(new File(tmp.getRoot(), "out/res/img/a.png").toPath())));

        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 20; i++) {
            assertEquals("res/img/a.png", ZipUtils.findEntry(zip, ".png").getPath());
        }
        // Twenty lookups must not add twenty descriptors; the margin allows unrelated descriptors
        // opened meanwhile.
        assertTrue(new File("/proc/self/fd").list().length < open + 20);
        assertNull(ZipUtils.findEntry(zip, ".gif"));

        try (InputStream in = ZipUtils.getEntryStream(zip, "res/img/a.png")) {
            assertEquals('p', in.read());
        }
        // Once the stream is closed, no open descriptor may resolve to the zip file.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(new File(zip).getCanonicalPath(), fd.getCanonicalPath());
        }
    }
}
