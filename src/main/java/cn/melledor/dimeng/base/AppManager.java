/*
 * Keeps a process-wide list of live activities so any screen can finish others, for example the
 * whole stack before the login screen.
 */
package cn.melledor.dimeng.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 管理：BaseActivity 创建时加入，销毁时移除
 */
public class AppManager {
    private static AppManager sInstance;
    private final List<Activity> mActivities = new ArrayList<>();

    private AppManager() {
    }

    /**
     * synchronized so concurrent first calls create only one instance.
     */
    public static synchronized AppManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppManager();
        }
        return sInstance;
    }

    public void addActivity(Activity activity) {
        // Duplicates are not checked; an activity added twice needs two removes.
        mActivities.add(activity);
    }

    public void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * 结束指定类的 Activity
     */
    public void killActivity(Class<?> cls) {
        // Iterates a copy, because a finished activity removes itself on destroy.
        for (Activity activity : new ArrayList<>(mActivities)) {
            // Matches the exact class only, so subclasses of cls are left running.
            if (activity.getClass().equals(cls)) {
                mActivities.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 结束所有 Activity
     */
    public void killAllActivity() {
        List<Activity> all = new ArrayList<>(mActivities);
        // The list is emptied before finishing, so the removeActivity call in each onDestroy finds
        // nothing, and the loop runs over the copy.
        mActivities.clear();
        for (Activity activity : all) {
            activity.finish();
        }
    }
}
