package com.zalvabex.os7.extra;

public class CheckValidation {

    /**
     * True when the text is not null and not blank.
     */
    public static boolean isValidText(String text) {
        return text != null && text.trim().length() > 0;
    }
}
