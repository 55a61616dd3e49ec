/*
 * Playlist interaction record for one audio item. It holds the channel name, programme type, id,
 * title, the action taken, the list position, the share platform when the action is a share, and
 * engagement counters. The constructor sets the behavior to InteractionWithPlaylist, and every
 * other field is set by the caller.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticLstnLstInteractModel extends UserBehaviorBaseBean{

    /**
     * (必填)频道名称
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
     * (必填)交互名称
     */
    public String interactionName;

    /**
     * (必填)音频在页面列表中的位置
     */
    public int pos;

    /**
     * (必填)社交平台名称
     * wx：微信好友
     * pyq：微信朋友圈
     * qqzone：qq空间
     * wb：新浪微博
     * qq：qq好友
     * sms：短信
     */
    public String sharePlatform;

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

    public JSBCStatisticLstnLstInteractModel() {
        this.userBehavior = JSBCUserBehavior.InteractionWithPlaylist;
    }

}
