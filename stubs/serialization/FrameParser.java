// Stand-in for the Crashlytics frame reader (not served): a frame object as its names and values (text).
package serialization;

import android.util.JsonReader;

import java.io.IOException;
import java.util.LinkedHashMap;

public final class FrameParser implements JsonTransform.ObjectParser {
    @Override
    public Object parse(JsonReader reader) throws IOException {
        LinkedHashMap<String, String> frame = new LinkedHashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
            frame.put(reader.nextName(), reader.nextString());
        }
        reader.endObject();
        return frame;
    }
}
