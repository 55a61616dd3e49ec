/*
 * Carousel interaction record with the same slide, article, collection and counter fields as the
 * carousel impression record, plus interactionName for what the user did on the slide. The
 * constructor sets the behavior to CarouselsInteract. Callers fill the public fields after
 * construction; any field left unset keeps its default, which is null for strings, 0 for counters
 * and the unknown marker for reporterChannel.
 */
package com.soltedor.mystat.model;

/**
 * 轮播模块交互(curtomer_slides)
 */
public class JSBCStatisticCarouselsInteractModel extends UserBehaviorBaseBean{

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
     * 集合名称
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
     * (必选)交互名称（点击、滑动）
     */
    public String interactionName;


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
     * Numeric article type; 0 until the caller sets it.
     */
    public int articleType;

    /**
     * 第一集成栏目名称
     */
    public String curTab;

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

    public JSBCStatisticCarouselsInteractModel(){
        this.userBehavior = JSBCUserBehavior.CarouselsInteract;
    }
}
