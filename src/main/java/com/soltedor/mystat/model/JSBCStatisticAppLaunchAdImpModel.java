/*
 * Splash-ad impression event describing the ad shown at launch: its name, media type, screen form,
 * link and result. The constructor sets the inherited userBehavior to LaunchImp.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticAppLaunchAdImpModel extends UserBehaviorBaseBean {

    /**
     * (必填)启动页广告名称
     */
    public String splashAdName;

    /**
     * (必填)启动页广告类型
     *      图片、视频
     */
    public String splashAdType;

    /**
     * (必填)启动广告页形式
     *      全屏、半屏
     */
    public String splashAdPos;

    /**
     * (必填)启动页广告跳转链接
     */
    public String splashAdUrl;

    /**
     * (必填)启动页广告结果
     *
     * click没有
     */
    public String interactionName;

    public JSBCStatisticAppLaunchAdImpModel(){
        userBehavior = JSBCUserBehavior.LaunchImp;
    }

}
