/*
 * The compressed flag must be the same when encoding and decoding: gzip output read as plain text
 * comes back garbled, and plain bytes fed to the gzip reader throw an IOException.
 */
package com.brirator.core.common.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Text codec of the SDK's transport and local files: UTF-8 text, gzip-compressed when asked, then
 * Base64 (no line breaks).
 */
public class Base64Coder {

    private Base64Coder() {
    }

    public static String encodeString(String text) {
        // Unlike compressAndEncode, a null text throws a NullPointerException here.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * @return the encoded text, or null when text is null or cannot be compressed
     */
    public static String compressAndEncode(String text, boolean compress) {
        if (text == null) {
            return null;
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        if (compress) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Closing the gzip stream at the end of this block writes the gzip trailer, so out
            // holds a complete stream only after it.
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(bytes);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            bytes = out.toByteArray();
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String decodeAndUnCompress(String text, boolean compressed) throws IOException {
        // Text that is not valid Base64 throws IllegalArgumentException rather than IOException.
        byte[] bytes = Base64.decode(text, Base64.DEFAULT);
        if (!compressed) {
            return new String(bytes, StandardCharsets.UTF_8);
        }
        return new String(readAll(new GZIPInputStream(new ByteArrayInputStream(bytes))), StandardCharsets.UTF_8);
    }

    public static String decodeAndUnCompress(InputStream inputStream, boolean compressed) throws IOException {
        // trim drops surrounding whitespace, such as a trailing newline in a file, before
        // decoding.
        return decodeAndUnCompress(new String(readAll(inputStream), StandardCharsets.UTF_8).trim(), compressed);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // Closes the stream it is given, so the caller must not use it afterwards.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
