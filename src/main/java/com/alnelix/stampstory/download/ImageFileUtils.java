/*
 * Resolves relative image filenames against the app's internal files directory, then checks for or
 * deletes the files there. init must run first to set the base directory. resolvePath joins that
 * base and a filename, and it returns null when the canonical result lies outside the directory.
 * exists and deleteFile both go through resolvePath, so they never touch a file outside the base.
 */
package com.alnelix.stampstory.download;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Utility class for image operations
 */
public class ImageFileUtils {
    private static String filesDirPath = null;
    private static boolean initialized = false;


    public static void init(Context cxt) {
        if (!initialized) {
            filesDirPath = new ContextWrapper(cxt).getFilesDir() + "/";
        }
    }

    /**
     * Returns false for an empty name, or for one that resolves outside the files directory,
     * before it looks at the file system.
     */
    public static boolean exists(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return false;
        }

        String resolvedPath = resolvePath(filepath);
        if (null == resolvedPath) {
            return false;
        }

        File _imageFile = new File(resolvedPath);
        return _imageFile.exists();
    }

    /**
     * Uses the path exactly as given, without resolving it against the files directory.
     */
    public static boolean existsAtPath(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return false;
        }

        File _imageFile = new File(filepath);
        return _imageFile.exists();
    }

    public static String resolvePath(String filename) {
        String path = filesDirPath + filename;
        if (null != filesDirPath && !isInsideFilesDir(path)) {
            return null;
        }
        return path;
    }

    private static boolean isInsideFilesDir(String path) {
        try {
            String base = new File(filesDirPath).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator makes both the base directory itself and a sibling such as
            // "files2" fail this test. A name like "../x" also fails once it is canonicalised.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(String filename) {
        if (!exists(filename)) {
            return false;
        }

        File _imageFile = new File(resolvePath(filename));
        return _imageFile.delete();
    }
}
