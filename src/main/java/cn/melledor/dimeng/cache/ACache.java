/*
 * Creates, per name, a folder under the app's cache directory and holds it; get returns a new
 * instance on each call, and mkdirs leaves an existing folder as it is.
 */
package cn.melledor.dimeng.cache;

import android.content.Context;

import java.io.File;

/**
 * 文件缓存：每个名字对应应用缓存目录下的一个文件夹
 */
public class ACache {
    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        mCacheDir.mkdirs();
    }

    public static ACache get(Context context, String cacheName) {
        return new ACache(new File(context.getCacheDir(), cacheName));
    }
}
