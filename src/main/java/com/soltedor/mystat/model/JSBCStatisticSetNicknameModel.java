/*
 * Nickname-setting event carrying the nickname the user set; tagged SetNickname.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticSetNicknameModel extends UserBehaviorBaseBean{

    /**
     * (必填)用户设置昵称
     */
    public String setNickname;

    public JSBCStatisticSetNicknameModel() {
        this.userBehavior = JSBCUserBehavior.SetNickname;
    }
}
