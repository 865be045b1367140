/*
 * Opens the editor with a 640x360 clip before every test and tears it down after, for the tests
 * that extend it. open resets AppState's static fields and registers the DeviceStandIns Gallery
 * provider under the "media" authority, so the app's MediaStore inserts are recorded in gallery.
 * It then launches VEditActivity with an ACTION_VIEW intent for the clip, gives the preview its
 * surface and waits until the player has an end mark. The helpers run the main looper, wait for
 * conditions, read dialog messages and go through the export dialog's three steps. close stops the
 * activity and cancels the player's coroutine scope, so no work carries over into the next test.
 */
package com.renridor.vedit.scene;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.widget.TextView;

import app.editor.ExportDialogFragment;
import app.state.AppState;

import com.renridor.vedit.TestVideos;

import java.util.function.BooleanSupplier;

import kotlinx.coroutines.CoroutineScopeKt;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** The editor as a user has it after opening a video (640x360, 10 s), on the device stand-ins. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {DeviceStandIns.Codec.class, DeviceStandIns.Egl.class, DeviceStandIns.EglExt.class,
        DeviceStandIns.Texture.class, DeviceStandIns.Copy.class, DeviceStandIns.Extractor.class})
public abstract class LoadedEditor {
    // Kept so that close can take the same activity through pause, stop and destroy.
    ActivityController<VEditActivity> controller;
    VEditActivity activity;
    // Holds the rows, URIs and files inserted during the test; subclasses check these after
    // saving.
    DeviceStandIns.Gallery gallery;

    @Before
    public void open() {
        // AppState.state is static, so each test reloads it instead of keeping the previous test's
        // changes.
        AppState.state = AppState.load();
        AppState.rewardedAd = null;
        AppState.interstitialAd = null;
        gallery = Robolectric.setupContentProvider(DeviceStandIns.Gallery.class, "media");
        controller = Robolectric.buildActivity(VEditActivity.class,
                new Intent(Intent.ACTION_VIEW, TestVideos.video("clip.mp4", 640, 360))).setup();
        activity = controller.get();
        // The test hands the TextureView its surface itself, sized like the clip; without this the
        // video does not load.
        activity.binding.glCanvas.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 640, 360);
        // A positive endUs shows that the clip's length is known, meaning it has loaded.
        await(() -> activity.viewModel.player.endUs > 0);
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        // Coroutines started in the player's scope are cancelled so they cannot run while later
        // tests execute.
        CoroutineScopeKt.cancel(activity.viewModel.player.scope, null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run (frames, results) until done, for up to 60 s. */
    static void await(BooleanSupplier done) {
        // The condition is checked before each pass, so a condition that is already true costs no
        // idling; the 2 ms sleep gives background threads time between main-looper passes.
        for (long end = System.currentTimeMillis() + 60_000; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            idle();
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                // An interrupt fails the test at once instead of leaving the loop early.
                throw new AssertionError(e);
            }
        }
        // One last pass, then the check that fails with "timed out" if 60 s ran out first.
        idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    static String message(Dialog dialog) {
        // Reads the platform's message view, which AlertDialog fills in; a dialog without that
        // view causes a NullPointerException here.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The open export dialog: it asks the storage permission, then earns a point (rewarded ad), then goes ahead. */
    void earnPointAndConfirm() {
        // Gets null, and the next line then fails, if the dialog fragment is not shown under this
        // tag.
        ExportDialogFragment dialog = (ExportDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ExportDialogFragment");
        assertEquals("Earn points", dialog.binding.button.getText().toString());
        // The first click only requests the storage permission.
        dialog.binding.button.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        shadowOf(activity).grantPermissions(request.requestedPermissions);
        // The permission callback is delivered by hand after the grant, the way the platform would
        // deliver it.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        idle();
        // The second click shows the rewarded ad; after idling, the dialog shows the earned point
        // as "1".
        dialog.binding.button.performClick();
        idle();
        assertEquals("1", dialog.binding.point.getText().toString());
        // The third click, with a point held, starts the export or the save.
        dialog.binding.button.performClick();
    }
}
