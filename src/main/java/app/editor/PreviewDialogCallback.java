/*
 * Two-argument Kotlin function used as a picture click handler. It ignores the first argument and
 * shows the second, a File, in an image_preview dialog. The positive button removes that file from
 * the adapter through DeleteFileListener, and the neutral button only closes the dialog.
 */
package app.editor;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;


import com.renridor.vedit.R;
import com.renridor.vedit.scene.VEditActivity;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class PreviewDialogCallback extends Lambda implements Function2 {
    public final VEditActivity activity;
    public final ImageFileAdapter adapter;

    public PreviewDialogCallback(ImageFileAdapter imageFileAdapter, VEditActivity vEditActivity) {
        super(2);
        this.activity = vEditActivity;
        this.adapter = imageFileAdapter;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        File file = (File) obj2;
        // The view is inflated with a null parent because it is handed to the dialog, which
        // attaches it.
        View view = this.activity.getLayoutInflater().inflate(R.layout.image_preview, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image_view);
        Uri fromFile = Uri.fromFile(file);
        imageView.setImageURI(fromFile);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.activity);
        builder.setView(view);
        builder.setPositiveButton(R.string.delete, new DeleteFileListener(this.adapter, file, this.activity));
        builder.setNeutralButton(R.string.close, null);
        builder.create().show();
        return Unit.INSTANCE;
    }
}
