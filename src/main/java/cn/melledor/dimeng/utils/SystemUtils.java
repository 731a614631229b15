/*
 * Reports whether the active network is connected; a missing ConnectivityManager and having no
 * active network both count as offline.
 */
package cn.melledor.dimeng.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 系统相关工具
 */
public class SystemUtils {

    /**
     * 是否有可用的网络连接
     */
    public static boolean checkNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
