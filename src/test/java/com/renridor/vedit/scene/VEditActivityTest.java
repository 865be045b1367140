/*
 * Drives the editor screen the way a user would, using the DeviceStandIns shadows for codecs, EGL
 * and extraction. launch builds the activity and caches its binding, view model and PlaybackEngine
 * for the helpers. The helpers give the preview its surface, go through the document picker, and
 * send touch events and seek-bar drags. await idles the main looper until the player reaches a
 * state, because loading, seeking and playback run off the main thread and report back through it.
 * Each test checks what the player holds together with what the views show, and close tears down
 * the activity, the surface and the coroutine scope.
 */
package com.renridor.vedit.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.databinding.ActivityBinding;
import app.editor.EditorViewModel;
import app.media.PlaybackEngine;
import app.state.AppState;

import com.renridor.vedit.R;
import com.renridor.vedit.TestVideos;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import kotlinx.coroutines.CoroutineScopeKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

/** The editor screen, driven as a user does: launch, pick, touch, click. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceStandIns.Codec.class, DeviceStandIns.Egl.class, DeviceStandIns.EglExt.class,
        DeviceStandIns.Texture.class, DeviceStandIns.Copy.class, DeviceStandIns.Extractor.class})
public class VEditActivityTest {
    // Integer division, so a multiple such as 33 * FRAME_US can fall a few microseconds short of
    // the exact time.
    private static final long FRAME_US = 1_000_000L / TestVideos.FRAME_RATE;
    // One surface per test; it is handed to the view model when the preview becomes ready and
    // taken away again in close.
    private final SurfaceTexture preview = new SurfaceTexture(false);
    private ActivityController<VEditActivity> controller;
    private VEditActivity activity;
    private ActivityBinding b;
    private EditorViewModel vm;
    private PlaybackEngine player;

    @Before
    public void freshState() {
        // The store is static; each test starts from a fresh save (its files dir is new).
        AppState.state = AppState.load();
    }

    @After
    public void close() {
        // Tests that never launched have no controller, vm or player, so nothing is torn down.
        if (controller != null) {
            controller.pause().stop();
            // The surface is removed after stop and before destroy, as the platform would remove
            // it.
            vm.onSurfaceTextureDestroyed(preview);
            controller.destroy();
            // Cancels any coroutines still running in the player's scope so they do not reach into
            // later tests.
            CoroutineScopeKt.cancel(player.scope, null);
        }
    }

    private void launch(Intent intent) {
        controller = Robolectric.buildActivity(VEditActivity.class, intent).setup();
        activity = controller.get();
        b = activity.binding;
        vm = activity.viewModel;
        player = vm.player;
        // Lets the observers show the view model's first values before the test checks the views.
        idle();
    }

    /** The platform's part: the preview's TextureView gets its surface once laid out. */
    private void surfaceReady() {
        // Uses the view's size after layout, so the view model's centre matches the preview.
        b.glCanvas.getSurfaceTextureListener().onSurfaceTextureAvailable(preview, b.glCanvas.getWidth(), b.glCanvas.getHeight());
        idle();
    }

    /** The picker covers the editor, then hands back its result as Android does. */
    private void pick(int resultCode, Uri video) {
        b.documentPicker.performClick();
        // Gets the picker intent the click started and checks it opens a document of any video
        // type.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        assertEquals("video/*", request.intent.getType());
        // The editor is stopped while the picker is in front and restarted after the result is
        // delivered, so the result arrives in the same lifecycle order as on a device.
        controller.pause().stop();
        // A cancelled pick delivers no data intent at all.
        shadowOf(activity).receiveResult(request.intent, resultCode, video == null ? null : new Intent().setData(video));
        controller.start().resume();
        idle();
    }

    /** Loaded: the frame list is read and the first seek is done. */
    private void awaitLoaded() {
        // Both conditions must hold: the frame list is read, and the playback job that did the
        // first seek has finished.
        await(() -> player.videoFrames != null && player.playbackJob == null);
    }

    private static void await(BooleanSupplier condition) {
        // Fails once 10 s have passed; Thread.yield between passes lets the player's threads make
        // progress.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); Thread.yield()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One touch event; xy holds each finger's x and y (finger i has pointer id i). */
    private void touch(int action, float... xy) {
        // Two values per finger, so an odd trailing value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The remaining arguments are meta state 0, button state 0, precision 1 on both axes and
        // zero for device, edge flags, source and flags; dispatching through the activity lets it
        // see the event before any view does.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        idle();
    }

    /** A tap on the preview, away from the controls. */
    private void tap() {
        // A point on the preview with no control under it, so the event reaches the play and pause
        // handling.
        touch(MotionEvent.ACTION_DOWN, 60, 120);
        touch(MotionEvent.ACTION_UP, 60, 120);
    }

    /** A two-finger drag from the fingers at from to the fingers at to. */
    private void pan(float[] from, float[] to) {
        // Puts pointer index 1 into the action, ACTION_POINTER_DOWN | 256, so the event says the
        // second finger went down.
        int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        touch(MotionEvent.ACTION_DOWN, from[0], from[1]);
        // This event carries both fingers, at their starting points.
        touch(second, from);
        touch(MotionEvent.ACTION_MOVE, to);
        // The second finger lifts first at the end points, then the first finger ends the gesture.
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), to);
        touch(MotionEvent.ACTION_UP, to[0], to[1]);
    }

    /** The user drags the seek bar's thumb to progress (0..1000). */
    private void seekBarTo(int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(b.seekBar).getOnSeekBarChangeListener();
        // Calls the listener in the same order as a real drag, with fromUser true, without laying
        // out the bar's thumb.
        listener.onStartTrackingTouch(b.seekBar);
        listener.onProgressChanged(b.seekBar, progress, true);
        listener.onStopTrackingTouch(b.seekBar);
        // The seek is done once the playback job has finished decoding to the new position.
        await(() -> player.playbackJob == null);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    private static ConstraintLayout.LayoutParams guide(View guideline) {
        return (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
    }

    @Test
    public void opensWithAllItsViewsJoined() throws Exception {
        launch(new Intent(Intent.ACTION_MAIN));
        // Every public field of the binding must have been bound to a view; the field name is the
        // failure message.
        for (Field field : ActivityBinding.class.getFields()) {
            assertNotNull(field.getName(), field.get(b));
        }
        assertTrue(b.root.isAttachedToWindow());
        assertEquals(View.GONE, b.execFrame.getVisibility());
        assertEquals(View.VISIBLE, b.documentPicker.getVisibility());
        assertEquals(1000, b.seekBar.getMax());
        assertEquals(100, b.exportProgress.getMax());
        // the observers show the view model's first values; no video yet, so no seeking
        assertEquals("--:--:--", text(b.duration));
        assertEquals("--:--:--", text(b.current));
        assertEquals("-:-", text(b.aspect));
        assertFalse(b.seekBar.isEnabled());
        // the store's toggles on a fresh save: T and R off (dimmed), S on
        assertEquals(0.5f, b.t.getAlpha(), 0f);
        assertEquals(0.5f, b.r.getAlpha(), 0f);
        assertEquals(1f, b.s.getAlpha(), 0f);
        // The view model must be registered with AppState, so it hears about changes to the store.
        assertTrue(AppState.INSTANCE.listeners.contains(vm));
    }

    @Test
    public void aPickedVideoLoads_aCancelledPickOrAFileWithoutVideoDoNot() {
        Uri song = TestVideos.audioOnly("song.m4a");
        Uri clip = TestVideos.video("picked.mp4", 1920, 1080);
        launch(new Intent(Intent.ACTION_MAIN));
        surfaceReady();
        // A cancelled pick leaves no URI and the duration still shows the placeholder.
        pick(Activity.RESULT_CANCELED, null);
        assertNull(vm.videoUri);
        assertEquals("--:--:--", text(b.duration));

        pick(Activity.RESULT_OK, song);
        // without a video track the load stops before any track is opened
        assertEquals(song, vm.videoUri);
        assertNull(player.videoExtractor);
        assertNull(player.audioExtractor);

        pick(Activity.RESULT_OK, clip);
        awaitLoaded();
        assertEquals(clip, vm.videoUri);
        assertNotNull(player.audioExtractor);
        // the format's 10 s, or the last frame's 9.97 s once the frame list is in
        assertTrue(text(b.duration), text(b.duration).matches("00:00:(09|10)"));
        assertEquals("16:9", text(b.aspect));
        assertTrue(b.seekBar.isEnabled());
        assertEquals(0, b.seekBar.getProgress());
        assertEquals(0f, guide(b.cursorGuide).guidePercent, 0f);
        await(() -> vm.thumbnails.getValue() != null);
        assertSame(vm.thumbnails.getValue(), ((BitmapDrawable) b.seekbarImg.getDrawable()).getBitmap());
        // a file without video after it leaves no released extractor behind
        pick(Activity.RESULT_OK, song);
        assertNull(player.videoExtractor);
        assertNull(player.audioExtractor);
        // an unreadable file is not opened, and the editor goes on
        Uri broken = Uri.parse("content://com.renridor.vedit.test/broken.mp4");
        pick(Activity.RESULT_OK, broken);
        assertEquals(broken, vm.videoUri);
        assertNull(player.videoExtractor);
        // The thumbnail strip must not keep an extractor for the broken file either.
        assertNull(vm.getStrip().getExtractor());
    }

    @Test
    public void aViewIntentLoadsItsVideoWhenThePreviewIsReady() {
        Uri clip = TestVideos.video("viewed.mp4", 1280, 720);
        launch(new Intent(Intent.ACTION_VIEW, clip));
        // An intent that already carries a video hides the picker and sets the URI before any
        // surface exists; loading waits for surfaceReady.
        assertEquals(View.GONE, b.documentPicker.getVisibility());
        assertEquals(clip, vm.videoUri);
        surfaceReady();
        awaitLoaded();
        assertNotNull(player.videoExtractor);
        assertEquals(1280, player.getVideoWidth());
        assertEquals("16:9", text(b.aspect));
        assertTrue(b.seekBar.isEnabled());
    }

    @Test
    public void aTapPlaysASecondTapPauses_andPlaybackStopsAtTheEndMark() {
        Uri clip = TestVideos.video("play.mp4", 1280, 720);
        launch(new Intent(Intent.ACTION_MAIN));
        surfaceReady();
        pick(Activity.RESULT_OK, clip);
        awaitLoaded();
        tap();
        // The first tap starts playback at once, before any frame has been decoded.
        assertTrue(player.playing);
        // the sound is fed to the AudioTrack
        await(() -> player.audioTrack != null && player.audioTrack.getPlayState() == android.media.AudioTrack.PLAYSTATE_PLAYING);
        List<byte[]> heard = new CopyOnWriteArrayList<>();
        // Collects the PCM buffers written to the AudioTrack, so the test can see that sound
        // really flows.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> heard.add(data));
        await(() -> !heard.isEmpty());
        // Plays at least six frames, so the end mark set below comes well after the start.
        await(() -> player.positionUs >= 6 * FRAME_US);
        tap();
        assertFalse(player.playing);

        // the end mark where it paused, then back to the start and play again
        b.setEnd.performClick();
        long end = player.endUs;
        // The mark must lie inside the clip: at or after the six frames played and before the full
        // duration.
        assertTrue(end >= 6 * FRAME_US && end < player.getDurationUs());
        seekBarTo(0);
        assertTrue(player.positionUs < end);
        tap();
        assertTrue(player.playing);
        // Playback stops by itself at the end mark.
        await(() -> !player.playing);
        // It may run past the mark by less than three frames.
        assertTrue(player.positionUs >= end && player.positionUs < end + 3 * FRAME_US);
        // at the end mark a tap does not play
        tap();
        assertFalse(player.playing);
    }

    @Test
    public void aHorizontalDragStepsByFrames_theSeekBarSeeks() {
        Uri clip = TestVideos.videoOnly("scrub.mp4", 1280, 720);
        launch(new Intent(Intent.ACTION_MAIN));
        surfaceReady();
        pick(Activity.RESULT_OK, clip);
        awaitLoaded();
        // 264 px to the right: past the 16 dp axis threshold; 264 / 8 = 33 frames
        touch(MotionEvent.ACTION_DOWN, 16, 120);
        touch(MotionEvent.ACTION_MOVE, 280, 120);
        assertEquals(33 * FRAME_US, player.positionUs);
        assertEquals("00:00:01", text(b.current));
        // Position per duration on a 0..1000 scale, rounded; for example 1.1 s in a 10 s clip
        // gives 110.
        int progress = Math.round(33 * FRAME_US * 1000f / player.getDurationUs());
        assertEquals(progress, b.seekBar.getProgress());
        assertEquals(progress / 1000f, guide(b.cursorGuide).guidePercent, 1e-6f);
        // the drag ends by decoding up to that frame
        touch(MotionEvent.ACTION_UP, 280, 120);
        await(() -> player.playbackJob == null);
        // After decoding, the shown frame is within one frame of the dragged position.
        assertEquals(33 * FRAME_US, player.positionUs, FRAME_US);

        // the seek bar seeks to a quarter (2.49 s): frame 75 or the one after it is shown
        seekBarTo(250);
        assertEquals(75 * FRAME_US, player.positionUs, FRAME_US);
        assertEquals("00:00:02", text(b.current));
        // Snapping to a frame can move the bar by up to 4 steps from the value dragged to.
        assertTrue(Math.abs(b.seekBar.getProgress() - 250) <= 4);
        assertEquals(b.seekBar.getProgress() / 1000f, guide(b.cursorGuide).guidePercent, 1e-6f);
    }

    @Test
    public void panRotateZoomFollowTRS_cResets_flipMirrors_aspectCycles() {
        Uri clip = TestVideos.videoOnly("move.mp4", 1920, 1080);
        launch(new Intent(Intent.ACTION_MAIN));
        surfaceReady();
        pick(Activity.RESULT_OK, clip);
        awaitLoaded();
        float[] from = {100, 200, 200, 200};
        // the midpoint moves (20, 35), the fingers turn atan(50 / 100) and spread 100 -> 111.8 px
        float[] to = {120, 210, 220, 260};
        float turn = (float) Math.toDegrees(Math.atan2(50, 100));
        float spread = (float) (Math.hypot(100, 50) / 100);

        // fresh store: T and R off, S on
        pan(from, to);
        assertEquals(0f, player.offset.x, 0f);
        assertEquals(0f, player.rotation, 0f);
        assertEquals(spread, player.zoom, 1e-4f);

        // Each click toggles one control: T and R on, S off.
        b.t.performClick();
        b.r.performClick();
        b.s.performClick();
        assertEquals(1f, b.t.getAlpha(), 0f);
        assertEquals(0.5f, b.s.getAlpha(), 0f);
        pan(from, to);
        // the centre is the preview's (the view model's viewCenter)
        float half = Math.max(b.glCanvas.getWidth(), b.glCanvas.getHeight()) / 2f;
        assertEquals(b.glCanvas.getWidth() / 2f, activity.viewCenter.x, 0f);
        assertEquals(2 * 20 / half, player.offset.x, 1e-4f);
        // Negative because screen y grows downward, while the offset's y does not.
        assertEquals(-2 * 35 / half, player.offset.y, 1e-4f);
        // Negative too: a clockwise turn on the screen gives a negative rotation.
        assertEquals(-turn, player.rotation, 1e-3f);
        // Unchanged from the first pan's spread, because S is now off and this pan did not scale
        // again.
        assertEquals(spread, player.zoom, 1e-4f);

        b.c.performClick();
        assertEquals(0f, player.offset.x, 0f);
        assertEquals(0f, player.rotation, 0f);
        assertEquals(1f, player.zoom, 0f);

        b.flip.setChecked(true);
        // Checking the flip switch mirrors the player at once, with no extra step.
        assertTrue(player.mirrored);

        // 16:9 in the tall preview: masks above and below; 9:16 is wider than it: masks at the sides
        assertTrue(guide(b.topGuide).guideBegin > 0);
        assertEquals(0, guide(b.startGuide).guideBegin);
        // From 16:9 the labels cycle through 4:3, 1:1, 3:4 and 9:16, and one more click returns to
        // 16:9.
        for (String label : new String[] {"4:3", "1:1", "3:4", "9:16"}) {
            b.aspect.performClick();
            assertEquals(label, text(b.aspect));
        }
        assertEquals(0, guide(b.topGuide).guideBegin);
        assertTrue(guide(b.startGuide).guideBegin > 0);
        // The side masks are equal, so the 9:16 frame sits centred.
        assertEquals(guide(b.startGuide).guideBegin, guide(b.endGuide).guideEnd);
        b.aspect.performClick();
        assertEquals("16:9", text(b.aspect));
    }

    @Test
    public void setBeginAndSetEndToggleTheMarks() {
        Uri clip = TestVideos.videoOnly("trim.mp4", 1280, 720);
        launch(new Intent(Intent.ACTION_MAIN));
        surfaceReady();
        pick(Activity.RESULT_OK, clip);
        awaitLoaded();
        long duration = player.getDurationUs();
        // With no marks set, the play range guides cover the whole bar.
        assertEquals(0f, guide(b.playStartGuide).guidePercent, 0f);
        assertEquals(1f, guide(b.playEndGuide).guidePercent, 0f);

        seekBarTo(250);
        b.setBegin.performClick();
        // A quarter of the clip falls at frame 75, give or take one frame.
        assertEquals(75 * FRAME_US, player.startUs, FRAME_US);
        assertEquals((float) player.startUs / duration, guide(b.playStartGuide).guidePercent, 1e-6f);
        // A second click on the same button clears the mark back to the start.
        b.setBegin.performClick();
        assertEquals(0, player.startUs);
        assertEquals(0f, guide(b.playStartGuide).guidePercent, 0f);

        seekBarTo(750);
        b.setEnd.performClick();
        // Three quarters of the clip falls at frame 224, give or take one frame.
        assertEquals(224 * FRAME_US, player.endUs, FRAME_US);
        assertEquals((float) player.endUs / duration, guide(b.playEndGuide).guidePercent, 1e-6f);
        b.setEnd.performClick();
        // Clearing the end mark restores the full duration.
        assertEquals(duration, player.endUs);
        assertEquals(1f, guide(b.playEndGuide).guidePercent, 0f);
    }

    @Test
    public void theVolumeButtonTogglesAudioOutput() {
        launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(R.drawable.ic_volume_on, shadowOf(b.volume.getDrawable()).getCreatedFromResId());
        b.volume.performClick();
        idle();
        // The toggle is saved in AppState and mutes the player, and a toast confirms the new
        // setting.
        assertFalse(AppState.state.volume);
        assertTrue(player.muted);
        assertEquals(activity.getString(R.string.audio_output_off), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_volume_off, shadowOf(b.volume.getDrawable()).getCreatedFromResId());

        b.volume.performClick();
        idle();
        assertTrue(AppState.state.volume);
        assertFalse(player.muted);
        assertEquals(activity.getString(R.string.audio_output_on), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_volume_on, shadowOf(b.volume.getDrawable()).getCreatedFromResId());
    }
}
