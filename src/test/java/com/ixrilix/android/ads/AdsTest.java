package com.ixrilix.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** A two-frame 4×4 GIF: red, then blue. */
    private static byte[] gif() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int rgb : new int[] {0xFF0000, 0x0000FF}) {
                BufferedImage frame = new BufferedImage(4, 4, BufferedImage.TYPE_BYTE_INDEXED);
                for (int y = 0; y < 4; y++) {
                    for (int x = 0; x < 4; x++) {
                        frame.setRGB(x, y, rgb);
                    }
                }
                writer.writeToSequence(new IIOImage(frame, null, null), null);
            }
            writer.endWriteSequence();
        }
        return bytes.toByteArray();
    }

    @Test
    public void gifEngineDecodesEachFrameAndCyclesThem() throws Exception {
        GifEngine engine = GifEngine.decode(gif());

        assertEquals(4, engine.getCurrentFrame().getWidth());
        assertEquals(Color.RED, engine.getCurrentFrame().getPixel(1, 1));
        engine.nextFrame();
        assertEquals(Color.BLUE, engine.getCurrentFrame().getPixel(1, 1));
        engine.nextFrame();
        assertEquals(Color.RED, engine.getCurrentFrame().getPixel(1, 1));
    }

    @Test
    public void withoutAnAdServerTheViewReportsTheFailureAndKeepsRunning() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdView adView = new AdView(activity);
        final AtomicInteger failures = new AtomicInteger();
        adView.setAdListener(new AdListener() {
            public boolean OnRecvSms(AdView view, String prompt) {
                return false;
            }

            public void onReceiveAd(AdView view) {
            }

            public void onRefreshAd(AdView view) {
            }

            public void onFailedToReceiveAd(AdView view) {
                failures.incrementAndGet();
            }

            public void onFailedToRefreshAd(AdView view) {
            }
        });
        adView.setDefaultImage();
        adView.start();
        AdEngine engine = ReflectionHelpers.getField(adView, "engine");
        for (int i = 0; i < 100 && engine.runStatus != AdEngine$EAdRunStatus.ERefreshAd; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        engine.stopRequested = true;

        assertEquals(1, failures.get());
        assertEquals(AdEngine$EAdRunStatus.ERefreshAd, engine.runStatus);
        assertNotNull(ReflectionHelpers.getField(adView, "contentView"));
        assertTrue(adView.getChildCount() > 0);
    }
}
