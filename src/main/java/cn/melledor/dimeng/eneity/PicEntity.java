/*
 * Pairs a chosen image's file path with its decoded thumbnail; both are set once in the
 * constructor and only read afterwards.
 */
package cn.melledor.dimeng.eneity;

import android.graphics.Bitmap;

/**
 * 已选图片：保存路径和缩略图
 */
public class PicEntity {
    private String path;
    private Bitmap bitmap;

    public PicEntity(String path, Bitmap bitmap) {
        this.path = path;
        this.bitmap = bitmap;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
