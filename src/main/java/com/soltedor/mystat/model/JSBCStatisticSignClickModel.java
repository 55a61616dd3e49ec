/*
 * Holds one check-in task event; the constructor fixes its behavior type to CheckIn, so callers
 * set only the task fields.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticSignClickModel extends UserBehaviorBaseBean {
    //任务名
    public String taskName;
    //功能名
    public String fucName;
    //任务类型
    public String taskType;
    //任务加分
    public int taskPoint;

    public JSBCStatisticSignClickModel() {
        userBehavior = JSBCUserBehavior.CheckIn;
    }
}
