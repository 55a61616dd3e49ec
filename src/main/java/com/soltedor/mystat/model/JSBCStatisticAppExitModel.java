/*
 * App-exit event carrying launch and exit timestamps and a used time that the caller supplies
 * separately; tagged AppExit.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticAppExitModel extends UserBehaviorBaseBean {

    /**
     * 1 打开app统计距离2 退出app统计时长
     */
    public long launchTimestamp;

    public long exitTimestamp;

    public int usedTime;

    public JSBCStatisticAppExitModel() {
        userBehavior = JSBCUserBehavior.AppExit;
    }
}
