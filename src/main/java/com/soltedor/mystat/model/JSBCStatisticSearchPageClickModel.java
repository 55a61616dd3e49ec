/*
 * Click on the search page, such as on a hot word, with the article id, click position and article
 * type; the constructor sets the behavior to SearchPageClick.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticSearchPageClickModel extends UserBehaviorBaseBean {
    /**
     * (必填)热词名称
     */
    public String fucName;

    /**
     * 文章id
     */
    public String globalId;

    /**
     * (必填)点击位置（1,2,3,……取值0-9）
     * _|热搜位置号|推荐词位置号
     */
    public int pos;

    /**
     * (必填)文章类型
     * 文章、视频、电视、广播
     */
    public int articleType;

    /**
     * Recommender name; holds the unknown marker until the caller sets it.
     */
    public String reporterChannel = "未知";

    public JSBCStatisticSearchPageClickModel(){
        userBehavior = JSBCUserBehavior.SearchPageClick;
    }
}
