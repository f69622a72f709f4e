/*
 * Gathers static file helpers for external storage: the root path, existence checks that join a
 * folder and a name, deletion by full path and a readable size text. None of them keep any state.
 */
package com.torvovan.ibmcu.utils;

import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Files on the external storage (the download folders).
 */
public class JSDcardUtils {

    /**
     * The external storage root, with no trailing "/".
     */
    public static String getSDCardRootDir() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Strips trailing slashes but keeps a lone "/", so callers can append "/folder" without
        // doubling the slash.
        while (root.length() > 1 && root.endsWith("/")) {
            root = root.substring(0, root.length() - 1);
        }
        return root;
    }

    /**
     * True if dir + fileName is an existing file. dir must end with "/".
     */
    public static boolean isExistFile(String fileName, String dir) {
        if (fileName == null || dir == null) {
            return false;
        }
        // Plain concatenation, so dir "/sdcard/x" with name "a.pdf" checks "/sdcard/xa.pdf";
        // isFile is false for folders and missing paths.
        return new File(dir + fileName).isFile();
    }

    /**
     * Same check as isExistFile, for a video in the video folder.
     */
    public static boolean isExistVideoFile(String fileName, String dir) {
        return isExistFile(fileName, dir);
    }

    /**
     * Deletes the file at the full path; true if it is gone afterwards.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // A missing file counts as deleted, so this returns true; otherwise the result of delete
        // decides.
        return !file.exists() || file.delete();
    }

    /**
     * A size in bytes as text: "512B", "1.50KB", "3.20MB", "1.05GB".
     */
    public static String FormetFileSize(long size) {
        // Values reaching the formatter are at least 1.0, so "#" never drops a leading zero; 1536
        // gives 1.50KB and 1048576 gives 1.00MB. A negative size falls into the first branch, and
        // the decimal mark follows the default locale.
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
