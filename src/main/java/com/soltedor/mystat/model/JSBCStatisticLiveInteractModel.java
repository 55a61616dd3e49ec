/*
 * Interaction record for one item whose behavior is chosen by the caller through the constructor
 * rather than fixed. It carries the item's identity, type and position, its column, channel and
 * tab, and the collection with its id and position. It also holds the interaction name, engagement
 * counters, content category and product classification fields. reporterChannel defaults to the
 * unknown marker, and other unset fields stay null or 0.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticLiveInteractModel extends UserBehaviorBaseBean{

    /**
     * 推荐人名称
     */
    public String reporterChannel = "未知";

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
     * (必填)文章类型
     * 文章、视频、电视、广播
     */
    public int articleType;

    /**
     * (可选)资讯在页面列表中的位置
     */
    public int pos;

    /**
     * (可选)当前所在栏目
     */
    public String curCol;

    /**
     * (可选)当前所在频道
     */
    public String curChannel;

    /**
     * Id of the collection; used alongside collectionName, collectionPos and collectionType.
     */
    public String collectionId;

    /**
     * (必填)参与系列活动名称
     */
    public String collectionName;

    /**
     * 集合位置
     */
    public int collectionPos;

    /**
     * (必填)参与系列活动类型
     */
    public String collectionType;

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
     * (必填)第一集成栏目名称
     */
    public String curTab;

    /**
     * Source category of the content, as free text; null unless set.
     */
    public String contentCategory;

    /**
     * (必填)商品一级分类名称
     */
    public String goodClass1;

    /**
     * (必填)商品二级分营养品类名称
     */
    public String goodClass2;

    /**
     * (必填)商品三级分类名称
     */
    public String goodClass3;

    /**
     * (必填)推荐商品名称
     */
    public String goodCat;

    /**
     * (必填)品牌名称
     */
    public String goodBrand;

    /**
     * Recommendation state; null unless the caller sets it.
     */
    public String recommend;

    /**
     * Stores the given behavior unchanged, so this class can be used for several event kinds;
     * passing null leaves the behavior null.
     */
    public JSBCStatisticLiveInteractModel(JSBCUserBehavior behavior) {
        this.userBehavior = behavior;
    }

}
