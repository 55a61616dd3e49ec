/*
 * List impression record for one item in a feed. It covers the article's identity, type and list
 * position, the collection and the collection's position, and the channel, column and tab. It also
 * carries engagement counters, product class and brand fields for goods items, and the content
 * source category. The constructor sets the behavior to ListImp, and callers fill the public
 * fields directly.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticListImpModel extends UserBehaviorBaseBean{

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
     * (必填)资讯在页面列表中的位置
     */
    public int pos;

    /**
     * Id of the collection the item belongs to; used together with collectionName and
     * collectionType.
     */
    public String collectionId;

    /**
     * (必填)参与系列活动名称
     */
    public String collectionName;

    /**
     * (必填)参与系列活动类型
     */
    public String collectionType;

    /**
     * 推荐人名称
     */
    public String reporterChannel = "未知";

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
     * （必填）当前所在频道
     */
    public String curChannel;

    /**
     * (必填)第一集成栏目名称
     */
    public String curTab;

    /**
     * （必填）当前所在栏目
     */
    public String curCol;

    /**
     * 集合位置
     */
    public int collectionPos;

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
     * (必填)资讯来源类型
     */
    public String contentCategory;

    /**
     * Recommendation marker for the item, as free text; null unless the caller sets it.
     */
    public String recommend;

    public JSBCStatisticListImpModel() {
        this.userBehavior = JSBCUserBehavior.ListImp;
    }
}
