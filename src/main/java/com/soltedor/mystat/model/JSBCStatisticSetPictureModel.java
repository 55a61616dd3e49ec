/*
 * Avatar-setting event carrying only a result string; tagged SetAvatar.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticSetPictureModel extends UserBehaviorBaseBean {

    public String result;

    public JSBCStatisticSetPictureModel() {
        this.userBehavior = JSBCUserBehavior.SetAvatar;
    }
}
