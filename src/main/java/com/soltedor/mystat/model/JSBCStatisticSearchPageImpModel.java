/*
 * Search-page impression listing the hot words and recommended keywords shown; the constructor
 * sets the behavior to SearchPageImp.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticSearchPageImpModel extends UserBehaviorBaseBean {

    /**
     * 搜索热词
     */
    public String hots;

    /**
     * "推荐关键词"
     */
    public String recKeywords;

    public JSBCStatisticSearchPageImpModel(){
        userBehavior = JSBCUserBehavior.SearchPageImp;
    }
}
