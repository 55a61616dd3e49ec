/*
 * Channel-management click event in the news section, carrying only the current top-level channel;
 * the constructor sets the behavior to ChannelManageClick.
 */
package com.soltedor.mystat.model;

//新闻频道次级栏目编辑点击流
public class JSBCStatisticNewsSubtabAdmClkModel extends UserBehaviorBaseBean {

    /**
     * 当前一级频道名称
     */
    public String curChannel;

    public JSBCStatisticNewsSubtabAdmClkModel() {
        this.userBehavior = JSBCUserBehavior.ChannelManageClick;
    }
}
