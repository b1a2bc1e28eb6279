/*
 * String and int constants shared across the app: server addresses, user-facing messages,
 * consignment status and type codes, and preference keys. HOST_URL is assembled from Base_URL when
 * the class is first loaded. ActivityUtil maps the status and type codes to labels and images, and
 * the token key decides whether requests carry a token.
 */
package com.vellenia.cmc.chlogistical.util;

/**
 * @note 存放内部参数
 */
public class ContentUtil {
    public static final String APPKEY = "CHWL_ANDROID";
    //分页
    public static final int PageSize = 10;
    /***
     * 全局变量无数据提示
     */
    public static final String NO_MORE = "已经到底了";
    public static final String NO_DATA = "没有数据";
    public static final String No_Net = "没有网络连接,请打开网络连接";
    public static final String No_Login = "登录信息过期,请重新登录";
    public static final String NOSAME_PWD = "两次密码不相同";
    public static final String UPDATE_PWD_SUCCESS = "修改密码成功";
    public static final String EMPTY_ERROR = "不能为空";
    public static final String PARAM_ERROR = "参数异常";
    public static final String Connect_Fail = "无法连接服务器,请稍后重试";


    //图片路径接口地址
    // 系统属性 chlogistical.base_url 可把接口根地址指向别处(如本机的后端替身 http://127.0.0.1:<port>)
    public static final String Base_URL = System.getProperty("chlogistical.base_url", "https://www.logistics-host.example");
    public static final String IMAGE_URL = "http://www.logistics-host.example";
    private static final String Api_URL = "/app/chihu";
    /**
     * Evaluated once when ContentUtil is initialized, so the system property must be set before
     * the class is first used; with the default it is Base_URL followed by /app/chihu/, and
     * HttpHelper appends each endpoint path to it.
     */
    public static final String HOST_URL = Base_URL + Api_URL + "/";

    //当前数据来源
    public static final String dataSource_Img = "CHIHU_1";

    //运单运输状态
    public static final String Consignment_status_ing = "YSZ";//运输中
    public static final String Consignment_status_end = "YJH";//已交货
    public static final String Consignment_status_wait = "DTH";//待提货
    /**
     * ALL and ZC have no case in ActivityUtil.getStatusName or getStatusImg, so they map to "" and
     * 0 there.
     */
    public static final String Consignment_status_all = "ALL";//全部
    public static final String Consignment_status_Normal = "ZC";//正常
    public static final String Consignment_status_UnNormal = "YC";//异常

    //运单类型
    public static final String Consignment_type_chwl = "1";
    public static final String Consignment_type_tttw = "2";
    public static final String Consignment_type_twxh = "3";

    //存储键名
    public static final String Account_Pref = "account";//账号
    public static final String PhoneStatus_Pref = "phoneStatus";//手机屏幕状态
    public static final String PhoneStatus_ScreenOn = "ScreenOn";//手机屏幕点亮
    public static final String PhoneStatus_ScreenOff = "ScreenOff";//手机屏幕关闭
    public static final String OrderStatus_Pref = "orderStatus";//上下班状态
    /**
     * ActivityUtil.isLogined treats a non-empty value under this key as logged in, and logout
     * overwrites it with "".
     */
    public static final String Token_Pref = "token";//令牌
    public static final String UserType_Pref = "userType";//用户类型
    public static final String Voice_Lock = "Voice_lock";//语音关闭
    public static final String Voice_Open = "Voice_Open";//语音开启
    public static final String Vibrate_Lock = "Vibrate_lock";//震动关闭
    public static final String Vibrate_Open = "Vibrate_Open";//震动开启
    /**
     * GPushUtil stores the push client id under this key once the SDK provides one.
     */
    public static final String Gpush_Pref = "clientid";//推送id
    public static final String IsFirstOpen_Pref = "isFirstOpen";//是否第一次启动程序
    public static final String DeviceId_Pref = "deviceId";//设备ID
    public static final String Per_read_phone_state_Pref = "permission_read_phone_state";//获取读取手机状态权限

}
