package app.support.misc;

import android.content.Context;
import android.util.Base64;
import android.util.JsonReader;

import components.DependencyContainer;
import components.DependencyFactory;

import firebase.AppInstance;

import heartbeat.HeartBeatConsumer;
import heartbeat.HeartBeatController;

import java.io.IOException;

import model.BinaryImageEntry;
import model.MediaTrackUtils;

import platforminfo.UserAgentPublisher;

import serialization.JsonTransform;

public final class ComponentAdapter implements JsonTransform.ObjectParser, DependencyFactory {
  public static String joinWithInt(String prefix, int value) {
    return prefix + value;
  }

  /**
   * Builds the missing-property message in AppInfoJsonAdapter.parse.
   */
  public static String join(String prefix, String suffix) {
    return prefix + suffix;
  }

  @Override
  public Object create(DependencyContainer container) {
    return new HeartBeatController(container.get(Context.class), container.get(AppInstance.class).getKey(), container.setOf(HeartBeatConsumer.class), container.getProvider(UserAgentPublisher.class));
  }

  @Override
  public Object parse(JsonReader jsonReader) throws IOException {
    BinaryImageEntry.Builder jsonBuilder = new BinaryImageEntry.Builder();
    jsonReader.beginObject();
    while (jsonReader.hasNext()) {
      String key = jsonReader.nextName();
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
            byte[] uuidBytes = Base64.decode(jsonReader.nextString(), 2);
            jsonBuilder.uuid = new String(uuidBytes, MediaTrackUtils.CHARSET);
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
