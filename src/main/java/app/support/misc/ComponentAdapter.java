/*
 * Parses a JSON object into a BinaryImageEntry and supplies the string-joining helpers that
 * AppInfoJsonAdapter uses for its error message. parse fills a builder field by field in any key
 * order, and any further checking is left to the builder's build. create hands component
 * construction to the factory of DefaultHeartBeatController.component().
 */
package app.support.misc;

import android.util.Base64;
import android.util.JsonReader;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;

import java.io.IOException;

import model.BinaryImageEntry;
import java.nio.charset.StandardCharsets;

import serialization.JsonTransform;

public final class ComponentAdapter implements JsonTransform.ObjectParser, ComponentFactory {
  public static String joinWithInt(String prefix, int value) {
    return prefix + value;
  }

  public static String join(String prefix, String suffix) {
    return prefix + suffix;
  }

  @Override
  public Object create(ComponentContainer container) {
    return DefaultHeartBeatController.component().getFactory().create(container);
  }

  @Override
  public Object parse(JsonReader jsonReader) throws IOException {
    BinaryImageEntry.Builder jsonBuilder = new BinaryImageEntry.Builder();
    jsonReader.beginObject();
    while (jsonReader.hasNext()) {
      String key = jsonReader.nextName();
      // Unknown keys fall to default and have their values skipped, so the reader stays aligned on
      // the next name.
      switch (key) {
        case "name":
          {
            String name = jsonReader.nextString();
            if (name == null) {
              throw new NullPointerException("Null name");
            }
            jsonBuilder.name = name;
            continue;
          }
        case "size":
          jsonBuilder.size = jsonReader.nextLong();
          continue;
        case "uuid":
          {
            // The uuid arrives Base64-encoded with NO_WRAP (flag 2), and its decoded bytes are
            // read as UTF-8 text, not as a binary UUID.
            byte[] uuidBytes = Base64.decode(jsonReader.nextString(), 2);
            jsonBuilder.uuid = new String(uuidBytes, StandardCharsets.UTF_8);
            continue;
          }
        case "baseAddress":
          jsonBuilder.baseAddress = jsonReader.nextLong();
          continue;
        default:
          jsonReader.skipValue();
          continue;
      }
    }
    jsonReader.endObject();
    return jsonBuilder.build();
  }
}
