/*
 * Holds the app's custom permission name for JPush push messages.
 */
package cn.melledor.dimeng;

public final class Manifest {
    public static final class permission {
        /** 极光推送自定义权限 */
        public static final String JPUSH_MESSAGE = "cn.melledor.dimeng.permission.JPUSH_MESSAGE";
    }
}
