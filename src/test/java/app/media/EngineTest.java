/*
 * Robolectric tests of PlaybackEngine and TrackTranscoder, with codec, EGL, texture and extractor
 * behaviour supplied by the DeviceStandIns shadows. Each test starts from a 320 by 240 clip loaded
 * through EditorViewModel onto a 640 by 360 preview, and afterwards the player's coroutine scope
 * is cancelled. Background work is awaited by polling while the main looper is idled. The tests
 * cover the trimmed end and thumbnail strip, snapping seeks, a sampling that finds no video, and
 * an export that cannot finish.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;
import app.editor.EditorViewModel;
import com.renridor.vedit.TestVideos;
import com.renridor.vedit.scene.DeviceStandIns;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScopeKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceStandIns.Codec.class, DeviceStandIns.Egl.class, DeviceStandIns.EglExt.class,
        DeviceStandIns.Texture.class, DeviceStandIns.Copy.class, DeviceStandIns.Extractor.class})
public class EngineTest {
    // One frame at 30 fps in microseconds; frame n sits at n * FRAME_US.
    private static final long FRAME_US = 33_333;
    private final SurfaceTexture preview = new SurfaceTexture(0);
    private EditorViewModel vm;
    private PlaybackEngine player;

    @Before
    public void openVideo() {
        Uri clip = TestVideos.video("clip.mp4", 320, 240);
        vm = new EditorViewModel(RuntimeEnvironment.getApplication());
        // The surface is attached before loadVideo. The await then waits until the frame list
        // exists and no playback job is running.
        vm.onSurfaceTextureAvailable(preview, 640, 360);
        vm.loadVideo(clip);
        player = vm.player;
        await(() -> player.videoFrames != null && player.playbackJob == null);
    }

    @After
    public void close() {
        // Cancels the player's coroutines so no background work outlives the test, then destroys
        // the preview surface.
        CoroutineScopeKt.cancel(player.scope, null);
        vm.onSurfaceTextureDestroyed(preview);
    }

    private static void await(BooleanSupplier condition) {
        // Polls for up to 10 s. Idling the main looper runs posted main-thread work, and yield
        // lets background threads progress between checks.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    @Test
    public void loadingTrimsToTheLastFrameAndFillsTheStrip() {
        // the scan ends the clip at its last frame (10 s at 30 fps: frame 299), not at the format's 10 s
        await(() -> player.endUs < 10_000_000L); // the scan sets the frame list before it trims the end
        // 299 * 33_333 = 9_966_567 us.
        assertEquals(299 * FRAME_US, player.getDurationUs());
        assertEquals(299 * FRAME_US, player.endUs);
        // The asserted count for a 600 by 60 strip is 10 frames; waiting until all are drawn
        // avoids reading a half-filled strip.
        vm.resizeStrip(600, 60);
        await(() -> vm.getFramesDrawn() == vm.getFrameCount());
        assertEquals(10, vm.getFrameCount());
        // The LiveData holds the strip bitmap itself, the same object.
        assertSame(vm.getStripBitmap(), vm.thumbnails.getValue());
    }

    @Test
    public void seekSnapsToTheNearerFrameInsideTheMarks() {
        List<Long> heard = new ArrayList<>();
        player.seekListener = us -> {
            heard.add(us);
            return Unit.INSTANCE;
        };
        // With scrubbing on, positionUs is checked right after seekTo, with no wait.
        player.scrubbing = true;
        // 50_000 lies 16_667 after frame 1 and 16_666 before frame 2
        player.seekTo(50_000);
        // Frame 2 is at 66_666 us.
        assertEquals(2 * FRAME_US, player.positionUs);
        player.startUs = 100_000;
        // 0 is raised to the start mark 100_000. That lies 1 us after frame 3 (99_999) and 33_332
        // before frame 4, so frame 3 is chosen.
        player.seekTo(0);
        assertEquals(3 * FRAME_US, player.positionUs);
        // The listener hears the requested time after clamping, not the snapped frame time.
        assertEquals(List.of(50_000L, 100_000L), heard);
        // without scrubbing the position is the frame the decoder reached
        player.scrubbing = false;
        await(() -> player.playbackJob == null);
        player.seekTo(500_000);
        await(() -> player.playbackJob == null);
        // 500_000 lies 5 us after frame 15 (499_995).
        assertEquals(15 * FRAME_US, player.positionUs);
    }

    @Test
    public void aSamplingThatFindsNoVideoLeavesTheLoadedClipAsItIs() {
        // the sampler hands on an empty list when the file has no video track
        new SampleFramesCoroutine(new SampleListHandler(player), RuntimeEnvironment.getApplication(),
                TestVideos.audioOnly("song.m4a"), null).invoke(player.scope, null);
        // The sampling runs directly on the player's scope with a null continuation. Afterwards
        // the frame list and decode job are null, while the end mark keeps its trimmed value.
        assertNull(player.videoFrames);
        assertNull(player.decodeJob);
        assertEquals(299 * FRAME_US, player.endUs);
        // With the frame list gone, getDurationUs reports TestVideos.DURATION_US rather than the
        // 299-frame time asserted after loading.
        assertEquals(TestVideos.DURATION_US, player.getDurationUs());
    }

    @Test
    public void anExportWhoseMuxerCannotStopFails() throws Exception {
        // the range holds only the last frame, and no frame reaches the encoder: its muxer never
        // starts, so it cannot stop and the file is not finished
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(RuntimeEnvironment.getApplication(), TestVideos.videoOnly("cut.mp4", 320, 240), null);
        extractor.selectTrack(0);
        TrackTranscoder exporter = new TrackTranscoder();
        exporter.extractor = extractor;
        // The start and end marks both sit on the last frame.
        exporter.startUs = exporter.endUs = 299 * FRAME_US;
        File output = new File(RuntimeEnvironment.getApplication().getFilesDir(), "output.mp4");
        exporter.muxer = new MediaMuxer(output.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        VideoEncoder encoder = exporter.encoder;
        // The encoder gets its callbacks on its own handler and is started before run. The decoder
        // renders into a surface over a fresh SurfaceTexture.
        encoder.codec.setCallback(encoder, encoder.handler);
        encoder.codec.configure(MediaFormat.createVideoFormat("video/avc", 320, 240), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.codec.start();
        exporter.decoder.configure(extractor.getTrackFormat(0), new Surface(new SurfaceTexture(false)));
        List<Integer> status = new ArrayList<>();
        exporter.completionListener = result -> {
            status.add(result);
            return Unit.INSTANCE;
        };
        exporter.run();
        exporter.release();
        // Exactly one completion is reported, with result 2.
        assertEquals(List.of(2), status);
    }
}
