/*
 * Punycode constants (the ACE prefix, also held pre-encoded) and two bootstring helpers: bias
 * adaptation and the mapping from digit to character.
 */
package punycode;

import codec.EncodedText;

public final class Punycode {
    public static final String PREFIX = "xn--";
    
    public static final EncodedText encodedPrefix = EncodedText.Companion.encode(PREFIX);
    
    
    public static final Punycode INSTANCE = new Punycode();
    
    private Punycode() {}
    
    // Bias adaptation applied after each encoded delta.
    public static int adapt(int delta, int numPoints, boolean firstTime) {
        // The first adaptation divides by 700 and later ones divide by 2.
        delta /= (firstTime) ? 700 : 2;
        delta += delta / numPoints;
    
        int k = 0;
        while (delta > 455) {
            delta /= 35;
            k += 36;
        }
        // For example, adapt(1000, 1, true) gives 1000/700 = 1, then 1 + 1 = 2, which is at most
        // 455, so the result is 0 + 72/40 = 1.
        return k + ((36 * delta) / (delta + 38));
    }
    
    public static int digitToChar(int digit) {
        // Digits 0 to 25 map to 'a' to 'z' (0 gives 97), and 26 to 35 map to '0' to '9' (26 gives
        // 48).
        if (digit < 26) {
            return digit + 97;
        }
        if (digit >= 36) {
            throw new IllegalStateException(("unexpected digit: " + digit).toString());
        }
        return digit + 22;
    }
}
