/*
 * Kotlin one-argument function called with the result of producing a picture file. A non-null File
 * is appended to the picture adapter, and the strip is shown. Null means no file was produced, and
 * a dialog then reports the export limit read from Firebase Remote Config.
 */
package app.editor;

import android.content.Context;
import android.view.View;

import app.databinding.ActivityBinding;

import com.renridor.vedit.R;
import com.renridor.vedit.scene.VEditActivity;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class FileAddedCallback extends Lambda implements Function1 {
    public final VEditActivity activity;
    public final ImageFileAdapter adapter;

    public FileAddedCallback(ImageFileAdapter imageFileAdapter, VEditActivity vEditActivity) {
        super(1);
        this.activity = vEditActivity;
        this.adapter = imageFileAdapter;
    }

    @Override
    public final Object invoke(Object obj) {
        File file = (File) obj;
        if (file != null) {
            ImageFileAdapter imageFileAdapter = this.adapter;
            VEditActivity vEditActivity = this.activity;
            imageFileAdapter.files.add(file);
            // The new item sits at size minus one, so adding a first file to an empty list
            // notifies position 0.
            imageFileAdapter.notifyItemInserted(imageFileAdapter.files.size() - 1);
            ActivityBinding activityBinding = vEditActivity.binding;
            activityBinding.pictures.setVisibility(imageFileAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        } else {
            // No file was produced: tell the user about the export limit
            Context context = this.activity;
            // The limit is read from the export_pic_limit key each time the dialog is built and is
            // formatted into the export_limit string.
            long limit = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getLong("export_pic_limit");
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setMessage(context.getString(R.string.export_limit, Long.valueOf(limit)));
            builder.setPositiveButton(R.string.ok, null);
            builder.create().show();
        }
        return Unit.INSTANCE;
    }
}
