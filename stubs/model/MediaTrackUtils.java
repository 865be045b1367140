// Stand-in for the Crashlytics report model's charset constant (not served; named as ComponentAdapter names it).
package model;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class MediaTrackUtils {
    public static final Charset CHARSET = StandardCharsets.UTF_8;

    private MediaTrackUtils() {
    }
}
