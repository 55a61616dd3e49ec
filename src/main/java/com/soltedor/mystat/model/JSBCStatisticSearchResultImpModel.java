/*
 * Impression of one search result, with the same query, search id, article and counter fields as
 * the result-click record; the constructor sets the behavior to SearchResultImp. searchId is the
 * field these search records share for tying each item to a single search.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticSearchResultImpModel extends UserBehaviorBaseBean {

    /**
     *  搜索关键字
     */
    public String searchKeyword;

    /**
     * 搜索事件id
     */
    public String searchId;

    /**
     * (必填)资讯标题
     */
    public String title;

    /**
     * (必填)资讯id
     */
    public String globalId;

    /**
     * (必填)资讯话题
     */
    public String topic;

    /**
     * (必填)文章来源（包括本公司采编、权威媒体文章内容、本公司主持人文章、其他主持人文章），数值为0-5
     */
    public String docFrom;

    /**
     * (必填)文章类型（文章、视频、电视、广播）
     */
    public int articleType;

    /**
     * (必填)资讯在页面列表中的位置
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

    /**
     * Recommender name; the unknown marker until set.
     */
    public String reporterChannel = "未知";

    public JSBCStatisticSearchResultImpModel(){
        userBehavior = JSBCUserBehavior.SearchResultImp;
    }
}
