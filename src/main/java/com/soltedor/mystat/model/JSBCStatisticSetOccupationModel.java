/*
 * Occupation-setting event carrying the chosen industry text; the constructor sets the behavior to
 * SetOccupation.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticSetOccupationModel extends UserBehaviorBaseBean{

    /**
     * (必选)用户选择行业
     */
    public String setOccupation;

    public JSBCStatisticSetOccupationModel() {
        this.userBehavior = JSBCUserBehavior.SetOccupation;
    }
}
