package com.soltedor.mystat.model;

/**
 * Share event for the activity square; sharePlatform takes one of the short codes listed below.
 */
public class JSBCStatisticActivityShareModel extends UserBehaviorBaseBean{

    /**
     * (必填)社交平台名称
     * wx：微信好友
     * pyq：微信朋友圈
     * qqzone：qq空间
     * wb：新浪微博
     * qq：qq好友
     * sms：短信
     * dingding：钉钉
     */
    public String sharePlatform;

    public JSBCStatisticActivityShareModel() {
        this.userBehavior = JSBCUserBehavior.ActivitySquareShare;
    }
}
