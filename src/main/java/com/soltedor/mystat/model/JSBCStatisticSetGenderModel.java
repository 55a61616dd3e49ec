/*
 * Gender-setting event carrying the chosen gender text; the constructor sets the behavior to
 * SetGender.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticSetGenderModel extends UserBehaviorBaseBean{
    /**
     * (必填)用户选择性别（男、女）
     */
    public String setGender;

    public JSBCStatisticSetGenderModel() {
        this.userBehavior = JSBCUserBehavior.SetGender;
    }
}
