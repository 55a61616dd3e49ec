/*
 * Live-channel interaction event recording which channel and position the user is on, the
 * programme and its entry time, the action taken and how long they played; the constructor sets
 * the behavior to JSBCUserBehaviorLiveChannelInteract.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticAudioVideoChannelInteractModel extends UserBehaviorBaseBean {

    /**
     * (必填)内容标题
     */
    public String title;

    /**
     * (必填)进入时间点
     */
    public String programTime;

    /**
     * (必填)当前所在频道名称
     */
    public String curChannel;

    /**
     * (必填)当前所在频道位置
     */
    public int curChannelPos;

    /**
     * (必填)直播行为
     * 播放、暂停、弹幕、节目单
     */
    public String interactionName;

    /**
     * (必填) 直播收听或收看的时长
     */
    public int playDuration;

    /**
     * 第一集成栏目名称
     */
    public String curTab;

    public JSBCStatisticAudioVideoChannelInteractModel() {
        userBehavior = JSBCUserBehavior.JSBCUserBehaviorLiveChannelInteract;
    }
}
