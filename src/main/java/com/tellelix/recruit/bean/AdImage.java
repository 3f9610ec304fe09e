/*
 * Pairs an ad image's path with its decoded bitmap. The bitmap stays null until a caller sets it,
 * so check it before drawing.
 */
package com.tellelix.recruit.bean;

import android.graphics.Bitmap;

/**
 * 广告图片
 */
public class AdImage {
    private String img_path;
    private Bitmap bitmap;

    public String getImg_path() {
        return img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
