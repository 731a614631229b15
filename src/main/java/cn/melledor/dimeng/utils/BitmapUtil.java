/*
 * Loads local images at a reduced size and writes bitmaps as JPEG files into a dm folder on
 * external storage; the two methods do not depend on each other.
 */
package cn.melledor.dimeng.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缩放与保存
 */
public class BitmapUtil {

    /**
     * 按 2 的倍数缩小读入本地图片，使其不超过 width x height
     *
     * @return 解码失败时为 null
     */
    public static Bitmap resizeLocalImage(String path, int width, int height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixel memory is allocated; outWidth and
        // outHeight stay non-positive when the file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles the sample size until both sides fit. For example, 3000x2000 into 800x800 goes
        // 1, then 2 (1500x1000), then 4 (750x500), giving a sampleSize of 4.
        while (options.outWidth / sampleSize > width || options.outHeight / sampleSize > height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 以 JPEG 保存到外部存储的 dm 目录
     *
     * @return 保存的文件路径
     */
    public static String SavePhoto(Bitmap bitmap, String name) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "dm");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            // Closing in finally releases the file even if compress or flush throws, and the
            // IOException still reaches the caller.
            out.close();
        }
        return file.getAbsolutePath();
    }
}
