/*
 * Shows toasts and re-posts calls from other threads to the main looper before making them; the
 * titled form puts the title before the message with a full-width colon.
 */
package cn.melledor.dimeng.utils;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class ToastUtils {

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * 其他线程（如网页的 JavaScript 接口）要的提示交给主线程显示
     */
    public static void show(final Context context, final String message, final int duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Runs again on the main thread, where the looper check passes and the toast
                    // is shown.
                    show(context, message, duration);
                }
            });
            return;
        }
        Toast.makeText(context, message, duration).show();
    }

    /**
     * 带标题的提示，显示为“标题：内容”
     */
    public static void show(Context context, String message, String title) {
        show(context, title + "：" + message);
    }
}
