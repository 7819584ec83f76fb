/*
 * Path helpers that create, rename, write and delete files, and turn sizes and names into display
 * strings. Paths are built by joining a directory string and a name.
 */
package cn.ixsaren.learningplus.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 文件工具. Directory arguments end with "/" and are joined to names directly.
 */
public class FileUtils {

    public static boolean checkFileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Creates the directory when missing, then the empty file; null when that fails.
     */
    public static File createNewFile(String dir, String name) {
        File file = new File(dir + name);
        try {
            File parent = file.getParentFile();
            if (parent != null) parent.mkdirs();
            // createNewFile returns false when the file already exists; that still counts as
            // success here, and the existing file is returned.
            file.createNewFile();
            return file;
        } catch (IOException e) {
            LogerUtil.e("FileUtils", e.getMessage());
            return null;
        }
    }

    public static File createNewFileByPath(String dir, String name) {
        return createNewFile(dir, name);
    }

    public static long getFileSize(String path) {
        return new File(path).length();
    }

    /**
     * The suffix without the dot ("" when none); a URL's query is left out.
     */
    public static String getFileSuffix(String name) {
        int q = name.indexOf('?');
        if (q >= 0) name = name.substring(0, q);
        int dot = name.lastIndexOf('.');
        // A dot before the last slash belongs to a directory, so "a.b/c" gives "" and "x.jpg?v=2"
        // gives "jpg".
        return dot < 0 || dot < name.lastIndexOf('/') ? "" : name.substring(dot + 1);
    }

    public static boolean renameFile(String dir, String from, String to) {
        File target = new File(dir + to);
        // Any existing target is deleted first, and it stays deleted even if the rename then
        // fails.
        target.delete();
        return new File(dir + from).renameTo(target);
    }

    public static void writeFile(String content, String dir, String fileName) {
        new File(dir).mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(dir + fileName);
            // Written as UTF-8, replacing any earlier content of the file.
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            LogerUtil.e("FileUtils", e.getMessage());
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // For example, 1536 gives "1.50K" and 3145728 gives "3.00M".
        if (size < 1024) return size + "B";
        if (size < 1024 * 1024) return df.format(size / 1024.0) + "K";
        // The int product 1073741824 still fits in an int, so the comparison with the long size is
        // exact.
        if (size < 1024 * 1024 * 1024) return df.format(size / 1048576.0) + "M";
        return df.format(size / 1073741824.0) + "G";
    }

    public static String replaceBlank(String str) {
        // \s removes every whitespace character, including tabs and newlines; null becomes "".
        return str == null ? "" : str.replaceAll("\\s", "");
    }

    /** Deletes a file or a whole directory tree. */
    public static boolean delete(File file) {
        // Children go first because a directory must be empty before it can be deleted; the result
        // reports only the top file's deletion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        return file.delete();
    }
}
