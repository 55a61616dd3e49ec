/*
 * Playlist impression record for one audio item, holding the station name, programme type, id,
 * title, topic, list position and engagement counters. The constructor sets the behavior to
 * ExposureOfPlaylist, and the counters stay 0 until set.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticListenListImpModel extends UserBehaviorBaseBean{

    /**
     * (必填)电台名称
     */
    public String audioName;

    /**
     * (必填)信息类型（直播、直播回放、午间培优、午间限时、音频剪辑、音频全集）
     */
    public String radioType;

    /**
     * (必填)音频id
     */
    public String globalId;

    /**
     * (必填)音频标题
     */
    public String title;

    /**
     * (必填)音频话题
     */
    public String topic;

    /**
     * (必填)音频在页面列表中的位置
     */
    public int pos;

    /**
     * 浏览量
     */
    public int views;

    /**
     * 点赞量
     */
    public int likes;

    /**
     * 评论量
     */
    public int comments;

    /**
     * 收藏量
     */
    public int favs;

    /**
     * 分享量
     */
    public int shares;

    public JSBCStatisticListenListImpModel() {
        this.userBehavior = JSBCUserBehavior.ExposureOfPlaylist;
    }
}
