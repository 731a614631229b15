package cn.melledor.dimeng.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class ToastUtils {

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * 带标题的提示，显示为“标题：内容”
     */
    public static void show(Context context, String message, String title) {
        show(context, title + "：" + message);
    }
}
