/*
 * Encodes a bitmap as PNG bytes and can recycle it afterwards; PNG ignores the quality value of
 * 100, and the bytes are already in the stream when the recycle happens.
 */
package cn.melledor.dimeng.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 分享用的工具
 */
public class Util {

    /**
     * 图片转为 PNG 字节（微信缩略图）
     *
     * @param needRecycle 转换后是否回收原图
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
