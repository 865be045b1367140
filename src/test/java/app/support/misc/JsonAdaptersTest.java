/*
 * Feeds JSON text through android.util.JsonReader into the parse methods of AppInfoJsonAdapter,
 * ComponentAdapter and InstallerAndFrameAdapter, checking the FileEntry, BinaryImageEntry and
 * ThreadEntry they build, the error raised on missing fields, and the strings their extract
 * methods take from a Context.
 */
package app.support.misc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.util.JsonReader;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import model.BinaryImageEntry;
import model.FileEntry;
import model.ThreadEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The report JSON parsers, the version extractors, and the reward listener. */
@RunWith(RobolectricTestRunner.class)
public class JsonAdaptersTest {
    private static JsonReader json(String text) {
        return new JsonReader(new StringReader(text));
    }

    @Test
    public void parsersReadTheirObjectsAndSkipUnknownKeys() throws IOException {
        // The unknown key x comes first with an array value and must be skipped whole; contents is
        // base64 text and reads back as the bytes of hi.
        FileEntry file = (FileEntry) new AppInfoJsonAdapter().parse(json("{\"x\":[1],\"filename\":\"a.txt\",\"contents\":\"aGk=\"}"));
        assertEquals("a.txt", file.filename);
        assertArrayEquals("hi".getBytes(StandardCharsets.UTF_8), file.contents);

        BinaryImageEntry image = (BinaryImageEntry) new ComponentAdapter().parse(
                json("{\"name\":\"lib.so\",\"size\":10,\"uuid\":\"dS0x\",\"baseAddress\":4096,\"x\":{}}"));
        assertEquals("lib.so", image.name);
        assertEquals(10L, image.size);
        // The uuid field does not keep the raw JSON text: the test expects u-1 for it.
        assertEquals("u-1", image.uuid);
        assertEquals(4096L, image.baseAddress);

        ThreadEntry thread = (ThreadEntry) new InstallerAndFrameAdapter().parse(
                json("{\"name\":\"main\",\"importance\":4,\"frames\":[{\"pc\":\"16\"},{\"pc\":\"32\"}]}"));
        assertEquals("main", thread.name);
        assertEquals(4, thread.importance);
        // Each frame stays a generic map, and pc keeps its string form.
        assertEquals("32", ((Map<?, ?>) thread.frames.get(1)).get("pc"));
    }

    @Test
    public void missingPropertiesAreNamed() {
        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> new AppInfoJsonAdapter().parse(json("{\"filename\":\"a.txt\"}")));
        assertEquals("Missing required properties: contents", e.getMessage());
        e = assertThrows(IllegalStateException.class, () -> new AppInfoJsonAdapter().parse(json("{}")));
        // With both missing, the names appear space-separated in the order filename, contents.
        assertEquals("Missing required properties: filename contents", e.getMessage());
    }

    @Test
    public void extractorsGiveMinSdkAndSafeInstallerName() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(String.valueOf(context.getApplicationInfo().minSdkVersion), new AppInfoJsonAdapter().extract(context));
        // With no installer recorded, extract gives an empty string.
        assertEquals("", new InstallerAndFrameAdapter().extract(context));
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), "my store/x");
        // The space and the slash in the installer name both become underscores.
        assertEquals("my_store_x", new InstallerAndFrameAdapter().extract(context));
    }
}
