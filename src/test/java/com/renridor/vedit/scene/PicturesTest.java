/*
 * Covers the captured-pictures strip on the editor opened by LoadedEditor. capture clicks the
 * capture button and idles, and names reads the file names from the RecyclerView's
 * ImageFileAdapter. The tests capture from the 640x360 clip and check the numbering, the size and
 * the limit of 10. They also delete a row through its preview dialog and save every picture to the
 * Gallery provider, which empties and hides the strip.
 */
package com.renridor.vedit.scene;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.editor.ImageFileAdapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Capture (and its limit), preview and delete, save the pictures to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest extends LoadedEditor {

    /**
     * The adapter's files list is the state being checked; the views are not.
     */
    ImageFileAdapter pictures() {
        return (ImageFileAdapter) activity.binding.pictures.getAdapter();
    }

    List<String> names() {
        List<String> names = new ArrayList<>();
        // The list's elements are read as Object and cast to File, so any other element type
        // throws here.
        for (Object file : pictures().files) {
            names.add(((File) file).getName());
        }
        return names;
    }

    void capture() {
        activity.binding.picPicture.performClick();
        idle();
    }

    @Test
    public void capturesTheFrameUpToTheLimit() {
        capture();
        capture();
        // Files are numbered from 0 in capture order.
        assertEquals(List.of("pic.0.png", "pic.1.png"), names());
        Bitmap png = BitmapFactory.decodeFile(((File) pictures().files.get(1)).getPath());
        // The PNG has the clip's full 640x360 frame size.
        assertEquals(640, png.getWidth());
        assertEquals(360, png.getHeight());
        assertEquals(View.VISIBLE, activity.binding.pictures.getVisibility());
        // Eight more captures, 2 through 9, bring the total to exactly 10.
        for (int i = 2; i < 10; i++) {
            capture();
        }
        assertEquals(10, pictures().getItemCount());
        // The eleventh capture is refused: the count stays at 10 and a dialog explains the limit.
        capture();
        assertEquals(10, pictures().getItemCount());
        assertEquals("Up to 10 pictures can be captured.", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void deleteRemovesThatRow() {
        capture();
        capture();
        // Advances the main looper's clock by 100 ms and runs what was due, so that getChildAt(0)
        // finds the first row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        activity.binding.pictures.getChildAt(0).performClick();
        AlertDialog preview = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(preview.findViewById(com.renridor.vedit.R.id.image_view));
        // Pressing the preview's positive button deletes that picture: pic.0.png goes and
        // pic.1.png stays.
        preview.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("pic.1.png"), names());
    }

    @Test
    public void savesEveryPictureToTheGallery() {
        capture();
        capture();
        // A copy is taken because the adapter's list is emptied after the save, while the file
        // checks below still need the two files.
        List<File> files = new ArrayList<>(pictures().files);
        // The second picture's size, to compare with the gallery copy at index 1.
        long size = files.get(1).length();
        activity.binding.exportPic.performClick();
        idle();
        earnPointAndConfirm();
        idle();
        // Rows are inserted in list order, so row 1 belongs to pic.1.png.
        assertEquals(2, gallery.rows.size());
        assertEquals("image/png", gallery.rows.get(1).getAsString("mime_type"));
        assertEquals("Pictures/VEdit", gallery.rows.get(1).getAsString("relative_path"));
        assertEquals(size, gallery.file(gallery.uris.get(1)).length());
        // After the save neither capture file is left in the app's storage.
        assertFalse(files.get(0).exists() || files.get(1).exists());
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Succeeded", message(done));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Closing the result dialog leaves the strip empty and hides it.
        assertEquals(0, pictures().getItemCount());
        assertEquals(View.GONE, activity.binding.pictures.getVisibility());
    }
}
