/*
 * Parses a JSON object into a ThreadEntry, reports the installer's package name as a version
 * string, and credits rewarded-ad amounts to the shared AppState. parse accepts keys in any order
 * and skips unknown ones. It hands the frames array to JsonTransform.parseArray with a
 * FrameParser.
 */
package app.support.misc;

import android.content.Context;
import android.os.RemoteException;
import android.util.JsonReader;

import com.google.android.gms.ads.OnUserEarnedRewardListener;

import com.google.firebase.FirebaseCommonRegistrar;

import com.google.android.gms.ads.rewarded.RewardItem;

import java.io.IOException;

import model.ThreadEntry;

import com.google.firebase.platforminfo.LibraryVersionComponent;

import serialization.FrameParser;
import serialization.JsonTransform;

import app.state.AppState;

public final class InstallerAndFrameAdapter implements JsonTransform.ObjectParser, OnUserEarnedRewardListener, LibraryVersionComponent.VersionExtractor<Context> {
  public static String joinThree(String first, String second, String third) {
    return first + second + third;
  }

  @Override
  public String extract(Context context) {
    String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
    // Spaces and slashes become underscores, so "a b/c" gives "a_b_c". When there is no installer,
    // the result is an empty string.
    return installerPackageName != null ? installerPackageName.replace(' ', '_').replace('/', '_') : "";
  }

  @Override
  public Object parse(JsonReader jsonReader) throws IOException {
    ThreadEntry.Builder jsonBuilder = new ThreadEntry.Builder();
    jsonReader.beginObject();
    while (jsonReader.hasNext()) {
      String key = jsonReader.nextName();
      switch (key) {
        case "frames":
          jsonBuilder.frames = JsonTransform.parseArray(jsonReader, new FrameParser());
          continue;
        case "name":
          {
            String name = jsonReader.nextString();
            if (name == null) {
              throw new NullPointerException("Null name");
            }
            jsonBuilder.name = name;
            continue;
          }
        case "importance":
          jsonBuilder.importance = jsonReader.nextInt();
          continue;
        default:
          jsonReader.skipValue();
          continue;
      }
    }
    jsonReader.endObject();
    return jsonBuilder.build();
  }

  @Override
  public void onUserEarnedReward(RewardItem rewardItem) {
    AppState registry = AppState.INSTANCE;
    RewardItem delegate = rewardItem;
    int amount;
    // A null reward item credits 0 points instead of failing.
    if (delegate != null) {
        amount = delegate.getAmount();
    } else {
      amount = 0;
    }
    // addPoints is called even when the amount is 0.
    registry.addPoints(amount);
  }
}
