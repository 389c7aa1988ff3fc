/*
 * Converts between byte arrays and Base64 text in the URL-safe alphabet, without padding or line
 * breaks, and passes null straight through in both directions.
 */
package app.util3;

import android.util.Base64;

public final class Base64Utils {

  public static byte[] decodeBase64(String enc) {
    if (enc == null) {
      return null;
    }
    return Base64.decode(enc, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
  }

  public static String encodeBase64(byte[] data) {
    if (data == null) {
      return null;
    }
    return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
  }
}
