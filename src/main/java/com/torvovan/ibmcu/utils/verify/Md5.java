/*
 * Hashes text with the platform MD5 digest and renders the 16 bytes as 32 hex characters.
 */
package com.torvovan.ibmcu.utils.verify;

import java.security.MessageDigest;

/**
 * MD5 digest as the server expects passwords: 32 lowercase hex digits of the UTF-8 bytes.
 */
public class Md5 {

    public static String md5(String text) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] digest = md.digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder(32);
        for (byte b : digest) {
            // Masking each nibble with 0xf handles negative bytes: 0xAB (-85) yields 'a' then 'b',
            // and 0x05 keeps its leading '0'.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16));
            sb.append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
