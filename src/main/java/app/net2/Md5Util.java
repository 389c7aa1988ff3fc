/*
 * Returns the 32-character lowercase hex MD5 of a string's bytes in the platform default charset.
 * Null or empty input gives an empty string.
 */
package app.net2;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5Hex(String md5Text) {
        if (md5Text == null || md5Text.isEmpty()) {
            return "";
        }

        String result_string = "";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] result = messageDigest.digest(md5Text.getBytes());
            StringBuilder buffer = new StringBuilder();
            for (byte b : result) {
                // Masking with 0xff turns the signed byte into 0 to 255. A byte 0x0A gives "a",
                // which is padded below to "0a" so each byte takes exactly two characters.
                int number = (int) (b & 0xff);
                String str = Integer.toHexString(number);
                if (str.length() == 1) {
                    buffer.append("0");
                }
                buffer.append(str);
            }
            result_string = buffer.toString();
        } catch (NoSuchAlgorithmException e) {
            e.getMessage();
        }

        return result_string;
    }
}
