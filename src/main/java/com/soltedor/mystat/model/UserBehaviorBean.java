package com.soltedor.mystat.model;

/**
 * 用户行为数据Bean
 */

public class UserBehaviorBean extends UserBehaviorBaseBean {

    //用户字段部分：
    public JSBCUserBehavior userBehavior;//必传
    //用户id
    public String loginUserId;//选填
    //用户登录渠道
    public String loginType;//选填
    //登录手机号
    public String loginMobile;
    //注册埋记录下注册渠道
    public String unionId;//(选填)
    //登录用户昵称
    public String loginUserName;//选填
    //深智openId
    public String openId;//选填
    //是否首次打开APP/页面
    public boolean firstOpen;//选填
    //上次登录距离的天数
    public int lastLoginDays;//选填
    //注册渠道
    public String marketChannel;//选填
    //本次启动登录用户ID
    public String firstLogin;//选填
    //注册方式
    public int loginMethod;//选填
    //启动方式
    public String launchType;
    //短信次数
    public int smsCnt;
    //短信秒数
    public int smsSec;
    //类目id
    public String goodCat;//选填
    //品牌
    public String goodBrand;//选填
    //一级、二级、三级分类
    public String goodClass1;//选填
    /**
     * The three class levels are independent strings, each left null when unused.
     */
    public String goodClass2;//选填
    public String goodClass3;//选填

    //稿件字段4-12参数/电子政务/商城/电视节目单:
    //相对进入新闻详情页的时间戳（计时单位ms），进入或退出时，相对进入的时间戳
    public int usedTime;//选填
    //稿件ID
    public String globalId;//选填
    //当前Tab页面内的[二级tab名称]，如果当前页面没有[二级tab]，那么就为当前页面的[一级tab名称]
    public String curTab;//选填
    //当前所在列表页内容的顺位（列表页使用）
    public int curChannelPos;
    //当前Tab所在页面的频道（列表页使用）
    public String curChannel;//选填
    //轮播图名 选填 字符型  轮播打点使用
    public String carouselName;//选填
    //轮播图名  选填 整型 轮播打点使用--图位+次序1-2-3
    public int carouselPos;//选填
    //标识内容来源: 0为:本地 1为:平台 未知/其他
    public String reporterChannel = "未知";//选填
    //目标频道
    public String toChannel;//选填
    //文章类型
    public int articleType;//选填
    //内容分类
    public String contentCategory;
    //稿件标题
    public String title;//选填
    //查看次数
    public int views;//选填
    //点赞数
    public int likes;//选填
    //评论数
    public int comments;//选填
    //分享数
    public int shares;//选填
    //收藏数
    public int favs;//选填
    //文末延伸阅读权限
    public String checkAgree;
    //阅读授权
    public String readAgree;
    //列表页话题
    public String topic;
    //位置
    public int pos;
    //页面名称
    public String pageName;

    //音频字段12-16参数/复数数据/直播/线下活动/音频播放器：
    //音频类型 音频类型:广播 内容点播节目
    public String radioType;
    //音频名称，对应内容标题荔枝《荔枝夜读》
    public String audioName;
    //视频进入时间 数字型 可用于时间多少天内打开多少年
    public int beginTimestamp;//选填
    //结束时间 数字型 可用于时间多少天内打开多少年
    public int endTimestamp;//选填
    //时间间隔
    public int behaviorDuration;//选填
    //媒体事件（DetailMediaStart、DetailMediaEnd、DetailMedia
    public String mediaAction;
    //媒体类型
    public int mediaType;
    //媒体开始播放时间
    public String mediaStart;
    //媒体结束播放时间
    public String mediaEnd;
    //媒体播放时长(开始结束播放时长之差)
    public int mediaDuration;
    //干涉因素造成的有效时长（例如拉进度条，浏览器中止等待真实播放时间）
    public int playDuration;
    //用户是否阅读完毕 1=播放结束；2=大于80%播放进度；3=放弃；
    public String mediaFinish;
    //媒体完成度规则
    public String mediaFinishRule;
    //标识内容来源: 0为：平台内，1为：平台外 未知
    public String docFrom;
    //收藏类型：选填 字符型 默认空 FavoriteDetail 收藏稿件详情 FavoriteOn 我的收藏主页
    public String collectionType;
    //收藏稿件名称：选填 字符型
    public String collectionName;
    //我的收藏主页顺位 如果位于收藏主页顺位就传，否则不传
    public int collectionPos;
    //转发链接 用户转发时使用的H5链接 自身H5链接
    public String shareUrl;
    //转发用户ID 被转发者的uid 被分享的人的id
    public String shareUid;
    //直播频道切换 字符型 频道切换：中央台/省台/市台/县台/其他台 已选台频道一样
    public String fromChannel;
    //一级tab、二级tab、固定tab的层级
    public int tabLvl;
    //上一个tab
    public String fromTab;
    //切换到哪个Tab
    public String toTab;
    //切换到的Tab是否是同级的另一个tab 1：是；0：否
    public String sameTab;
    //切换到哪个频道   0表示未开通订阅功能
    public int toChannelPos;
    //功能名 如果是马上需求方就传，否则不传
    public String fucName;
    //功能名的前3位
    public String fucNotes;
    //点击广告名 广告类型名称
    public String splashAdName;
    //点击广告url 广告类型名称
    public String splashAdUrl;
    //广告位置 searchnew:开屏 photo:图片 video:视频 bar:弹幕
    public String splashAdPos;
    //广告类型 字符型 广告类型：开屏picture,szzsnews，易车picture，易车video
    public String splashAdType;
    //起始时间戳  ms 相对进入新闻详情页的时间戳（计时单位ms），进入或退出时，相对进入的时间戳
    public int launchTimestamp;
    //推荐词 使用,分割
    public String recKeywords;
    //列表页关键词点击确认 0为：不点击 1为：点击 inapp :点击，inlist:不点击
    public String confirmResult;
    //分享渠道  "分享渠道：
    public String sharePlatform;
    //进入阅读界面入口 列表页： 详 情 页：
    public String entrance;
    //结束阅读界：
    public int exitTimestamp;
    //用户是否继续阅读正文 0 用户不继续 1 用户继续
    public String readPrivacy;
    //阅读是否完毕 0为：未读完 1为：读完
    public String contentFinish;

    //功能字段17、20参数：
    //我的播客名
    public String myChannel;
    //未点击更多的热点名：#众志成城 抗击疫情#,#因为爱情有个家#
    public String hots;
    //同的热点名：#众志成城 抗击疫情#-焦
    public String moreChannel;
    //搜索结果的ID  当前搜索成功的ID
    public String searchId;
    //当前搜索 关键词
    public String searchKeyword;
    //设置昵称
    public String setNickname;
    //设置性别  用户设置后性别
    public String setGender;
    //设置生日  用户设置后生日
    public String setBirthday;
    //设置职业  用户设置后所选职业
    public String setOccupation;
    //设置地区地市  用户设置后所选的地市
    public String setCity;
    //设置地区省  用户设置后所选的地区的省
    public String setProvince;
    //设置地区县/区  用户设置后所选的区
    public String setDistrict;
    //下载方式
    public String downloadType;
    //意见反馈内容
    public String feedbackText;
    //意见反馈用户填写的手机号
    public String inputMobile;
    //交互名称
    public String interactionName;
    //荔枝币任务类型
    public String taskType;
    //荔枝币任务名
    public String taskName;
    //荔枝币任务增加数
    public int taskPoint;

    //静默交互字段21-23参数：
    //请求来源 ios   荔枝打点
    public String reqSource;
    //请求次数 请求接口数量 荔枝打点
    //分割列表页事件和详情页事件
    //客户端通过uuid（按次启动计算去重）上报用户的列表页面点击事件，需要所有的曝光位置列表，点击位置，总搜索次数，曝光位置次数字段，  荔枝打点 列表页事件
    public int retCount;
    //以最终交互次数为准，详情页不用考虑干涉交互，例如拉进度条等等 荔枝打点
    //分割列表页事件和详情页事件
    //总共的交互次数
    public int opCount;
    //问题名 如果回答，是回答问题的问题名
    public String opType;
    //请求内容字段 如果回答，是回答内容
    public String retInfo;
    //回答结果 回答正确（答对题目）
    public String result;

    //所在column名称或者频道  用于区分任务是在哪个频道触发的
    public String curCol;
}
