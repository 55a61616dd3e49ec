/*
 * News subchannel edit event recording the current channel and whether the user edited or clicked
 * it; the constructor sets the behavior to MyChannelsEdit.
 */
package com.soltedor.mystat.model;

// 新闻频道频道栏目更新(customer_modifysubtab)
public class JSBCStatisticNewsSubtabEditModel extends UserBehaviorBaseBean {

    /**
     * 当前频道名称
     */
    public String curChannel;

    /**
     * 编辑或点击频道名称
     */
    public String interactionName;

    public JSBCStatisticNewsSubtabEditModel() {
        this.userBehavior = JSBCUserBehavior.MyChannelsEdit;
    }
}
