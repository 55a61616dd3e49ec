/*
 * Holds account details of a deregistering user, tagged Logoff by the constructor; its own
 * loginUserId hides the inherited field, so reads through a UserBehaviorBaseBean reference see a
 * separate value.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticUserLogoffModel extends UserBehaviorBaseBean {
    //登录用户ID
    public String loginUserId;
    //登录用户昵称
    public String loginUserName;
    //登录渠道
    public String loginType;
    //登录手机号
    public String loginMobile;
    //第三方openId
    public String openId;
    //第三方unionId
    public String unionId;

    public JSBCStatisticUserLogoffModel() {
        userBehavior = JSBCUserBehavior.Logoff;
    }
}
