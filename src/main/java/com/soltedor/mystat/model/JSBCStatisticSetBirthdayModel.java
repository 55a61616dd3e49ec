/*
 * Birthday-setting event carrying the birthday string the user entered; tagged SetBirthday.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticSetBirthdayModel extends UserBehaviorBaseBean{

    /**
     * (必填)用户输入生日
     */
    public String setBirthday;

    public JSBCStatisticSetBirthdayModel() {
        this.userBehavior = JSBCUserBehavior.SetBirthday;
    }
}
