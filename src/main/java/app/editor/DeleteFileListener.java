/*
 * Dialog button handler that removes one file from the picture adapter and hides the pictures
 * strip once the list is empty. The file is located by equality through indexOf, so the adapter's
 * list must still hold it when the button is pressed.
 */
package app.editor;

import android.content.DialogInterface;
import android.view.View;

import app.databinding.ActivityBinding;

import com.renridor.vedit.scene.VEditActivity;

import java.io.File;

public final class DeleteFileListener implements DialogInterface.OnClickListener {
    public final ImageFileAdapter adapter;
    public final File file;
    public final VEditActivity activity;

    public DeleteFileListener(ImageFileAdapter imageFileAdapter, File file2, VEditActivity vEditActivity) {
        this.adapter = imageFileAdapter;
        this.file = file2;
        this.activity = vEditActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ImageFileAdapter imageFileAdapter = this.adapter;
        File file2 = this.file;
        VEditActivity vEditActivity = this.activity;
        int indexOf = imageFileAdapter.files.indexOf(file2);
        imageFileAdapter.files.remove(indexOf);
        // notifyItemRemoved uses the same index, so the RecyclerView updates just that row.
        imageFileAdapter.notifyItemRemoved(indexOf);
        ActivityBinding activityBinding = vEditActivity.binding;
        activityBinding.pictures.setVisibility(imageFileAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }
}
