package com.soltedor.mystat.model;

/**
 * Stand-alone user profile. It does not extend UserBehaviorBaseBean, so it carries no behavior
 * type or login flag.
 */
public class JSBCStatisticUserModel {

    public String uid;//用户ID（登录用户）
    public String visitorId;//访客ID
    public String userName;//用户昵称
    public String userGender;//用户性别：未知，男，女
    public String userAge;//年龄：空，l-18岁，18-25岁，25-35岁，35-50岁以上
    public String userFertility;//育龄：空，1.0-3岁，3-6岁，6-12岁，空
    public String userMarriage;//婚姻状况：空，未婚，已婚，离婚，丧偶
    public String userPhone;//手机号(登录用户）
    /**
     * The three timestamps are kept as formatted strings, not epoch numbers, e.g. "2020-01-02
     * 08:30:00".
     */
    public String userRegTimestamp;//注册时间（登录用户）:yyyy-MM-dd HH:mm:ss
    public String userLastLoginTimestamp;//登录时间（登录用户）:yyyy-MM-dd HH:mm:ss
    public String userFirstOpenTimestamp;//首次打开时间（访问用户）:yyyy-MM-dd HH:mm:ss
    public String userFavorites;//收藏内容：keyword1，keyword2，keyword3(标签）,需要换成标签
    public String userComments;//参与讨论，逗号分割
}
