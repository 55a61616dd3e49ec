/*
 * Activity-square impression event holding the item's id and title; the constructor sets the
 * inherited behavior to ActivitySquareImp.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticActivityImpModel extends UserBehaviorBaseBean{

    /**
     * (必填)跳转链接地址
     */
    public String globalId;

    /**
     * (必填)跳转链接标题
     */
    public String title;

    public JSBCStatisticActivityImpModel() {
        this.userBehavior = JSBCUserBehavior.ActivitySquareImp;
    }
}
