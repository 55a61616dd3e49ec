/*
 * Settings-management event with a function name, notes, result code and description; tagged
 * ManageSettings.
 */
package com.soltedor.mystat.model;

public class JSBCStatisticSettingsManageModel extends UserBehaviorBaseBean {

    public String fucName;

    /**
     * Not initialized here, so it stays null unless the caller sets it.
     */
    public String fucNotes;

    public String result;

    public String retInfo;

    public JSBCStatisticSettingsManageModel(){
        userBehavior = JSBCUserBehavior.ManageSettings;
    }
}
