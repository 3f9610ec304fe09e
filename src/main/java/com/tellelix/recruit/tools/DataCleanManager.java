/*
 * Reports and clears the app's internal and external cache folders, walking each tree recursively.
 * Both methods tolerate a null folder, which getExternalCacheDir returns when external storage is
 * unavailable.
 */
package com.tellelix.recruit.tools;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

/**
 * 缓存管理：统计与清除应用的缓存目录（内部与外部）
 */
public class DataCleanManager {
    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return Formatter.formatFileSize(context, size);
    }

    public static void clearAllCache(Context context) {
        // Only the contents are removed; the two cache folders themselves stay.
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File dir) {
        long size = 0;
        // listFiles returns null for an unreadable folder, so such a folder adds nothing to the
        // size.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getFolderSize(file) : file.length();
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Emptying a folder first lets delete() succeed on it. For a plain file, the
                // recursive call finds no children and returns.
                deleteContents(file);
                file.delete();
            }
        }
    }
}
