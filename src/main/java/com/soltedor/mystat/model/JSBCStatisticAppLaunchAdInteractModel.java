/*
 * Launch-time consent event recording the user-agreement answer and whether the privacy and
 * agreement links were opened; its constructor sets the behavior to Agreement.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticAppLaunchAdInteractModel extends UserBehaviorBaseBean {
    /**
     * 同意用户协议按钮
     * 取消
     */
    public String confirmResult;

    /**
     * 点击隐私政策按钮
     * 点击“隐私政策”按钮用户行为
     */
    public String readPrivacy;

    /**
     *  点击查看协议按钮
     * 点击“同意”按钮用户行为。
     */
    public String readAgree;

    public JSBCStatisticAppLaunchAdInteractModel() {
        userBehavior = JSBCUserBehavior.Agreement;
    }
}
