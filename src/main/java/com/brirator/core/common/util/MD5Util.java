package com.brirator.core.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of text, as the request and reply signatures use it.
 */
public class MD5Util {

    private MD5Util() {
    }

    /**
     * @return the lower-case hex MD5 of the UTF-8 bytes of text
     */
    public static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // & 0xff turns the signed byte into 0 to 255, so "%02x" always gives two digits:
                // byte -1 becomes "ff", byte 10 becomes "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5.
            throw new IllegalStateException(e);
        }
    }
}
