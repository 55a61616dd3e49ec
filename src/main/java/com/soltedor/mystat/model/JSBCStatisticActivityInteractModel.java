/*
 * Event recording a user's interaction with an activity item, with its id, title and action name;
 * the constructor sets the behavior to MyActivityInteract.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticActivityInteractModel extends UserBehaviorBaseBean {
    /**
     * (必填)跳转链接地址
     */
    public String globalId;

    /**
     * (必填)跳转链接标题
     */
    public String title;

    /**
     * (必填)参与动作
     * 参与、关注
     */
    public String interactionName;


    public JSBCStatisticActivityInteractModel() {
        this.userBehavior = JSBCUserBehavior.MyActivityInteract;
    }
}
