/*
 * Favourites-management event recording the operation, how many items it touched, and the result
 * code and description; the constructor sets the behavior to ManageFavorites.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticCollectManageModel extends UserBehaviorBaseBean{

    /**
     * (必填)操作类型（收藏、取消收藏）
     */
    public String opType;

    /**
     * (必填)操作条目（1-N） 可根据.并列展示
     */
    public int opCount;

    /**
     * (必填)操作结果编码
     * 操作成功：1 ；操作失败：0
     */
    public String result;

    /**
     * 操作结果描述
     * 0,操作成功；-1,网络错误；
     */
    public String retInfo;

    public JSBCStatisticCollectManageModel(){
        userBehavior = JSBCUserBehavior.ManageFavorites;
    }

}
