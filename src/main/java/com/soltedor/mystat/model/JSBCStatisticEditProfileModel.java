/*
 * Profile-edit event with no fields of its own, tagged EditProfile.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticEditProfileModel extends UserBehaviorBaseBean{

    public JSBCStatisticEditProfileModel() {
        this.userBehavior = JSBCUserBehavior.EditProfile;
    }
}
