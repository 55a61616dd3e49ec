/*
 * Carries the fields of one open-H5 event for an article reached through a share or download. The
 * constructor presets the OpenH5 behavior type, so callers fill in only the article and share
 * fields.
 */
package com.soltedor.mystat.model;

/**
 * 文章转发，下载时的打开转发H5页面
 */
public class JSBCStatisticShareDownloadOpenModel extends UserBehaviorBaseBean {
    public int articleType;
    //稿件ID
    public String globalId;
    //稿件标题
    public String title;
    //稿件来源：未知，本地，平台，其他
    public String reporterChannel = "未知";
    //分享的H5
    public String shareUrl;
    //分享平台：微信好友、朋友圈、QQ、QQ空间、微博、短信、复制链接、保存图片
    public String sharePlatform;
    //分享人userId
    public String shareUid;
    //查看次数
    public int views;
    //点赞数
    public int likes;
    //评论数
    public int comments;
    //分享数
    public int shares;
    //收藏数
    public int favs;

    public JSBCStatisticShareDownloadOpenModel() {
        userBehavior = JSBCUserBehavior.OpenH5;
    }
}
