package com.soltedor.mystat.model;

/**
 * Each behavior carries an explicit numeric code. The codes have gaps (e.g. 2 then 8, 178 then
 * 180), so ordinal() does not equal the code.
 */
public enum JSBCUserBehavior {

    //user
    Login(1),//登录

    //main
    DetailImp(2),//详情页触发
    /**
     * Codes 3 to 7 are not assigned here; adding one must not reuse an existing value.
     */
    DetailMedia(8),//	视频、音频播放稿件
    DetailComment(9),//	评论内容，输入的评论标题某一条评论/上报（新老合并，选做新）	有评论功能才需要埋
    DetailCollect(10),//	收藏稿件/取消收藏
    DetailShare(11),//	分享稿件/分享方式，分享渠道（朋友圈、微信好友、微博等）（新老合并，选做新）	有分享功能埋
    DetailPraise(12),//	文章点赞数/取消点赞(已点赞、已取消) 此接口做合并改造	
    DetailAttention(15),//	关注点
    ListImp(21),
    ListInteract(22), //列表页稿件交互：评论、点赞、取消	
    ClosePage(23),//	关闭落地页（正常关闭和App内容关闭一起打点，\tip:屏幕点亮的操作待定）	确定是否可以拿到app内容关闭
    SearchResult(24),//	搜索结果页（全区搜索为准）（新增一个）	
    SearchResultClick(25),//	搜索结果页内容点击（新增一个）	
    /**
     * Used by JSBCStatisticShareDownloadOpenModel.
     */
    OpenH5(26),//	针对转发、下载进入h5的打开路径	
    //
    AppLaunch(101),//	app启动/视屏到期提示/关闭
    AppExit(102),//	app退出(从小于30s到大于30s回创时，从大于30到小于30s创建时，二者只能发其一)	
    LaunchAD(103),//	app闪屏广告的展示与点击
    TabImp(104),//	页面内容切换
    TabSwitch(105),//	一级tab，二级tab切换/悬浮窗的展示与关闭
    MyFuncClick(106),//	点击我的功能入口
    MyActivityInteract(107),//	我的页面轮播交互
    CarouselsInteract(108),//	轮播交互打点
    DetailRead(109),//	新闻详情页滚动屏幕 :0-25%，25%-50% 50-75%。75-100%。区间打点
    DetailFont(110),//	调节字号大小：普通、大、超大、特大
    DetailNight(111),//	切换夜间模式
    DetailJump(112),//	关联相关稿件，延伸阅读，文末稿件跳转推荐
    Download(113),//	下载（文章、app下载）
    LitchiCoin(114),//	荔枝币获取、使用、过期
    Heart(115),
    LaunchImp(116),//	内部启动页+轮播图的展示与停留时间（参考封面打点和轮播打点）
    Agreement(117),
    Logout(118),//	H5退出登录
    Logoff(119),//	H5注销登录
    CarouselsImp(120),//上报轮播图与封面展示时长
    SearchClick(121),//搜索按钮点击事件
    SearchPageImp(122),//检索页检索框输入事件
    SearchPageClick(123),//检索页点击事件
    SearchResultImp(124),//检索结果页事件
    ManageSettings(128),//	通用设置
    EditProfile(151),//编辑个人主页
    SetNickname(152),//设置昵称
    SetAvatar(153),//设置头像
    SetGender(154),//设置性别
    SetBirthday(155),//设置生日
    SetOccupation(156),//设置职业
    SetRegion(157),//设置地区
    CheckIn(158),//签到
    ManageFavorites(159),//	收藏管理
    BindPhone(160),//	绑定手机号
    Feedback(161),//	意见反馈
    ExposureOfPlaylist(162),//	歌单曝光打点
    InteractionWithPlaylist(163),//	歌单交互打点
    LitchiTreeClick(164),//	Tree点击打点
    ActivitySquareImp(165),//	列表页事件
    ActivitySquareShare(166),//	参加分享

    /**
     * Codes must stay unique, because getValue() is the only link to the code that gets reported.
     */
    SecondarySectionClick(167),//	二级分区点击事件

    ChannelManageClick(168),
    MyChannelsEdit(169),//	频道编辑

    MyChannelsResult(170),
    JSBCUserBehaviorAdPopupImp(171),//弹窗广告曝光
    JSBCUserBehaviorAdPopupClick(172),//弹窗广告点击
    JSBCUserBehaviorDownloadManager(173),//下载管理操作行为
    JSBCUserBehaviorSubscribeManager(174),//订阅号管理操作行为
    JSBCUserBehaviorLiveChannelChange(175),//直播频道切换操作行为
    JSBCUserBehaviorLiveChannelInteract(176),//直播频道交互行为
    JSBCUserBehaviorVideoLiveImp(177),//直播点击列表播放进入直播页
    JSBCUserBehaviorListMoreClick(178),//更多热点点击事件
    /**
     * No constant uses code 179.
     */
    JSBCUserBehaviorAudioListClick(180),//音频列表点击事件(可能跟播放记录，正在播放，我的关注重合)!!!
    JSBCUserBehaviorAudioListImp(181),//列表曝光
    JSBCUserBehaviorAudioListInteract(182),//播放器操作
    JSBCUserBehaviorWeatherClick(183),//天气模块点击
    JSBCUserBehaviorCommentClick(184);//评论操作

    /**
     * Always overwritten by the constructor. The 0 default is never observable for a constant.
     */
    private int value = 0;

    JSBCUserBehavior(int value) {
        this.value = value;
    }

    /**
     * Returns the reported code, e.g. TabSwitch gives 105, not its ordinal.
     */
    public int getValue() {
        return value;
    }
}
