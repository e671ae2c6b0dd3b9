/*
 * Empties and measures the app's caches. The clean methods recursively delete everything under a
 * directory but keep the directory itself. getTotalCacheSize adds the file lengths in both cache
 * directories and the four AppGlobals media directories, then formats the sum as a short size
 * string.
 */
package com.belnorex.hare.util;

import android.content.Context;

import com.belnorex.hare.AppGlobals;

import java.io.File;
import java.util.Locale;

/**
 * 缓存清理：应用的内外缓存目录和下载目录（/hare/Downloader/*）。目录本身保留，只删其中的内容。
 */
public class DataCleanUtil {

    /** 清除 /data/data/包名/cache 下的内容 */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /** 清除外部存储上的应用缓存（Android/data/包名/cache）下的内容 */
    public static void cleanExternalCache(Context context) {
        deleteContents(context.getExternalCacheDir());
    }

    /** 清除指定目录下的内容 */
    public static void cleanCustomCache(String dirPath) {
        deleteContents(new File(dirPath));
    }

    /** 缓存总大小：内外缓存目录加四个下载目录 */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        for (String dir : new String[]{AppGlobals.picDir, AppGlobals.apkDir, AppGlobals.voiceDir, AppGlobals.videoDir}) {
            size += sizeOf(new File(dir));
        }
        return formatSize(size);
    }

    private static void deleteContents(File dir) {
        // A null directory, or a plain file whose listFiles is null, ends the recursion here.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Children are emptied first because File.delete removes only a directory that is
            // already empty.
            deleteContents(f);
            f.delete();
        }
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] files = file.listFiles();
        // listFiles is null for a plain file, so its own length counts; an empty directory adds 0.
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += sizeOf(f);
        }
        return size;
    }

    /** 1023 → "1023B"，1536 → "1.50KB"，再往上 MB、GB */
    private static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        // At most two more divisions, so anything larger stays in GB: 1536 gives 1.50KB, and 3 *
        // 1024^3 gives 3.00GB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
