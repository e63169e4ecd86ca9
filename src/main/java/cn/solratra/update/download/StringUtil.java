/*
 * Holds string helpers for the download code; isBlank returns true for null, for empty text, or
 * for text whose every character is at most U+0020, since trim strips those, so a tab-and-space
 * string is blank and "a " is not.
 */
package cn.solratra.update.download;

import java.util.Random;

public final class StringUtil {

    /**
     * Random.
     */
    private static Random random = new Random();

    /**
     * The Constant NUMS.
     */
    private static final StringBuffer NUMS = new StringBuffer("0123456789");

    /**
     * The Constant LETTERS.
     */
    private static final StringBuffer LETTERS = new StringBuffer("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");

    /**
     * The Constant NUMS_AND_LETTERS.
     */
    private static final StringBuffer NUMS_AND_LETTERS = new StringBuffer("0123456789" + "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");

    public static boolean isBlank(String str) {
        return (str == null || (str.trim().length() == 0));

    }
}
