/*
 * Each call builds a new Handler on the main looper, so posted work runs on the UI thread.
 */
package cn.melledor.dimeng.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * 线程工具
 */
public class ThreadManager {

    /**
     * 主线程的 Handler
     */
    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
