/*
 * Stand-in for the SDK maker's packer, whose format is unknown: it reads Base64 into UTF-8 text.
 */
package com.yl.pack;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class YLPacker {
    /**
     * @return the unpacked text, or null for null or for input that is not Base64
     */
    public static String unpack(String data) {
        if (data == null) {
            return null;
        }
        try {
            return new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
