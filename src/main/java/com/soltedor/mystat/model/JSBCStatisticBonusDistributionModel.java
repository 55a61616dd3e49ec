/*
 * Points-award event linking an article (id, title, topic, channel, type, tab) to the task type,
 * task name and points granted; the constructor sets the behavior to LitchiCoin.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticBonusDistributionModel extends UserBehaviorBaseBean
{

    /**
     *  (必填)资讯Id
     */
    public String globalId;

    /**
     *  (必填)资讯标题
     */
    public String title;

    /**
     *  (必填)资讯话题
     */
    public String topic;

    /**
     *  (必填)积分类型
     */
    public String taskType;

    /**
     *  (必填)积分分类名称
     */
    public String taskName;

    /**
     *  (必填)积分数值
     */
    public int taskPoint;

    /**
     *  当前所在频道，用于第三方文章二级分类ID
     */
    public String curChannel;

    /**
     * Numeric article type; stays 0 unless the caller sets it.
     */
    public int articleType;

    public String curTab;

    public JSBCStatisticBonusDistributionModel(){userBehavior = JSBCUserBehavior.LitchiCoin;}

}
