/*
 * Splash-ad interaction event with the same ad fields as the impression record, tagged LaunchAD.
 * Here interactionName records what the user did with the ad, such as skipping it.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticAppLaunchAdInteractionModel  extends UserBehaviorBaseBean {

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
     * 0 跳过时点击
     * click没有
     */
    public String interactionName;

    public JSBCStatisticAppLaunchAdInteractionModel() {
        userBehavior = JSBCUserBehavior.LaunchAD;
    }

}
