package cn.melledor.dimeng;

import android.app.Application;
import android.graphics.Typeface;

/**
 * 应用入口
 */
public class BaseApplication extends Application {

    /** 数字显示用的字体（钱包、骑行、开锁页面） */
    public static Typeface TEXT_TYPE;

    @Override
    public void onCreate() {
        super.onCreate();
        // The app ships no font file of its own, so the numbers use the system default face.
        TEXT_TYPE = Typeface.DEFAULT;
    }
}
