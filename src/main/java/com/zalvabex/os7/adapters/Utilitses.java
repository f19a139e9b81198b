package com.zalvabex.os7.adapters;

public class Utilitses {

    /**
     * Upper-cases the first letter: "light rain" becomes "Light rain".
     */
    public static String capitalize(String text) {
        if (text == null || text.length() == 0) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
