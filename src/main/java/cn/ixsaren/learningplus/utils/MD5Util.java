/*
 * Hashes the UTF-8 bytes of a string with MD5 and returns 32 lower-case hex characters; a null
 * input is hashed as the text "null" through String.valueOf.
 */
package cn.ixsaren.learningplus.utils;

import java.security.MessageDigest;

/**
 * MD5 工具: lower-case hex, used for file names.
 */
public class MD5Util {

    public static String str2Md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(str).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // Masking with 0xff turns each signed byte into 0 to 255 first, so a byte of -1 prints
            // as "ff".
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
