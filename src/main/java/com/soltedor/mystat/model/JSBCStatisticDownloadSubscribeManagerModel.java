/*
 * Course subscription-management event recording the management operation, how many items it
 * touched, and the result code and text; the constructor sets the behavior to
 * JSBCUserBehaviorDownloadManager.
 */
package com.soltedor.mystat.model;

/**
 * 订阅管理（课程）(customer_downloadsubmanagement)
 */
public class JSBCStatisticDownloadSubscribeManagerModel extends UserBehaviorBaseBean {

    /**
     * (必填)操作类型（课程管理、名师管理）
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

    public JSBCStatisticDownloadSubscribeManagerModel(){
        this.userBehavior = JSBCUserBehavior.JSBCUserBehaviorDownloadManager;
    }
}
