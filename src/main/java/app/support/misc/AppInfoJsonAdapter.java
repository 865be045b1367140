/*
 * Decodes a JSON object into a FileEntry and reports the app's minimum SDK level as a version
 * string. parse accepts the keys in any order and skips unknown ones. It builds one error message
 * naming every missing required property, using ComponentAdapter.join to append each name.
 */
package app.support.misc;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Base64;
import android.util.JsonReader;

import java.io.IOException;

import model.FileEntry;

import com.google.firebase.platforminfo.LibraryVersionComponent;

import serialization.JsonTransform;

public final class AppInfoJsonAdapter implements JsonTransform.ObjectParser, LibraryVersionComponent.VersionExtractor<Context> {
  public static String joinWithInts(String first, int second, String third, int fourth) {
    return first + second + third + fourth;
  }

  @Override
  public String extract(Context context) {
    ApplicationInfo applicationInfo = context.getApplicationInfo();
    // Returns an empty string rather than null when the context has no ApplicationInfo.
    return applicationInfo != null ? String.valueOf(applicationInfo.minSdkVersion) : "";
  }

  @Override
  public Object parse(JsonReader jsonReader) throws IOException {
    jsonReader.beginObject();
    String filename = null;
    byte[] contents = null;
    while (jsonReader.hasNext()) {
      String key = jsonReader.nextName();
      if (!key.equals("filename")) {
        if (!key.equals("contents")) {
          jsonReader.skipValue();
          continue;
        }
        // Flag 2 is Base64.NO_WRAP, so the string is decoded as one unbroken line.
        contents = Base64.decode(jsonReader.nextString(), 2);
        if (contents == null) {
          throw new NullPointerException("Null contents");
        }
        continue;
      }
      filename = jsonReader.nextString();
      if (filename == null) {
        throw new NullPointerException("Null filename");
      }
    }
    jsonReader.endObject();
    // Example: an object with only contents yields "Missing required properties: filename"; with
    // neither key present, both names are appended in turn.
    String missing;
    if (filename == null) {
      missing = " filename";
    } else {
      missing = "";
    }
    if (contents == null) {
      missing = ComponentAdapter.join(missing, " contents");
    }
    if (!missing.isEmpty()) {
      throw new IllegalStateException(ComponentAdapter.join("Missing required properties:", missing));
    }
    return new FileEntry(filename, contents);
  }
}
