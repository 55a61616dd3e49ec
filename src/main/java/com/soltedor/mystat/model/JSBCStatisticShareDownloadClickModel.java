/*
 * Share or download click event recording the platform, the shared link, the shared article id,
 * and whether the share came from a source item; the constructor sets the behavior to Download.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticShareDownloadClickModel extends UserBehaviorBaseBean{


    /**
     * (必填)分享方式
     * 微信好友、微信朋友圈、qq空间、未知
     */
    public String sharePlatform;

    /**
     * (必填)分享新闻的链接
     */
    public String shareUrl;

    /**
     * (必填)分享出去的新闻文章Id
     */
    public String shareUid;

    /**
     * 点击分享按钮
     *
     * 无来源分享：如分享app、我的二维码
     * 有来源分享：如分享id
     */
    public String downloadType;

    public JSBCStatisticShareDownloadClickModel(){
        userBehavior = JSBCUserBehavior.Download;
    }
}
