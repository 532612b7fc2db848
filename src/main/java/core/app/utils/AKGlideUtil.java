package core.app.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.signature.EmptySignature;

import java.io.File;
import java.security.MessageDigest;

public class AKGlideUtil {

    /**
     * The file of an image that Glide has already loaded from this url and kept in its disk cache
     * (the source data, as DiskCacheStrategy.ALL / AUTOMATIC keep it), or null when it is not
     * there. Only looks the file up, so it is safe on the main thread.
     */
    public static File getGlidetCacheFile(String url) {
        Context context = AKActivityUtil.INSTANCE.getApplication();
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        // Same digest as Glide's DataCacheKey(GlideUrl(url), EmptySignature).
        final GlideUrl sourceKey = new GlideUrl(url);
        Key dataKey = new Key() {
            @Override
            public void updateDiskCacheKey(MessageDigest messageDigest) {
                sourceKey.updateDiskCacheKey(messageDigest);
                EmptySignature.obtain().updateDiskCacheKey(messageDigest);
            }
        };
        String safeKey = new SafeKeyGenerator().getSafeKey(dataKey);
        File dir = new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
        // DiskLruCache keeps value 0 of an entry in "<key>.0".
        File file = new File(dir, safeKey + ".0");
        return file.isFile() ? file : null;
    }
}
