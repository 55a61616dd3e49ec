/*
 * Logout event holding the login type, mobile number, user id and name, and third-party
 * identifiers of the session being closed; the constructor sets the behavior to Logout.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticQuitLoginModel extends UserBehaviorBaseBean{

    /**
     * (必选)登录类型
     * 手机号、微信、qq、微博、关闭
     */
    public String loginType ;

    /**
     * (必选)登录手机
     */
    public String loginMobile;

    /**
     * 登录人用户ID
     */
    public String loginUserId;

    /**
     * 登录人用户登录名
     */
    public String loginUserName;

    /**
     * 微信登录传递渠道标识
     */
    public String unionId;

    /**
     * Third-party open id, paired with unionId.
     */
    public String openId;

    public JSBCStatisticQuitLoginModel(){
        userBehavior = JSBCUserBehavior.Logout;
    }
}
