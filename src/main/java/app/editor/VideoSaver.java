/*
 * Runs when an export finishes, with the integer result code as its argument. On success with
 * gallery saving enabled, it creates a MediaStore video entry named after the current date and
 * streams output.mp4 from app storage into it. On API 29 and later, the entry stays pending during
 * the copy and is published afterward. When that step finishes or is skipped, it posts a
 * ResultNotifier to the main thread, releases the view model's exporter and clears the reference.
 */
package app.editor;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;

import app.media.TrackTranscoder;
import app.state.AppState;
import com.renridor.vedit.R;
import com.renridor.vedit.scene.ExportAlertHandler;

public final class VideoSaver extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final kotlin.jvm.functions.Function1<String, kotlin.Unit> callback;
    public final EditorViewModel viewModel;

    public VideoSaver(EditorViewModel vEditViewModel, ExportAlertHandler exportAlertHandler) {
        super(1);
        this.viewModel = vEditViewModel;
        this.callback = exportAlertHandler;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            int resultCode = ((Number) obj).intValue();
            // The exported video is read from filesDir/output.mp4, and only on the gallery copy
            // path.
            File file = new File(ViewModels.getApplication(this.viewModel).getFilesDir(), "output.mp4");
            // Leaving this block skips copying the export into the shared media collection
            save:
            {
                if (resultCode == 0 && AppState.INSTANCE.isSaveToGalleryEnabled()) {
                    EditorViewModel vEditViewModel = this.viewModel;
                    String appName = ViewModels.getString(vEditViewModel, R.string.app_name);
                    // The display name is the current Date's toString text, which carries no file
                    // extension.
                    String displayName = String.valueOf(new Date());
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_display_name", displayName);
                    contentValues.put("mime_type", "video/mp4");
                    // MediaStore keeps date_modified in seconds, so the milliseconds are divided
                    // by 1000.
                    contentValues.put("date_modified", Long.valueOf(System.currentTimeMillis() / 1000));
                    int sdkInt = Build.VERSION.SDK_INT;
                    // From API 29 the entry is placed by relative path and flagged pending while
                    // the copy runs. Earlier releases need an absolute path in the _data column
                    // instead.
                    if (sdkInt >= 29) {
                        contentValues.put("is_pending", (Integer) 1);
                        contentValues.put("relative_path", Environment.DIRECTORY_MOVIES + '/' + appName);
                    } else {
                        File[] externalMediaDirs = ViewModels.getApplication(vEditViewModel).getExternalMediaDirs();
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(externalMediaDirs, "context.externalMediaDirs");
                        // Only the first external media directory is used. An empty array gives
                        // null, which logs and leaves the block without saving, while the result
                        // is still posted.
                        File mediaDir = externalMediaDirs.length == 0 ? null : externalMediaDirs[0];
                        if (mediaDir == null) {
                            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("< Q not external dir");
                            break save;
                        }
                        File albumDir = new File(mediaDir, appName);
                        if (!albumDir.exists()) {
                            albumDir.mkdir();
                        }
                        contentValues.put("_data", new File(albumDir, displayName).getAbsolutePath());
                    }
                    // On API 29+ the primary external volume is named explicitly. Older releases
                    // use the legacy external content URI.
                    Uri collectionUri = sdkInt >= 29 ? MediaStore.Video.Media.getContentUri("external_primary") : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    Uri itemUri = ViewModels.getContentResolver(vEditViewModel).insert(collectionUri, contentValues);
                    // A null URI from insert is logged and the copy is skipped, but the result is
                    // still reported below.
                    if (itemUri == null) {
                        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log("failed insert contentResolver");
                    } else {
                        ParcelFileDescriptor descriptor = ViewModels.getContentResolver(vEditViewModel).openFileDescriptor(itemUri, "w", null);
                        FileInputStream inputStream = null;
                        try {
                            ParcelFileDescriptor.AutoCloseOutputStream outputStream = new ParcelFileDescriptor.AutoCloseOutputStream(descriptor);
                            inputStream = new FileInputStream(file);
                            byte[] buffer = new byte[1024];
                            // Copies in 1 KB chunks until read returns -1 at end of file. Closing
                            // the AutoCloseOutputStream also closes its descriptor.
                            for (int read = inputStream.read(buffer); read > 0; read = inputStream.read(buffer)) {
                                outputStream.write(buffer, 0, read);
                            }
                            inputStream.close();
                            outputStream.close();
                        } catch (Throwable error) {
                            try {
                                throw error;
                            } finally {
                                kotlin.io.CloseableKt.closeFinally(inputStream, error);
                                kotlin.io.CloseableKt.closeFinally(descriptor, error);
                            }
                        }
                        // The descriptor is also closed on the success path.
                        kotlin.io.CloseableKt.closeFinally(descriptor, null);
                        // The values are cleared so the update below changes only is_pending,
                        // leaving the name, type and path as inserted.
                        contentValues.clear();
                        if (Build.VERSION.SDK_INT >= 29) {
                            // Clearing the pending flag makes the finished video visible to other
                            // apps.
                            contentValues.put("is_pending", (Integer) 0);
                            ViewModels.getContentResolver(vEditViewModel).update(itemUri, contentValues, null, null);
                        }
                    }
                }
            }
            // Posting through the main looper runs the callback on the UI thread, whatever thread
            // finished the export.
            new Handler(Looper.getMainLooper()).post(new ResultNotifier(resultCode, this.viewModel, this.callback));
            TrackTranscoder trackTranscoder = this.viewModel.exporter;
            if (trackTranscoder != null) {
                trackTranscoder.release();
            }
            // Once the reference is cleared, a later cancel click finds no exporter and does
            // nothing.
            this.viewModel.exporter = null;
            return kotlin.Unit.INSTANCE;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
