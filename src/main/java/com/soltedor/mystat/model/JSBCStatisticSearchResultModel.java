/*
 * Outcome of one search, holding the keyword, search id, result count, begin and end timestamps,
 * and the result code and text; the constructor sets the behavior to SearchResult.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticSearchResultModel extends UserBehaviorBaseBean {

    /**
     * (必选)搜索词关键字
     */
    public String searchKeyword;

    /**
     * 搜索事件id
     */
    public String searchId;

    /**
     *  (必选)上游返回结果数值
     */
    public int retCount;

    /**
     *  (必选)开始搜索时间戳
     */
    public int beginTimestamp;

    /**
     *  (必选)返回结果时间戳
     */
    public int endTimestamp;

    /**
     *  (必选)操作结果编码
     *  操作成功：1 ；操作失败：0
     */
    public String result;

    /**
     * 操作结果描述
     * 0,操作成功；-1,网络错误；
     */
    public String retInfo;


    public JSBCStatisticSearchResultModel() {
        userBehavior = JSBCUserBehavior.SearchResult;
    }

}
