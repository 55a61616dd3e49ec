/*
 * Click on a news subchannel function, with the function name and current channel; the constructor
 * sets the behavior to SecondarySectionClick.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticNewsSubtabFunctionClickModel extends UserBehaviorBaseBean {

    /**
     * (必填)功能名称
     */
    public String fucName;

    /**
     * (必填)所在频道
     */
    public String curChannel;

    public JSBCStatisticNewsSubtabFunctionClickModel(){
        this.userBehavior = JSBCUserBehavior.SecondarySectionClick;
    }
}
