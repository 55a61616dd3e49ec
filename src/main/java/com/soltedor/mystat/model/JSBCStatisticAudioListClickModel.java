/*
 * Audio-list click event carrying the clicked function name, item id, title, share platform and
 * current tab; the constructor sets the behavior to JSBCUserBehaviorAudioListClick.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticAudioListClickModel extends UserBehaviorBaseBean{

    public String fucName;

    /**
     * (必填)资讯id
     */
    public String globalId;

    public String title;

    /**
     * (必填)社交平台名称
     * wx：微信好友
     * pyq：微信朋友圈
     * qqzone：qq空间
     * wb：新浪微博
     * qq：qq好友
     * sms：短信
     */
    public String sharePlatform;

    public String curTab;

    public JSBCStatisticAudioListClickModel() {
        userBehavior = JSBCUserBehavior.JSBCUserBehaviorAudioListClick;
    }
}
