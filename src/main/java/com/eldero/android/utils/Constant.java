package com.eldero.android.utils;

/**
 * The JS-SDK's settings: a switch per component (a host app may switch one off at start), the
 * portal's endpoints, the local upload folder and the gateway's app credentials.
 */
public class Constant {

    /** 网络请求组件 */
    public static boolean GOT_REQUEST_PLUGIN = true;
    /** 设备能力组件 */
    public static boolean GOT_DEVICE_PLUGIN = true;
    /** 页面控件组件 */
    public static boolean GOT_NOTIFICATION_PLUGIN = true;
    /** 媒体资源组件 */
    public static boolean GOT_MEDIA_PLUGIN = true;
    /** 用户相关组件 */
    public static boolean GOT_USER_PLUGIN = true;

    /** 用户票据 (form: token) */
    public static String JSSDK_GET_TICKET = "https://www.gov-portal.example/jssdk/getTicket";
    /** 文件上传 */
    public static String JSSDK_UPLOAD = "https://www.gov-portal.example/jssdk/upload";
    /** 图片、视频上传 */
    public static String JSSDK_FILEUP = "https://www.gov-portal.example/jssdk/fileup";
    /** Staging folder for images before upload, ending in "/"; set to the app's cache at start. */
    public static String JSSDK_UPLOADFOLDER = "";

    /**
     * Gateway credentials. They are non-final so a host app can set them at start, before any
     * request reads them. Other Constant fields stay mutable for the same reason.
     */
    public static String NEW_APPMARK = "YOUR_APP_MARK";
    public static String NEW_APPWORD = "YOUR_APP_WORD_16";
}
