/*
 * Static argument guards that throw NullPointerException naming the given type; isEmpty treats
 * whitespace-only strings as empty, so checkNullOrEmpty rejects them as well.
 */
package com.sydavan.qicaitaoke.utils;

public class HawkUtils {

    public static void checkNull(String type, Object obj) {
        if (obj == null) {
            throw new NullPointerException(type + " should not be null ");
        }
    }

    public static void checkNullOrEmpty(String type, String obj) {
        if (isEmpty(obj)) {
            throw new NullPointerException(type + "should not be null or empty");
        }
    }

    public static boolean isEmpty(String keyEvent) {
        return keyEvent == null || keyEvent.trim().length() == 0;
    }
}
