package app.util;

import android.text.TextUtils;

public class PhoneNumberFormatter {

    public static String removeSpaces(String text) {
        // Null stays null.
        return text == null ? null : text.replace(" ", "");
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhoneNumber(String text) {
        // The whole string must match, so spaces or a leading +86 fail. Remove spaces first.
        return text != null && text.matches("1\\d{10}");
    }

    /**
     * "13800138000" becomes "138 0013 8000"; anything that is not 11 digits is returned as it is.
     */
    public static String formatWithSpaces(String text) {
        // Null and empty text are returned as they are.
        if (TextUtils.isEmpty(text) || !text.matches("\\d{11}")) {
            return text;
        }
        return text.substring(0, 3) + " " + text.substring(3, 7) + " " + text.substring(7);
    }
}
