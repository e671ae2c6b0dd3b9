/*
 * Writes a bitmap as a 90-quality JPEG at dir/fileName, creating parent directories first. Returns
 * the absolute path, or an empty string when compress reports failure or any exception is thrown.
 */
package com.belnorex.hare.view.cameralibrary;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把拍到的画面存成 JPEG
 */
public class BitmapSaver {

    /** 返回保存的路径，失败返回空串 */
    public static String saveBitmap(String dir, String fileName, Bitmap bitmap) {
        File file = new File(dir, fileName);
        try {
            file.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(file);
            boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            return ok ? file.getAbsolutePath() : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
