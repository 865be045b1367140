package com.renridor.vedit.scene;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import app.databinding.ActivityBinding;
import app.state.AppState;

import com.renridor.vedit.TestVideos;

import java.lang.reflect.Field;

import kotlinx.coroutines.CoroutineScopeKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class VEditActivityTest {
    private ActivityController<VEditActivity> controller;
    private VEditActivity activity;

    @Before
    public void freshState() {
        // The store is static: every test starts from a fresh save (the files dir is new).
        AppState.state = AppState.load();
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
            CoroutineScopeKt.cancel(activity.viewModel.player.scope, null);
        }
    }

    private void launch(Intent intent) {
        controller = Robolectric.buildActivity(VEditActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void e1_opensWithAllItsViews() throws Exception {
        launch(new Intent(Intent.ACTION_MAIN));
        ActivityBinding b = activity.binding;
        for (Field f : ActivityBinding.class.getFields()) {
            assertNotNull(f.getName(), f.get(b));
        }
        assertTrue(b.root.isAttachedToWindow());
        assertEquals(View.GONE, b.execFrame.getVisibility());
        assertEquals(View.VISIBLE, b.documentPicker.getVisibility());
        assertEquals(1000, b.seekBar.getMax());
        // joined: observers show the view model's first values, listeners sit on the buttons
        assertEquals("--:--:--", b.duration.getText().toString());
        assertEquals("-:-", b.aspect.getText().toString());
        assertFalse(b.seekBar.isEnabled());
        assertTrue(b.c.hasOnClickListeners() && b.t.hasOnClickListeners() && b.volume.hasOnClickListeners());
    }

    private void touch(int action, float... xy) {
        int n = xy.length / 2;
        android.view.MotionEvent.PointerProperties[] props = new android.view.MotionEvent.PointerProperties[n];
        android.view.MotionEvent.PointerCoords[] coords = new android.view.MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new android.view.MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new android.view.MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = android.os.SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void explore() throws Exception {
        Uri uri = TestVideos.video("a.mp4", 1920, 1080);
        launch(new Intent(Intent.ACTION_VIEW, uri));
        System.out.println("picker " + activity.binding.documentPicker.getVisibility() + " uri " + activity.viewModel.videoUri);
        activity.binding.glCanvas.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), activity.binding.glCanvas.getWidth(), activity.binding.glCanvas.getHeight());
        idle();
        Thread.sleep(300);
        idle();
        System.out.println("duration " + activity.binding.duration.getText() + " aspect " + activity.binding.aspect.getText() + " seek " + activity.binding.seekBar.isEnabled());
        System.out.println("pos " + activity.viewModel.player.positionUs + " end " + activity.viewModel.player.endUs + " frames " + activity.viewModel.player.videoFrames + " key " + activity.viewModel.player.audioFrames);
        System.out.println("clock codec " + activity.viewModel.player.clock.codec + " lastPts " + activity.viewModel.player.clock.getLastPresentationTime() + " audio " + activity.viewModel.player.decoder.codec);
        System.out.println("top " + ((ConstraintLayout.LayoutParams) activity.binding.topGuide.getLayoutParams()).guideBegin + " start " + ((ConstraintLayout.LayoutParams) activity.binding.startGuide.getLayoutParams()).guideBegin);
        touch(android.view.MotionEvent.ACTION_DOWN, 50, 100);
        touch(android.view.MotionEvent.ACTION_UP, 50, 100);
        System.out.println("playing " + activity.viewModel.player.playing);
        Thread.sleep(300);
        System.out.println("playing " + activity.viewModel.player.playing + " pos " + activity.viewModel.player.positionUs + " lastPts " + activity.viewModel.player.clock.getLastPresentationTime());
        touch(android.view.MotionEvent.ACTION_DOWN, 50, 100);
        touch(android.view.MotionEvent.ACTION_UP, 50, 100);
        System.out.println("playing " + activity.viewModel.player.playing);
    }
}
