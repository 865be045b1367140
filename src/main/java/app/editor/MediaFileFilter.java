package app.editor;

import java.io.File;
import java.io.FilenameFilter;

public final class MediaFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File file, String str) {
        // "|" runs both checks. A name passes if either one accepts it.
        return y8.e_2.n(str, ".mp4") | y8.e_2.n(str, ".png");
    }
}
