/*
 * Records entry into a live video from a list, with the tab, channel and list position it came
 * from plus the program title and time; the constructor presets the VideoLiveImp type.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticVideoLiveImpModel extends UserBehaviorBaseBean {
    //当前Tab页面内的[二级tab名称]，如果当前页面没有[二级tab]，那么就为当前页面的[一级tab名称]
    public String curTab;
    //所在列表页的频道
    public String curChannel;
    //当前所在列表页内容的顺位
    public int curChannelPos;
    //视屏名称
    public String title;
    //时间
    public String programTime;

    public JSBCStatisticVideoLiveImpModel() {
        userBehavior = JSBCUserBehavior.JSBCUserBehaviorVideoLiveImp;
    }
}
