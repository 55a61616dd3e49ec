/*
 * Login funnel record covering how and from where the user logged in and the mobile number used.
 * It also holds the first-login flag, days since the last login, SMS wait time and request count,
 * and third-party identifiers. The result and its description, the logged-in user's id and name,
 * and whether the agreement box was ticked complete it. The constructor sets the behavior to
 * Login.
 */
package com.soltedor.mystat.model;

/**
 * 开智通账号登录漏斗(customer_normallogin)
 */
public class JSBCStatisticNormalLoginModel extends UserBehaviorBaseBean{

    /**
     * (必填)登录类型
     * 密码登录、验证码登录、一键登录
     */
    public String loginType;

    /**
     * (必填)登录来源
     * 编辑（我的-头像或者昵称）、第三方登录接口、第三方下载安装组件信息
     */
    public String reqSource;

    /**
     * (必填)登录手机号
     */
    public String loginMobile;

    /**
     * 是/否（首次登录）
     */
    public String firstLogin;

    /**
     * 上次登录至今天数
     */
    public int lastLoginDays;

    /**
     * 短信超过多长时间返回点击事件
     */
    public int smsSec;

    /**
     * 点击获取次数
     */
    public int smsCnt;

    /**
     * (必填)登录方式
     */
    public int loginMethod;

    /**
     * 微信第三方登录 渠道标识
     */
    public String unionId;

    /**
     * Third-party open id, paired with unionId; null unless set.
     */
    public String openId;

    /**
     * 登录结果
     */
    public int result;

    /**
     * 结果状态码描述
     */
    public String retInfo;

    /**
     * 登录人用户ID（结果1：登录成功时传递）
     */
    public String loginUserId;

    /**
     * 登录人用户登录名（结果1：登录成功时传递）
     */
    public String loginUserName;

    /**
     * 勾选同意用户条约
     */
    public String checkAgree;

    public JSBCStatisticNormalLoginModel(){
        this.userBehavior = JSBCUserBehavior.Login;
    }
}
