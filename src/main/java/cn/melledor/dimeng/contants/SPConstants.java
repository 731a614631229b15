package cn.melledor.dimeng.contants;

/**
 * SharedPreferences 的文件名和键
 */
public class SPConstants {
    /** 存储文件名 */
    public static final String SHARED_PREFERENCE_NAME = "dimeng_sp";
    /** 是否已登录 */
    public static final String HAS_LOGGED = "has_logged";
    /** 是否第一次启动 */
    public static final String IS_FIRST_LAUNCH = "is_first_launch";
}
