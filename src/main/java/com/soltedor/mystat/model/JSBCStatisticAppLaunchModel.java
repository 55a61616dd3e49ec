package com.soltedor.mystat.model;

/**
 * App launch event; launchType uses the short codes listed below.
 */
public class JSBCStatisticAppLaunchModel extends UserBehaviorBaseBean {

    /**
     * (必填)启动方式
     * normal: 正常启动;ngtfy: 点击通知启动; boot: 开机自动启动; pkg: ?.apk安装完成自动启动
     */
    public String launchType;

    /**
     * (必填)渠道来源
     */
    public String marketChannel;

    /**
     * (必填)是否是第一次打开
     */
    public int firstOpen;

    public JSBCStatisticAppLaunchModel() {
        userBehavior = JSBCUserBehavior.AppLaunch;
    }

}
