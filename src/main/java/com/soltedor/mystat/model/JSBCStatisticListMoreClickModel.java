/*
 * Load-more event naming the button and the load source; the constructor always sets the behavior
 * to JSBCUserBehaviorListMoreClick.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticListMoreClickModel extends UserBehaviorBaseBean{

    /**
     * （必填）按钮名称（上拉加载）
     */
    public String curTab;

    /**
     * （必填）来源类型(加载操作类型)
     */
    public String contentCategory;

    public JSBCStatisticListMoreClickModel(JSBCUserBehavior behavior) {
        userBehavior = JSBCUserBehavior.JSBCUserBehaviorListMoreClick;
    }
}
