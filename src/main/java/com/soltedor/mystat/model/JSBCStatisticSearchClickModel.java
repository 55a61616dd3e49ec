/*
 * Search-button click event recording the channel and tab the user was in; the constructor sets
 * the behavior to SearchClick.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticSearchClickModel extends UserBehaviorBaseBean{

    /**
     * 当前所在频道名称
     */
    public String curChannel;

    /**
     * 当前所在频道栏目名称
     */
    public String curTab;

    public JSBCStatisticSearchClickModel(){
        userBehavior = JSBCUserBehavior.SearchClick;
    }

}
