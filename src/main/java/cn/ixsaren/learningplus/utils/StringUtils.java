/*
 * Checks for blank strings and reads a dotted version as one number.
 */
package cn.ixsaren.learningplus.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * "1.2.3" gives 123; -1 when the version can't be read.
     */
    public static int replaceDot(String version) {
        try {
            // The dots are dropped, not weighted, so "1.10" gives 110 and "2.0" gives 20.
            return Integer.parseInt(version.trim().replace(".", ""));
        } catch (Exception e) {
            return -1;
        }
    }
}
