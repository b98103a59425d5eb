/*
 * Stand-in for a Firebase Remote Config value (not served by the registry): one text value read
 * as the type asked for; text that is no number of that type throws IllegalArgumentException.
 */
package com.google.firebase.remoteconfig;

import java.nio.charset.StandardCharsets;

public class FirebaseRemoteConfigValue {
    private final String value;

    FirebaseRemoteConfigValue(String value) {
        this.value = value;
    }

    public String asString() {
        return value;
    }

    public long asLong() {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a long: " + value, e);
        }
    }

    public double asDouble() {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a double: " + value, e);
        }
    }

    public boolean asBoolean() {
        String text = value.trim().toLowerCase();
        if (text.matches("1|true|t|yes|y|on")) {
            return true;
        }
        if (text.matches("0|false|f|no|n|off|")) {
            return false;
        }
        throw new IllegalArgumentException("not a boolean: " + value);
    }

    public byte[] asByteArray() {
        return value.getBytes(StandardCharsets.UTF_8);
    }
}
