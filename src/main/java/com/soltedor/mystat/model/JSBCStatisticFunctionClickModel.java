/*
 * Click on a My-page function, with the function name, optional notes, result code and
 * description; the constructor sets the behavior to MyFuncClick.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticFunctionClickModel extends UserBehaviorBaseBean{

    /**
     * (必填)功能名称
     * 我的收藏、订阅管理（课程管理、教授管理）、系统设置（账号管理、消息设置、网络设置、缓存清理、开智推广、我要投稿、关于我们、意见反馈）
     */
    public String fucName;

    /**
     * 功能名称补充信息
     * 当前点击“缓存清理”后补充信息为清理缓存的大小传递点击时快照
     */
    public String fucNotes;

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

    public JSBCStatisticFunctionClickModel(){
        // Starts as an empty string rather than null, so readers of fucNotes see an empty value
        // when no extra note applies.
        fucNotes = "";
        userBehavior = JSBCUserBehavior.MyFuncClick;
    }

}
