/* Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served): answers from the in-app defaults, as the real client does before any fetch. */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    /** The app's defaults resource, res/xml/remote_config_defaults.xml (a defaultsMap of key/value entries). */
    static final String DEFAULTS_RESOURCE = "remote_config_defaults";

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();

    private FirebaseRemoteConfig(Context context) {
        // Defaults are loaded here by resource name when the instance is made; the real client has
        // no in-app defaults until the app calls setDefaultsAsync, and activated fetched values
        // override them. Without the resource, getLong gives 0 for every key.
        int id = context.getResources().getIdentifier(DEFAULTS_RESOURCE, "xml", context.getPackageName());
        if (id == 0) {
            return;
        }
        try (XmlResourceParser parser = context.getResources().getXml(id)) {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    defaults.put(key, parser.getText().trim());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Unreadable remote config defaults", e);
        }
    }

    /** The instance of the running app, read from the app's resources. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig(application());
        }
        return instance;
    }

    /** The value as a long; 0 when the key has no default or is not a number (as the real client). */
    public long getLong(String key) {
        try {
            return Long.parseLong(defaults.get(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The running application: no Context reaches getInstance(), so it is taken from the process. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
