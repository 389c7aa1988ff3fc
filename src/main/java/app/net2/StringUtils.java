/*
 * Small text helpers: integers written with Western or Arabic-Indic digits depending on the app
 * language, random alphanumeric strings, and a loose email check.
 */
package app.net2;

import java.util.Random;

import app.settings.AppInfoUtils;
import text.IntegerText;

public class StringUtils {

    /**
     * Arabic-Indic digits zero to nine, indexed by digit value.
     */
    public static final char[] arabicDigits = new char[] {
            '\u0660', '\u0661', '\u0662', '\u0663', '\u0664', '\u0665', '\u0666', '\u0667', '\u0668', '\u0669'
    };

    public static char toLocalDigit(int digit, String lang) {
        // An out-of-range digit gives the NUL char. Only the exact tag "ar" picks Arabic-Indic
        // digits, so a tag such as "ar-EG" gets ASCII digits.
        if (digit < 0 || digit > 9) return 0;
        if (lang.equals("ar")) {
            return arabicDigits[digit];
        } else {
            return (char)(digit + '0');
        }
    }

    public static String formatNumber(int input) {
        final String lang = AppInfoUtils.getLanguageTag();
        String negative = "";
        int number = input;
        if (number < 0) {
            negative = "-";
            number = -number;
        }
        final StringBuilder sb = new StringBuilder();
        // Digits are prepended from the least significant: 305 gives "5", then "05", then "305".
        // Zero skips the loop and is filled in just below.
        while (number > 0) {
            sb.insert(0, toLocalDigit(number % 10, lang));
            number /= 10;
        }
        String result = sb.toString();
        if (result.isEmpty()) {
            result = String.valueOf(toLocalDigit(0, lang));
        }
        return IntegerText.concat(negative, result).toString();
    }

    public static String randomString(int length) {
        final Random random = new Random();
        final StringBuilder ranString = new StringBuilder();
        // 62 choices: lowercase letters, uppercase letters and digits, picked uniformly and
        // independently for each position.
        final String str = "zxcvbnmlkjhgfdsaqwertyuiopQWERTYUIOPASDFGHJKLZXCVBNM1234567890";

        for (int i = 0; i < length; i ++) {
            ranString.append(str.charAt(random.nextInt(str.length())));
        }
        return ranString.toString();
    }

    public static boolean isValidEmail(final String email) {
        if (email == null || email.isEmpty()) return false;
        final String data = email.trim();
        final int firstAtIndex = data.indexOf('@');
        final int lastAtIndex = data.lastIndexOf('@');
        final boolean atCorrect = lastAtIndex >= 0 && lastAtIndex == firstAtIndex;
        final boolean hasSpaces = data.indexOf(' ') >= 0;
        return atCorrect && !hasSpaces;
    }
}
