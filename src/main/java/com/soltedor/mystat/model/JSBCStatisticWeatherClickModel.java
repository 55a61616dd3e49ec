/*
 * Records a weather module click with its tab and channel; the constructor presets the
 * WeatherClick type, and the source starts as 未知.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticWeatherClickModel extends UserBehaviorBaseBean {
    //稿件来源：未知，本地，平台，其他
    public String reporterChannel = "未知";
    //打点触发所在tab
    public String curTab;
    //所在频道
    public String curChannel;

    public JSBCStatisticWeatherClickModel() {
        userBehavior = JSBCUserBehavior.JSBCUserBehaviorWeatherClick;
    }
}
