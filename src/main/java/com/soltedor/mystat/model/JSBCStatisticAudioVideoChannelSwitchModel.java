/*
 * Live-channel switch event that pairs the channel the user leaves (name and position) with the
 * one they move to, plus the current tab; tagged JSBCUserBehaviorLiveChannelChange.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticAudioVideoChannelSwitchModel extends UserBehaviorBaseBean {

    /**
     * (必填)当前频道所在位置
     */
    public int curChannelPos;

    /**
     * (必填)当前频道名称
     */
    public String curChannel;

    /**
     * (必填)切换频道名称
     */
    public String toChannel;

    /**
     * (必填)切换频道位置
     */
    public int toChannelPos;

    /**
     * 第一集成栏目名称
     */
    public String curTab;

    public JSBCStatisticAudioVideoChannelSwitchModel() {
        userBehavior = JSBCUserBehavior.JSBCUserBehaviorLiveChannelChange;
    }

}
