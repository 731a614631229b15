/*
 * Collects every server endpoint as a string built from one root that is read once, when the class
 * loads. Most endpoints end in a query key such as "?token=" or "?number=", so callers append the
 * value directly, and VP adds the token as a later parameter.
 */
package cn.melledor.dimeng.contants;

/**
 * 服务器地址
 * The root comes from the setting "dimeng.server" (a system property), which points the app at the server
 * on this machine; stubs/server listens there.
 */
public class Url {

    /**
     * Read only when the class initialises, so the property must be set before Url is first used;
     * later changes have no effect. Without it, a local default root is used.
     */
    public static final String URL_ROOT_NO_API = System.getProperty("dimeng.server", "http://127.0.0.1:8360");
    /**
     * API calls go under /api, while images use URL_ROOT_NO_API directly.
     */
    public static final String URL_ROOT = URL_ROOT_NO_API + "/api";

    /** 拼接token */
    public static final String VP = "&token=";
    /** 图片地址前缀 */
    public static final String URL_IMAGE = URL_ROOT_NO_API + "/uploads/";
    /** 上传图片 */
    public static final String UPLOAD_IMAGE = URL_ROOT + "/upload_image";

    // 登录
    public static final String GET_CODE = URL_ROOT + "/get_code";
    public static final String LOGIN = URL_ROOT + "/login";
    /**
     * BaseActivity appends the access token here, then "&refresh_token=" and the refresh token.
     */
    public static final String GET_TOKE = URL_ROOT + "/get_token?token=";
    /**
     * THIRD_AUTH_Bind expects a token appended, while THIRD_AUTH and both Alipay endpoints end
     * without a query.
     */
    public static final String THIRD_AUTH = URL_ROOT + "/third_auth";
    public static final String THIRD_AUTH_Bind = URL_ROOT + "/third_auth_bind?token=";
    public static final String THIRD_AUTH_ALIPAY = URL_ROOT + "/third_auth_alipay";
    public static final String THIRD_AUTH_ALIPAY_GET_USERINFO = URL_ROOT + "/third_auth_alipay_userinfo";

    // 首页 开锁 骑行
    public static final String SPLASH = URL_ROOT + "/splash";
    public static final String MAIN = URL_ROOT + "/main?token=";
    public static final String USER_BALANCE = URL_ROOT + "/user_balance?token=";
    /**
     * CAR_INFO and TRAIL take the bike number as their first query value.
     */
    public static final String CAR_INFO = URL_ROOT + "/car_info?number=";
    public static final String TRAIL = URL_ROOT + "/trail?number=";
    public static final String SECURITY = URL_ROOT + "/security";
    /**
     * BILLING and FINISH end in '?' with no key, so the caller supplies the whole query string.
     */
    public static final String BILLING = URL_ROOT + "/billing?";
    public static final String FINISH = URL_ROOT + "/finish?";

    // 钱包
    public static final String AUTH = URL_ROOT + "/auth?token=";
    public static final String DEPOSIT = URL_ROOT + "/deposit?token=";
    public static final String RECHARGE_TYPE = URL_ROOT + "/recharge_type?token=";
    public static final String RECHARGE = URL_ROOT + "/recharge?token=";
    public static final String MY_WALLET = URL_ROOT + "/my_wallet?token=";
    public static final String RETURN_DEPOSIT = URL_ROOT + "/return_deposit?token=";
    public static final String CONSUMPTION_RECORD = URL_ROOT + "/consumption_record?token=";
    public static final String RECHARGE_RECORD = URL_ROOT + "/recharge_record?token=";

    // 我的
    public static final String USER = URL_ROOT + "/user?token=";
    public static final String USER_INFO = URL_ROOT + "/user_info?token=";
    public static final String INFO_FORM = URL_ROOT + "/info_form?token=";
    public static final String UPDATED_PHONE = URL_ROOT + "/updated_phone?token=";
    public static final String CREDIT_RECORD = URL_ROOT + "/credit_record?token=";
    public static final String MY_TRIP = URL_ROOT + "/my_trip?token=";
    /**
     * The only endpoint here whose first query value is an id rather than a token or number.
     */
    public static final String MY_TRIP_DETAIL = URL_ROOT + "/my_trip_detail?id=";
    public static final String SHARE_TRALL = URL_ROOT + "/share_trail?token=";
    public static final String REPAIR_TYPE = URL_ROOT + "/repair_type?token=";
    public static final String REPAIR = URL_ROOT + "/repair?token=";
    /**
     * MyMsgListActivity appends the token directly to this one.
     */
    public static final String MY_MSG = URL_ROOT + "/my_msg?token=";
    /**
     * Has no query part, like SPLASH, SECURITY, GET_CODE and LOGIN; checkUpdate requests it as is.
     */
    public static final String VERSION = URL_ROOT + "/version";

    // 页面
    public static final String NEWLIST = URL_ROOT + "/newlist?token=";
    public static final String ACTIVITY = URL_ROOT + "/activity?token=";
    public static final String GUIDE = URL_ROOT + "/guide?token=";
}
