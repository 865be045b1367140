/*
 * Drives a full export from the editor that LoadedEditor opens, then checks where the result ends
 * up. startExport opens the export dialog, goes through permission, point and confirmation, and
 * checks that the progress frame is shown. result then waits for the view model to drop its
 * exporter and returns the dialog shown last. The success test checks that the flip and aspect
 * edits reached the TrackTranscoder and that one finished gallery row holds a copy of output.mp4.
 * The cancel test checks that confirming the cancel ends the export quickly and leaves no gallery
 * row.
 */
package com.renridor.vedit.scene;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.editor.EditorViewModel;
import app.media.TrackTranscoder;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Export video and cancel it, from a loaded video through the export button and dialog. */
@RunWith(RobolectricTestRunner.class)
public class ExportVideoTest extends LoadedEditor {

    /**
     * Idling after the click lets the ExportDialogFragment attach, so earnPointAndConfirm can find
     * it by its tag; the final check fails if the confirmation did not start the export.
     */
    void startExport() {
        activity.binding.export.performClick();
        idle();
        earnPointAndConfirm();
        assertEquals(View.VISIBLE, activity.binding.execFrame.getVisibility());
    }

    /**
     * The exporter field going back to null marks the end of the export, whether it succeeded or
     * was cancelled; if no new dialog was shown by then, this returns an older one and the message
     * check fails.
     */
    AlertDialog result() {
        await(() -> activity.viewModel.exporter == null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void exportsTheEditedVideoToTheGallery() {
        // the edits: mirrored, 4:3
        activity.binding.flip.setChecked(true);
        // One click moves the aspect from the loaded clip's 16:9 to the next in the cycle, 4:3, as
        // the cycle order in VEditActivityTest shows.
        activity.binding.aspect.performClick();
        startExport();
        // Read right after startExport and before result(), because result() waits for this field
        // to become null.
        TrackTranscoder exporter = activity.viewModel.exporter;
        assertTrue(exporter.mirrored);
        assertEquals(EditorViewModel.AspectRatio.ASPECT4_3, exporter.aspectRatio);
        AlertDialog result = result();
        assertEquals("Succeeded", message(result));
        // Matches text such as "95 % (…)": digits, a space, a percent sign, then something in
        // parentheses.
        assertTrue(activity.binding.exportedTime.getText().toString().matches("\\d+ % \\(.+\\)"));
        // The progress bar's maximum is 100, so this asks for at least 90 % at the end.
        assertTrue(activity.binding.exportProgress.getProgress() >= 90);
        assertEquals(1, gallery.rows.size());
        ContentValues row = gallery.rows.get(0);
        assertEquals("video/mp4", row.getAsString("mime_type"));
        assertEquals("Movies/VEdit", row.getAsString("relative_path"));
        // An IS_PENDING of 0 means the row was released after its file was written.
        assertEquals(0, (int) row.getAsInteger("is_pending"));
        // (the view model's application: ViewModelProvider keeps the first test's one)
        File output = new File(activity.viewModel.getApplication().getFilesDir(), "output.mp4");
        assertTrue(output.length() > 0);
        // The gallery's file for the inserted URI must be exactly as long as the exported file.
        assertEquals(output.length(), gallery.file(gallery.uris.get(0)).length());
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(View.GONE, activity.binding.execFrame.getVisibility());
    }

    @Test
    public void cancelStopsTheExport() {
        startExport();
        // Waits for the first percent text, so the cancel lands on an export that is already
        // running.
        await(() -> activity.binding.exportedTime.getText().toString().contains("%"));
        activity.binding.exportCancel.performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cancel the export?", message(ask));
        // Taken before "yes" is pressed, so the check below measures only the time the cancel
        // takes.
        long asked = System.currentTimeMillis();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // the woken worker is not kept from its lock, so yes does not wait out its 1 s limit
        assertTrue(System.currentTimeMillis() - asked < 900);
        assertEquals("Canceled", message(result()));
        // A cancelled export must not have inserted any gallery row.
        assertTrue(gallery.rows.isEmpty());
    }
}
