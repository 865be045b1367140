/*
 * Filename filter that accepts names ending in .mp4 or .png. The comparison is case-sensitive
 * because ignoreCase is false.
 */
package app.editor;

import java.io.File;
import java.io.FilenameFilter;

import kotlin.text.StringsKt;

public final class MediaFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File file, String str) {
        return StringsKt.endsWith(str, ".mp4", false) | StringsKt.endsWith(str, ".png", false);
    }
}
