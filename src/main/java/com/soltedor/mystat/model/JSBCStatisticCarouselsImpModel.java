/*
 * Carousel impression record for the slide at a given position. It carries the slide name, the
 * article behind it with its source and engagement counters, any collection the slide belongs to,
 * and the page, channel and tab where it was shown. The constructor only sets the inherited
 * behavior to CarouselsImp. Every other field is public and filled in directly by the caller;
 * reporterChannel starts as the unknown marker and the counters start at 0.
 */
package com.soltedor.mystat.model;

/**
 * 轮播图模块曝光(curtomer_allitems)
 */
public class JSBCStatisticCarouselsImpModel extends UserBehaviorBaseBean{

    /**
     * (必选)轮播图位置（1.2.3.4……取值1-6）
     */
    public int carouselPos;

    /**
     * (必选)轮播图名称
     */
    public String carouselName;

    /**
     * 推荐人名称
     */
    public String reporterChannel = "未知";

    /**
     * (必选)文章来源
     */
    public String docFrom;

    /**
     * 集合位置
     */
    public String pageName;

    /**
     * (必选)资讯id
     */
    public String globalId;

    /**
     * (必选)资讯标题
     */
    public String title;

    /**
     * (必选)资讯话题
     */
    public String topic;

    /**
     * (必填)参与系列活动名称
     */
    public String collectionName;

    /**
     * (必填)参与系列活动类型
     */
    public String collectionType;

    /**
     * (可选)当前所在频道
     */
    public String curChannel;

    /**
     * 第一级频道中文名称（与曝光点对齐）
     */
    public String curTab;

    /**
     * (必选)文章类型
     */
    public int articleType;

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

    public JSBCStatisticCarouselsImpModel(){
        this.userBehavior = JSBCUserBehavior.CarouselsImp;
    }
}
