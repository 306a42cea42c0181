/*
 * Hex-encodes a string by adding each of its bytes to a byte of the current time in milliseconds,
 * then appends "#currentTimeMillis=" and that time. Any exception, such as one from a null input,
 * yields an empty string.
 */
package com.miui.miwallpaper.miweatherwallpaper.util;

public class EncodeUtil {

    private static final String HEX_STRING = "0123456789abcdef";

    public static String encodeStr(String logStr) {
        try {
            String currentTimeMillis = String.valueOf(System.currentTimeMillis());
            return encodeStr(logStr, currentTimeMillis) + "#" + "currentTimeMillis" + "=" + currentTimeMillis;
        } catch (Exception e) {
            return "";
        }
    }

    private static String encodeStr(String logStr, String encodeKey) {
        byte[] logStrBytes = logStr.getBytes();
        byte[] encodeKeyBytes = encodeKey.getBytes();
        StringBuilder encodeStr = new StringBuilder(logStrBytes.length * 2);
        for (int i = 0; i < logStrBytes.length; i++) {
            // Walks the key bytes backwards and wraps round: with key "123", byte i=0 pairs with
            // '3', so 'A' (65) + 51 = 116 is written as "74". Only the low 8 bits of each sum are
            // written.
            int j = (encodeKeyBytes.length - (i % encodeKeyBytes.length)) - 1;
            encodeStr.append(HEX_STRING.charAt(((logStrBytes[i] + encodeKeyBytes[j]) & 240) >> 4));
            encodeStr.append(HEX_STRING.charAt((logStrBytes[i] + encodeKeyBytes[j]) & 15));
        }
        return encodeStr.toString();
    }
}
