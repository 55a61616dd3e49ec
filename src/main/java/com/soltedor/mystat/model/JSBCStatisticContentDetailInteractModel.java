package com.soltedor.mystat.model;

/**
 * Description:资讯详情页交互(curtomer_details)
 */
public class JSBCStatisticContentDetailInteractModel extends UserBehaviorBaseBean{

    /**
     * (必选)资讯id
     */
    public String globalId;

    /**
     * (必选)资讯标题
     */
    public String title;

    /**
     * (必选)资讯话题
     */
    public String topic;

    /**
     * (必选)文章来源（包括本公司采编、权威媒体文章内容、本公司主持人文章、其他主持人文章），数值为0-5
     */
    public String docFrom;

    /**
     * (必选)文章类型
     * 文章、视频、电视、广播
     */
    public int articleType;

    /**
     * (可选)资讯在页面列表中的位置
     */
    public int pos;

    /**
     * 推荐人名称
     */
    public String reporterChannel = "未知";

    /**
     * (可选)当前所在频道
     */
    public String curChannel;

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
     * 图文；视频
     */
    public int mediaType;

    public int mediaAction;

    /**
     * 媒体时长
     */
    public int mediaDuration;

    public int playDuration;

    public int behaviorDuration;

    /**
     * 未开始 / 已开始
     */
    public String mediaStart;

    /**
     * 正常滑播 / 左右快进 / 强制拉动
     */
    public String mediaEnd;

    /**
     * 是 / 否
     * 是否观看完全视频，按钮点击后才开始上报
     */
    public String mediaFinish;

    /**
     * 片头到片尾
     */
    public String mediaFinishRule;

    /**
     * 资讯读取长度
     */
    public String readLength;

    /**
     * 资讯内容长度
     */
    public String contentLength;

    /**
     * 是："是" or "否"
     * 是否浏览完文章，达到某种规则
     */
    public String contentFinish;

    /**
     * 微信好友 / 微信朋友圈 / qq空间 / 未知
     * (手机端分享传递此值，pc端可不传)
     */
    public String sharePlatform;

    public String shareUrl;

    public String shareUid;

    /**
     * 取消 / 关注
     */
    public String recommend;
    /**
     * 用户输入的评论文字
     * （手机端输入评论才传递，pc端上报时为“未知”字符串）
     */
    public String commentContent;

    /**
     * 第一集成栏目名称
     */
    public String curTab;

    /**
     * The behavior is supplied by the caller, so this one model serves several detail page
     * actions.
     */
    public JSBCStatisticContentDetailInteractModel(JSBCUserBehavior behavior){
        this.userBehavior = behavior;
    }

}
