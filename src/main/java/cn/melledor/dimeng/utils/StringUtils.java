/*
 * Static checks for blank text, mainland mobile numbers and 18-character ID numbers, plus
 * formatters that turn metres and seconds into short Chinese text.
 */
package cn.melledor.dimeng.utils;

import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null 或只有空白时为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 大陆手机号：1[3-9] 开头共 11 位
     */
    public static boolean isPhone(String phone) {
        // matches must fit the whole string, so surrounding spaces or a +86 prefix fail.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 18 位身份证号：17 位数字加一位数字或 X
     */
    public static boolean isID_Number(String id) {
        return id != null && id.matches("\\d{17}[\\dXx]");
    }

    /**
     * 米转为“xx米”或“x.x公里”
     */
    public static String getFriendlyLength(int metres) {
        if (metres < 1000) {
            return metres + ChString.Meter;
        }
        // Keeps one decimal, so 1500 becomes "1.5" followed by the kilometre text; Locale.CHINA
        // keeps the dot as the separator.
        return String.format(Locale.CHINA, "%.1f", metres / 1000f) + ChString.Kilometer;
    }

    /**
     * 秒转为“x小时x分钟”“x分钟”或“x秒”
     */
    public static String getFriendlyTime(int seconds) {
        if (seconds >= 3600) {
            // Leftover seconds are dropped: 3725 gives 1小时2分钟.
            return seconds / 3600 + "小时" + seconds % 3600 / 60 + "分钟";
        }
        if (seconds >= 60) {
            return seconds / 60 + "分钟";
        }
        return seconds + "秒";
    }
}
