/*
 * Renders a view into a bitmap of its current size and saves it through BitmapUtil.SavePhoto under
 * one fixed name, so each shot replaces the previous file.
 */
package cn.melledor.dimeng.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.IOException;

/**
 * 截取 View 的图像
 */
public class ScreenShot {

    /**
     * 把 view 画成图片保存
     *
     * @return 图片路径，保存失败时为 null
     */
    public static String shoot(Activity activity, View view) {
        // The view must already be laid out, because createBitmap throws when the width or height
        // is 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try {
            return BitmapUtil.SavePhoto(bitmap, "screenshot.jpg");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
