package com.sydavan.qicaitaoke.utils.transformation;

import android.text.TextUtils;

import java.net.URLDecoder;

/**
 * Makes a link from the server usable as an Intent's data.
 */
public class UriUtils {

    /**
     * Trims the link, undoes URL escaping ("asuxapp%3A%2F%2F..." -> "asuxapp://...") and gives a
     * link without a scheme "http://". Null stays "".
     */
    public static String dealWithUri(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return "";
        }
        String result = uri.trim();
        if (result.contains("%")) {
            try {
                result = URLDecoder.decode(result, "UTF-8");
            } catch (Exception ignored) {
                // keep the text as it was
            }
        }
        if (!result.contains("://")) {
            result = "http://" + result;
        }
        return result;
    }
}
