/*
 * Heartbeat event carrying the current page, channel and tab; the constructor sets the inherited
 * userBehavior to Heart.
 */
package com.soltedor.mystat.model;

public class JSBCHeartBitBean extends UserBehaviorBaseBean{

    public String pageName;

    /**
     * (可选)当前所在频道
     */
    public String curChannel;

    /**
     * 第一集成栏目名称
     */
    public String curTab;

    public JSBCHeartBitBean(){
        userBehavior = JSBCUserBehavior.Heart;
    }

}
