/*
 * Records one tab display, pairing the current tab and channel with the ones shown before; the
 * constructor presets the TabImp behavior type.
 */
package com.soltedor.mystat.model;

//tab页面展示打点
public class JSBCStatisticTabImpModel extends UserBehaviorBaseBean {
    //当前Tab名称
    public String curTab;
    //一级tab、二级tab、固定tab的层级从1开始
    public int tabLvl;
    //上一个tab
    public String fromTab;
    //当前频道
    public String curChannel;
    //上一个频道
    public String fromChannel;

    public JSBCStatisticTabImpModel() {
        userBehavior = JSBCUserBehavior.TabImp;
    }
}
