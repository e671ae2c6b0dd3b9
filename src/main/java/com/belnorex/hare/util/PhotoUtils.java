/*
 * Shrinks and stores photos. getSmallBitmap decodes a file at a power-of-two sample size, so the
 * longer side ends up at most 1280 pixels. compressAndSave writes a bitmap as an 80-quality JPEG
 * into the AppGlobals picture directory, named by the current time.
 */
package com.belnorex.hare.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belnorex.hare.AppGlobals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩：按尺寸缩小后以 JPEG 保存到图片目录
 */
public class PhotoUtils {

    private static final int MAX_SIDE = 1280;

    /**
     * 按采样率读取不超过 1280 像素边长的图片
     */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass only fills outWidth and outHeight; no pixel memory is allocated.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles until the longer side fits: a width of 4000 gives 2000 at sample 2 and 1000 at
        // sample 4, so the sample is 4.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 保存为 JPEG，返回保存路径，失败返回空串
     */
    public static String compressAndSave(Bitmap bitmap) {
        File dir = new File(AppGlobals.picDir);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }
}
