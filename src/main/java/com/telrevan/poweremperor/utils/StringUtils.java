/*
 * Checks form input: null counts as empty, and phone numbers are matched with a regex.
 */
package com.telrevan.poweremperor.utils;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * An 11-digit mobile number starting with 1.
     */
    public static boolean isPhone(String phone) {
        // matches needs the whole text to fit, so spaces or a leading + fail.
        return phone != null && phone.matches("1\\d{10}");
    }
}
