/*
 * Phone-binding event with the entered or displayed mobile number, the binding type, and
 * third-party union and open ids; the constructor sets the behavior to BindPhone.
 */
package com.soltedor.mystat.model;

/**
 * Description:设置手机号(customer_settings_phone)
 */
public class JSBCStatisticSettingsPhoneModel extends UserBehaviorBaseBean{

    /**
     * (必填)输入或展示的手机号
     */
    public String inputMobile;

    /**
     * (必填)绑定类型
     * 手机号、微信、qq、微博
     */
    public String loginType;

    /**
     * （必填）微信渠道标识
     */
    public String unionId;

    /**
     * （必填）微信渠道标识
     */
    public String openId;

    public JSBCStatisticSettingsPhoneModel() {
        this.userBehavior = JSBCUserBehavior.BindPhone;
    }
}
