/*
 * Creates folders on external storage and downloads images into one of them, decoding each saved
 * file to a Bitmap.
 */
package com.tellelix.recruit.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class BitmapUtils {
    /** 在SD卡上创建目录 */
    public static File createDirOnSDCard(String dir) {
        File file = new File(Environment.getExternalStorageDirectory(), dir);
        // The result is ignored because the folder may already exist; the File is returned either
        // way.
        file.mkdirs();
        return file;
    }

    /** 下载图片，并存入广告图片缓存目录 Recruit/Images */
    public static Bitmap getBitmap(String url) {
        try {
            File file = HttpUtils.downloadFile(url, createDirOnSDCard("Recruit/Images"));
            // This call blocks on the network, so call it off the main thread. It also returns
            // null if the saved file cannot be decoded.
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
