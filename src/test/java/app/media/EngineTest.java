package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import app.editor.EditorViewModel;
import com.renridor.vedit.TestVideos;
import com.renridor.vedit.scene.DeviceStandIns;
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
    private static final long FRAME_US = 33_333;
    private final SurfaceTexture preview = new SurfaceTexture(0);
    private EditorViewModel vm;
    private PlaybackEngine player;

    @Before
    public void openVideo() {
        Uri clip = TestVideos.video("clip.mp4", 320, 240);
        vm = new EditorViewModel(RuntimeEnvironment.getApplication());
        vm.onSurfaceTextureAvailable(preview, 640, 360);
        vm.loadVideo(clip);
        player = vm.player;
        await(() -> player.videoFrames != null && player.playbackJob == null);
    }

    @After
    public void close() {
        CoroutineScopeKt.cancel(player.scope, null);
        vm.onSurfaceTextureDestroyed(preview);
    }

    private static void await(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    @Test
    public void loadingTrimsToTheLastFrameAndFillsTheStrip() {
        // the scan ends the clip at its last frame (10 s at 30 fps: frame 299), not at the format's 10 s
        assertEquals(299 * FRAME_US, player.getDurationUs());
        assertEquals(299 * FRAME_US, player.endUs);
        vm.resizeStrip(600, 60);
        await(() -> vm.getFramesDrawn() == vm.getFrameCount());
        assertEquals(10, vm.getFrameCount());
        assertSame(vm.getStripBitmap(), vm.thumbnails.getValue());
    }

    @Test
    public void seekSnapsToTheNearerFrameInsideTheMarks() {
        List<Long> heard = new ArrayList<>();
        player.seekListener = us -> {
            heard.add(us);
            return Unit.INSTANCE;
        };
        player.scrubbing = true;
        // 50_000 lies 16_667 after frame 1 and 16_666 before frame 2
        player.seekTo(50_000);
        assertEquals(2 * FRAME_US, player.positionUs);
        player.startUs = 100_000;
        player.seekTo(0);
        assertEquals(3 * FRAME_US, player.positionUs);
        assertEquals(List.of(50_000L, 100_000L), heard);
        // without scrubbing the position is the frame the decoder reached
        player.scrubbing = false;
        await(() -> player.playbackJob == null);
        player.seekTo(500_000);
        await(() -> player.playbackJob == null);
        assertEquals(15 * FRAME_US, player.positionUs);
    }
}
