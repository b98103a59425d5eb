/*
 * Converts between bytes and lowercase hex text, two characters per byte.
 */
package com.brirator.core.common.util;

@SuppressWarnings({"AccessStaticViaInstance", "ForLoopReplaceableByForEach"})
public class HexUtil {

    private static final String HEX_CHARS = "0123456789abcdef";

    private HexUtil() {
        // Do nothing.
    }

    public static String toHexString(byte[] block) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < block.length; i++) {
            // The 0x0F mask drops sign extension, so byte -1 gives 15 for both nibbles and becomes
            // "ff".
            buf.append(HEX_CHARS.charAt((block[i] >>> 4) & 0x0F));
            buf.append(HEX_CHARS.charAt(block[i] & 0x0F));
        }
        return buf.toString();
    }

    public static byte[] toByteArray(String hexString) {
        // An odd-length string loses its last character, and "a1" yields the single byte 0xA1.
        byte[] out = new byte[hexString.length() / 2];
        for (int i = 0, idx = 0; idx < out.length; idx++) {
            out[idx] = (byte) (Character.digit(hexString.charAt(i++), 16) << 4 | Character.digit(hexString.charAt(i++), 16));
        }

        return out;
    }

}
