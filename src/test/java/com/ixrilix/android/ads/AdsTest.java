/*
 * Tests the ad SDK's view code under Robolectric: GIF decoding, the view's timer cleanup, and
 * AdEngine's failure and refresh paths. gif() builds a small animated GIF in memory with ImageIO,
 * and the first two tests decode it. The tests reach private fields by name through
 * ReflectionHelpers ("contentView", "timer", "engine"), so renaming those fields breaks them. The
 * last two tests count listener callbacks with Callbacks and check that the engine ends in
 * ERefreshAd after a failed ad.
 */
package com.ixrilix.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** A 4×4 GIF: a red frame, a blue one, then only its lower right 2×2 turns green. */
    private static byte[] gif() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
            for (int rgb : new int[] {0xFF0000, 0x0000FF, 0x00FF00}) {
                // The green frame is 2×2 and the others are 4×4.
                int size = rgb == 0x00FF00 ? 2 : 4;
                BufferedImage frame = new BufferedImage(size, size, BufferedImage.TYPE_BYTE_INDEXED);
                for (int y = 0; y < size; y++) {
                    for (int x = 0; x < size; x++) {
                        frame.setRGB(x, y, rgb);
                    }
                }
                IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(frame), null);
                IIOMetadataNode tree = (IIOMetadataNode) metadata.getAsTree("javax_imageio_gif_image_1.0");
                IIOMetadataNode descriptor = (IIOMetadataNode) tree.getElementsByTagName("ImageDescriptor").item(0);
                // The offset is 4 - size: 0 for the full frames and 2 for the green one, so it
                // covers pixels (2,2) to (3,3) of the 4×4 canvas.
                descriptor.setAttribute("imageLeftPosition", String.valueOf(4 - size));
                descriptor.setAttribute("imageTopPosition", String.valueOf(4 - size));
                // The edited tree must be written back; without it the frame keeps its default
                // position of 0,0.
                metadata.setFromTree("javax_imageio_gif_image_1.0", tree);
                writer.writeToSequence(new IIOImage(frame, null, metadata), null);
            }
            writer.endWriteSequence();
        }
        return bytes.toByteArray();
    }

    /** Counts the ad callbacks. */
    private static final class Callbacks implements AdListener {
        /**
         * The counters are read only after the looper has run; nothing here resets them.
         */
        final AtomicInteger received = new AtomicInteger();
        final AtomicInteger failures = new AtomicInteger();

        public boolean OnRecvSms(AdView view, String prompt) {
            return false;
        }

        public void onReceiveAd(AdView view) {
            received.incrementAndGet();
        }

        public void onRefreshAd(AdView view) {
        }

        public void onFailedToReceiveAd(AdView view) {
            failures.incrementAndGet();
        }

        public void onFailedToRefreshAd(AdView view) {
        }
    }

    @Test
    public void gifEngineDecodesEachFrameAndCyclesThem() throws Exception {
        // The engine starts on frame 0 (red), and each nextFrame() moves one frame on.
        GifEngine engine = GifEngine.decode(gif());

        assertEquals(4, engine.getCurrentFrame().getWidth());
        assertEquals(Color.RED, engine.getCurrentFrame().getPixel(1, 1));
        engine.nextFrame();
        assertEquals(Color.BLUE, engine.getCurrentFrame().getPixel(1, 1));
        engine.nextFrame();
        // The third frame is only 2×2, yet the current frame stays 4×4. Pixel (1,1) keeps the blue
        // of frame 2 and (3,3) is green, so the decoder draws a partial frame over the previous
        // one.
        assertEquals(4, engine.getCurrentFrame().getWidth());
        assertEquals(Color.BLUE, engine.getCurrentFrame().getPixel(1, 1));
        assertEquals(Color.GREEN, engine.getCurrentFrame().getPixel(3, 3));
        engine.nextFrame();
        // After the last frame, nextFrame() wraps back to the red first frame.
        assertEquals(Color.RED, engine.getCurrentFrame().getPixel(1, 1));
    }

    @Test
    public void aShownGifStopsItsTimerWhenTheScreenCloses() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        AdView adView = new AdView(screen.get());
        screen.get().setContentView(adView);
        ContentView content = ReflectionHelpers.getField(adView, "contentView");
        // setGif gives the view a timer to animate with; closing the screen below is expected to
        // cancel it.
        content.setGif(GifEngine.decode(gif()));
        screen.pause().stop().destroy();

        Timer timer = ReflectionHelpers.getField(content, "timer");
        try {
            // java.util.Timer throws IllegalStateException on schedule once it is cancelled, so
            // reaching fail() means the timer is still live.
            timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 0);
            fail("the timer still runs");
        } catch (IllegalStateException cancelled) {
        }
    }

    @Test
    public void anImageAdThatIsNoGifFailsAndTheAdRefreshes() throws Exception {
        // This server answers 200 with text for any path, so the download works but the bytes are
        // no image.
        HttpServer server = StandInServer.answering("no picture here, only some text");
        AdView adView = new AdView(Robolectric.buildActivity(Activity.class).setup().get());
        Callbacks callbacks = new Callbacks();
        adView.setAdListener(callbacks);
        AdEngine engine = ReflectionHelpers.getField(adView, "engine");
        // The model is set to GIF so onGetImgMaterial handles the download as a GIF, and decoding
        // the text is expected to fail.
        engine.adModel = Common$EAdModel.EAdGIF;
        engine.imageUrl.append("http://127.0.0.1:" + server.getAddress().getPort() + "/ad.gif");
        try {
            engine.onGetImgMaterial();
        } finally {
            // The server is stopped even if onGetImgMaterial throws.
            server.stop(0);
        }
        // Runs the main-looper tasks queued so far, before the callback counts are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, callbacks.received.get());
        assertEquals(1, callbacks.failures.get());
        assertEquals(AdEngine$EAdRunStatus.ERefreshAd, engine.runStatus);
    }

    @Test
    public void withoutAnAdServerTheViewReportsTheFailureAndKeepsRunning() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdView adView = new AdView(activity);
        Callbacks callbacks = new Callbacks();
        adView.setAdListener(callbacks);
        // The default image is set before start(), so the view is expected to keep content after
        // the ad fails.
        adView.setDefaultImage();
        adView.start();
        AdEngine engine = ReflectionHelpers.getField(adView, "engine");
        // Polls up to 100 times, each time sleeping 50 ms and idling the looper for 50 ms, until
        // the engine reaches ERefreshAd. The real sleep gives any other thread time, and the idle
        // runs main-looper tasks due in that time.
        for (int i = 0; i < 100 && engine.runStatus != AdEngine$EAdRunStatus.ERefreshAd; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        engine.stopRequested = true;

        // Exactly one failure is expected in the wait, not one for each refresh.
        assertEquals(1, callbacks.failures.get());
        assertEquals(AdEngine$EAdRunStatus.ERefreshAd, engine.runStatus);
        assertNotNull(ReflectionHelpers.getField(adView, "contentView"));
        assertTrue(adView.getChildCount() > 0);
    }
}
