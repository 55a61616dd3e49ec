package com.soltedor.mystat.model;

/**
 * 用户行为数据Bean
 */

public class UserBehaviorBaseBean {

    //用户行为类型
    public JSBCUserBehavior userBehavior;//必传
    //用户登录状态
    public boolean isLogin = false;//必传
    //登录用户ID
    public String loginUserId;//选填如果登录必传
}
