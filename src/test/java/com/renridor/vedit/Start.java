/*
 * Runs in strict order: each activity is built, the main looper drained, and only then captured by
 * show. The info screen exists only through the editor's click, which records an intent that
 * Robolectric does not launch by itself, so it is built from that intent here. show walks the
 * decor view twice, once through print for text and once by drawing it into a bitmap laid over
 * black.
 */
package com.renridor.vedit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.renridor.vedit.scene.InfoActivity;
import com.renridor.vedit.scene.VEditActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app in Robolectric, its host. It launches VEditActivity as Android does (through a VIEW intent
 * when -Dvideo=FILE is given), opens the info screen through the editor's info button, prints each screen's views and
 * writes target/editor.png and target/info.png. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws IOException {
        // An empty default means no -Dvideo was given, so the launcher intent is used.
        String video = System.getProperty("video", "");
        // The path is made absolute so the file Uri does not depend on the working directory.
        Intent launch = video.isEmpty() ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(video).getAbsoluteFile()));
        VEditActivity editor = Robolectric.buildActivity(VEditActivity.class, launch).setup().get();
        // Drains work the activity posted during setup so the dump shows the settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        show("editor", editor);
        editor.findViewById(R.id.info).performClick();
        // Robolectric only records the started intent; the next activity is built from it by hand.
        Intent next = shadowOf(editor).getNextStartedActivity();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show("info", info);
    }

    private static void show(String name, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + activity.getClass().getName());
        print(root, "  ");
        // The decor view must already be laid out: a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A TextureView draws nothing on a software canvas and leaves its area transparent: show it black, as a
        // device shows a preview with no frame yet.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // Written relative to the working directory; the target directory must already exist.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== wrote " + file.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // Only app resource ids, with package byte 0x7f in the top 8 bits, are looked up by name;
        // framework ids and views without an id print without one.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
                ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // GONE and INVISIBLE views are both marked not shown.
        String shown = view.getVisibility() == View.VISIBLE ? "" : " (not shown)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children print depth-first, two more spaces per level.
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
