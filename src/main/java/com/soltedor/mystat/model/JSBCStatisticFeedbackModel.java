/*
 * Feedback-submission event carrying the text the user entered plus a result code and description;
 * the constructor sets the behavior to Feedback.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticFeedbackModel extends UserBehaviorBaseBean{

    /**
     * (必填)输入内容
     */
    public String feedbackText;

    /**
     * (必填)操作结果编码
     * 操作成功：1 ；操作失败：0
     */
    public String result;

    /**
     * 操作结果描述
     * 0,操作成功；-1,网络错误；
     */
    public String retInfo;

    public JSBCStatisticFeedbackModel() {
        userBehavior = JSBCUserBehavior.Feedback;
    }
}
