/*
 * Measures and empties the app's internal and external cache directories, walking each tree
 * recursively. The size is summed over both roots and turned into a short string whose unit is
 * picked by magnitude; clearing removes everything beneath the roots.
 */
package com.welvedor.mall.utils;

import com.welvedor.mall.MallApplication;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存大小与清除（内部缓存 + 外部缓存目录）
 */
public class FileUtils {

    /**
     * 缓存总大小，如 "1.2MB"
     */
    public static String getTotalCacheSize() {
        long size = getFolderSize(MallApplication.getInstance().getCacheDir())
                + getFolderSize(MallApplication.getInstance().getExternalCacheDir());
        // "0.#" keeps at most one decimal and drops a trailing zero, e.g. 1536 bytes gives "1.5KB"
        // and 2048 gives "2KB".
        DecimalFormat df = new DecimalFormat("0.#");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / 1024.0 / 1024.0) + "MB";
        }
        return df.format(size / 1024.0 / 1024.0 / 1024.0) + "GB";
    }

    public static void clearAllCache() {
        deleteContents(MallApplication.getInstance().getCacheDir());
        deleteContents(MallApplication.getInstance().getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        // A null root, such as an external cache directory that is not available, counts as zero.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a non-directory or on an I/O error; that is treated as having
        // no children.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 删除目录下的内容，保留目录本身
     */
    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are emptied first because File.delete fails on a directory that is not
                // empty.
                deleteContents(child);
                child.delete();
            }
        }
    }
}
