// Stand-in for CacheWebView: the file extensions of the static resources that are cached.
package ren.yale.android.cachewebviewlib.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class CacheExtensionConfig {
    private final Set<String> statics = new HashSet<>(Arrays.asList(
            "js", "css", "ico", "png", "jpg", "jpeg", "gif", "bmp", "webp", "svg",
            "ttf", "otf", "woff", "woff2", "eot"));

    public boolean canCache(String extension) {
        return extension != null && statics.contains(extension.toLowerCase());
    }
}
