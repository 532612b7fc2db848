package core.app.utils;

import android.text.TextUtils;

import com.google.gson.Gson;

public class AKJsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * Parses JSON into the given class. Returns null for null, blank or malformed JSON.
     */
    public static <T> T toBean(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json) || json.trim().isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
