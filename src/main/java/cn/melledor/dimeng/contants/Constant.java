/*
 * Holds the last known location as static fields, 0.0 until first written.
 */
package cn.melledor.dimeng.contants;

/**
 * 全局常量
 */
public class Constant {
    /** 最近一次定位的纬度、经度（MainActivity 写入） */
    public static double Latitude;
    public static double Longitude;
}
