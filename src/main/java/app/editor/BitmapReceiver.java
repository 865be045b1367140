package app.editor;

import kotlin.jvm.functions.Function1;

/** Takes the captured frame (a Bitmap); PngSaver is one. */
public interface BitmapReceiver extends Function1 {
}
