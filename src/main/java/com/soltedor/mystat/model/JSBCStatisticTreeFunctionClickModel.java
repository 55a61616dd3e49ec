/*
 * Carries the function name of one tree click; the constructor presets LitchiTreeClick as its
 * behavior type.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticTreeFunctionClickModel extends UserBehaviorBaseBean {
    //Tree功能点击功能名
    public String fucName;


    public JSBCStatisticTreeFunctionClickModel() {
        userBehavior = JSBCUserBehavior.LitchiTreeClick;
    }

}
