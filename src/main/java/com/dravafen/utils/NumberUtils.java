/*
 * Rewrites a string of ASCII digits in the script of the stored app language. It uses Gujarati
 * digits for 'gu', Devanagari digits for 'hi', and leaves the input unchanged for any other
 * language.
 */
package com.dravafen.utils;

import android.content.Context;

public class NumberUtils {
    /**
     * Reads the language again for each character. Example in Gujarati: '12' becomes '૧૨'. With
     * 'en', each pass resets the builder to the whole input, so 'abc' comes back as 'abc'. An
     * empty input returns an empty string in every language.
     */
    public static String getRegionalNumber(Context context, String input) {
        StringBuilder result = new StringBuilder();
        for (char symbol : input.toCharArray()) {
            if (SPUtils.getLanguage(context).equalsIgnoreCase(SPUtils.LANGUAGE_GUJARATI)) {
                result.append(getGujRegionalNumber(symbol));
            } else if (SPUtils.getLanguage(context).equalsIgnoreCase(SPUtils.LANGUAGE_HINDI)) {
                result.append(getHinRegionalNumber(symbol));
            } else {
                result = new StringBuilder(input);
            }
        }
        return result.toString();
    }

    /**
     * Maps '1' to '9' to Gujarati digits; the default case covers '0' and also turns any other
     * character, such as a space or a comma, into the Gujarati zero.
     */
    private static char getGujRegionalNumber(char digit) {
        switch (digit) {
            case '1':
                return '૧';
            case '2':
                return '૨';
            case '3':
                return '૩';
            case '4':
                return '૪';
            case '5':
                return '૫';
            case '6':
                return '૬';
            case '7':
                return '૭';
            case '8':
                return '૮';
            case '9':
                return '૯';
            default:
                return '૦';
        }
    }

    /**
     * Same mapping with Devanagari digits; any character other than '1' to '9' gives the
     * Devanagari zero, so '1,2' becomes '१०२'.
     */
    private static char getHinRegionalNumber(char digit) {
        switch (digit) {
            case '1':
                return '१';
            case '2':
                return '२';
            case '3':
                return '३';
            case '4':
                return '४';
            case '5':
                return '५';
            case '6':
                return '६';
            case '7':
                return '७';
            case '8':
                return '८';
            case '9':
                return '९';
            default:
                return '०';
        }
    }
}
