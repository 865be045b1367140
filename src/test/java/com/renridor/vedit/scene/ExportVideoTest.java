package com.renridor.vedit.scene;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.editor.ExportDialogFragment;
import app.state.AppState;

import com.renridor.vedit.TestVideos;

import java.io.File;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** X1 export video and X2 cancel, from a loaded video through the export button and dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = {DeviceStandIns.Codec.class, DeviceStandIns.Egl.class, DeviceStandIns.EglExt.class,
        DeviceStandIns.Texture.class, DeviceStandIns.Copy.class, DeviceStandIns.Extractor.class})
public class ExportVideoTest {
    ActivityController<VEditActivity> controller;
    VEditActivity activity;
    DeviceStandIns.Gallery gallery;

    @Before
    public void open() {
        AppState.state = AppState.load();
        AppState.rewardedAd = null;
        AppState.interstitialAd = null;
        gallery = Robolectric.setupContentProvider(DeviceStandIns.Gallery.class, "media");
        controller = Robolectric.buildActivity(VEditActivity.class,
                new Intent(Intent.ACTION_VIEW, TestVideos.video("clip.mp4", 640, 360))).setup();
        activity = controller.get();
        activity.binding.glCanvas.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 640, 360);
        await(() -> activity.viewModel.player.endUs > 0);
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        CoroutineScopeKt.cancel(activity.viewModel.player.scope, null);
    }

    void await(BooleanSupplier done) {
        for (int i = 0; i < 6000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (i % 250 == 0) System.out.println("DBG " + i + " " + activity.binding.exportedTime.getText() + " exp=" + activity.viewModel.exporter + " rows=" + gallery.rows.size());
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The export button, the dialog: no points yet, so its button earns one (rewarded ad); then export. */
    void startExport() {
        activity.binding.export.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ExportDialogFragment dialog = (ExportDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ExportDialogFragment");
        assertEquals("Earn points", dialog.binding.button.getText().toString());
        dialog.binding.button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", dialog.binding.point.getText().toString());
        dialog.binding.button.performClick();
        assertEquals(View.VISIBLE, activity.binding.execFrame.getVisibility());
    }

    AlertDialog result() {
        await(() -> activity.viewModel.exporter == null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void x1_exportsTheEditedVideoToTheGallery() {
        startExport();
        AlertDialog result = result();
        assertEquals("Succeeded", message(result));
        assertTrue(activity.binding.exportedTime.getText().toString().matches("\\d+ % \\(.+\\)"));
        assertTrue(activity.binding.exportProgress.getProgress() >= 90);
        assertEquals(1, gallery.rows.size());
        ContentValues row = gallery.rows.get(0);
        assertEquals("video/mp4", row.getAsString("mime_type"));
        assertEquals("Movies/VEdit", row.getAsString("relative_path"));
        assertEquals(0, (int) row.getAsInteger("is_pending"));
        File output = new File(activity.getFilesDir(), "output.mp4");
        assertTrue(output.length() > 0);
        assertEquals(output.length(), gallery.file(gallery.uris.get(0)).length());
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.binding.execFrame.getVisibility());
    }

    @Test
    public void x2_cancelStopsTheExport() {
        startExport();
        await(() -> activity.binding.exportedTime.getText().toString().contains("%"));
        activity.binding.exportCancel.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cancel the export?", message(ask));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Canceled", message(result()));
        assertTrue(gallery.rows.isEmpty());
    }
}
