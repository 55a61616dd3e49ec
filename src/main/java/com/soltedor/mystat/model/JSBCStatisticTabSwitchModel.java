/*
 * Describes one tab or channel switch as a from/to pair, with list positions for both channels and
 * the entrance used; the constructor presets the TabSwitch behavior type.
 */
package com.soltedor.mystat.model;

//tab模块切换打点
public class JSBCStatisticTabSwitchModel extends UserBehaviorBaseBean {
    //一级tab、二级tab、固定tab的层级从1开始
    public int tabLvl;
    //当前Tab名称
    public String curTab;
    //切换到哪个Tab
    public String toTab;
    //切换到的Tab是否是同级的另一个tab
    public String sameTab;
    //当前Tab所在页面的频道
    public String curChannel;
    //当前Tab页面所在频道的[列表页的当前顺位顺位]
    public int curChannelPos;
    //切换到哪个频道
    public String toChannel;
    //切换到频道为[列表页面]时，切换到频道的[列表页顺位]
    public int toChannelPos;
    //功能入口
    public String entrance;

    public JSBCStatisticTabSwitchModel() {
        userBehavior = JSBCUserBehavior.TabSwitch;
    }
}
