/*
 * Popup record for an article that can serve as either an impression or an interaction, because
 * the constructor takes the behavior from the caller. It carries the article's identity, source,
 * type and position, the interaction name, and engagement counters.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticPopupImpInteractModel extends UserBehaviorBaseBean{

    /**
     * (必填)资讯id
     */
    public String globalId;

    /**
     * (必填)资讯标题
     */
    public String title;

    /**
     * (必填)资讯话题
     */
    public String topic;

    /**
     * (必填)文章来源（包括本公司采编、权威媒体文章内容、本公司主持人文章、其他主持人文章），数值为0-5
     */
    public String docFrom;

    /**
     * (必填)文章类型
     * 文章、视频、电视、广播
     */
    public int articleType;

    /**
     * (可选)资讯在页面列表中的位置
     */
    public int pos;

    /**
     * (必填)交互名称
     */
    public String interactionName;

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

    /**
     * Stores the given behavior unchanged; passing null leaves it null.
     */
    public JSBCStatisticPopupImpInteractModel(JSBCUserBehavior behavior) {
        this.userBehavior = behavior;
    }

}
