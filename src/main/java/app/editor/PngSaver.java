/*
 * Receives a rendered Bitmap, writes it as a PNG to the file given at construction, then passes
 * that same file to the callback. Checked IO errors are rethrown unchanged through sneakyThrow.
 */
package app.editor;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

public final class PngSaver extends kotlin.jvm.internal.Lambda implements BitmapReceiver {
    public final kotlin.jvm.functions.Function1<File, kotlin.Unit> callback;
    public final File file;

    public PngSaver(File file, FileAddedCallback picExportCallback) {
        super(1);
        this.file = file;
        this.callback = picExportCallback;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            Bitmap bitmap = (Bitmap) obj;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bitmap, "it");
            FileOutputStream fileOutputStream = new FileOutputStream(this.file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
            // The callback runs only after the stream is closed, so the file is complete when
            // reported.
            this.callback.invoke(this.file);
            return kotlin.Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
