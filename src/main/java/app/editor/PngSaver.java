package app.editor;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes the rendered bitmap to the given file as PNG, then passes that file to the callback.
 */
public final class PngSaver extends s8.g_2 implements r8.l_2 {
    public final r8.l_2<File, j8.h> callback;
    public final File file;

    public PngSaver(File file, PicExportCallback picExportCallback) {
        super(1);
        this.file = file;
        this.callback = picExportCallback;
    }

    @Override
    public final Object g(Object obj) {
        try {
            Bitmap bitmap = (Bitmap) obj;
            s8.f_2.e("it", bitmap);
            FileOutputStream fileOutputStream = new FileOutputStream(this.file);
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
            // The callback runs only after the stream is closed. If writing throws, it is never
            // called.
            this.callback.g(this.file);
            return j8.h.a;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
