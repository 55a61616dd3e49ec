/*
 * Region-setting event with the province, the city and an optional district chosen by the user;
 * the constructor sets the behavior to SetRegion.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticSetLocationModel extends UserBehaviorBaseBean{

    /**
     * (必填)用户选择地区省
     */
    public String setProvince;

    /**
     * (必填)用户选择地区市
     */
    public String setCity;

    /**
     * (必填)用户选择地区区（可为空）
     */
    public String setDistrict;

    public JSBCStatisticSetLocationModel() {
        this.userBehavior = JSBCUserBehavior.SetRegion;
    }
}
