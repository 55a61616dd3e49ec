/*
 * Result of editing the news channels, giving the resulting My Channels and More Channels contents
 * as strings; the constructor sets the behavior to MyChannelsResult.
 */
package com.soltedor.mystat.model;

// 新闻频道更多频道栏目编辑结果(customer_modifysubtabresult)
public class JSBCStatisticNewsSubtabEditRsltModel extends UserBehaviorBaseBean {

    /**
     * "我的频道"栏目
     */
    public String myChannel;

    /**
     * 更多频道"栏目
     */
    public String moreChannel;

    public JSBCStatisticNewsSubtabEditRsltModel() {
        this.userBehavior = JSBCUserBehavior.MyChannelsResult;
    }
}
