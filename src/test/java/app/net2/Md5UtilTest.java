package app.net2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The account screens send a password only as Md5Util's hex digest. */
public class Md5UtilTest {

    @Test
    public void passwordDigestIsLowercaseHexAndEmptyForNoText() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5Hex("abc"));
        // bytes below 0x10 keep their leading "0"
        assertEquals("0000000018e6137ac2caab16074784a6", Md5Util.md5Hex("jk8ssl"));
        assertEquals("", Md5Util.md5Hex(""));
        assertEquals("", Md5Util.md5Hex(null));
    }
}
