/*
 * Converts raw PCM to WAV with WavRecorder and reads the result back through javax.sound. It also
 * checks that a failed conversion leaves no handle open on the input and that createAudioFile
 * refuses a name that exists.
 */
package com.lormedex.calridex.common;

import static org.junit.Assert.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import com.calridex.videolive.AppTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.*;

import javax.sound.sampled.*;

@RunWith(AppTestRunner.class)
public class WavRecorderTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pcmBecomesA16kMonoWavWithTheSameSamples() throws Exception {
        byte[] pcm = new byte[10000];
        // A fixed seed gives the same bytes on every run.
        new Random(1).nextBytes(pcm);
        File in = tmp.newFile("in.pcm"), out = new File(tmp.getRoot(), "out.wav");
        Files.write(in.toPath(), pcm);

        new WavRecorder().pcmToWav(in.getPath(), out.getPath());

        try (AudioInputStream wav = AudioSystem.getAudioInputStream(out)) {
            AudioFormat f = wav.getFormat();
            assertEquals(AudioFormat.Encoding.PCM_SIGNED, f.getEncoding());
            assertEquals(16000, f.getSampleRate(), 0);
            assertEquals(16, f.getSampleSizeInBits());
            assertEquals(1, f.getChannels());
            // Mono 16-bit frames take 2 bytes each, so 10000 bytes make 5000 frames.
            assertEquals(pcm.length / 2, wav.getFrameLength());
        }
        byte[] wav = Files.readAllBytes(out.toPath());
        // The samples follow a 44-byte header unchanged.
        assertArrayEquals(pcm, Arrays.copyOfRange(wav, 44, wav.length));
    }

    @Test
    public void aConversionThatFailsLeavesThePcmClosed() throws Exception {
        File in = tmp.newFile("in.pcm");
        new WavRecorder().pcmToWav(in.getPath(), tmp.getRoot() + "/missing/out.wav");
        // Lists this process's open descriptors through /proc, which exists only on Linux. After
        // the write to a missing folder fails, none of them may still point at the input.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(in.getCanonicalPath(), fd.getCanonicalPath());
        }
    }

    @Test
    public void audioFileIsCreatedOnlyOnce() {
        // A nanoTime name keeps a run from finding a file left by an earlier run.
        String name = "rec-" + System.nanoTime() + ".wav";
        assertNotNull(WavRecorder.createAudioFile(name));
        assertNull(WavRecorder.createAudioFile(name));
    }
}
