package com.soltedor.mystat.model;

/** A competitor app from the server's list, and whether it is installed here. */
public class CompetitorBean {

    public String globalId;
    public String appUrl;
    public int installed;

    /**
     * Plain holder: the constructor stores the three values as given, with no checks.
     */
    public CompetitorBean(String globalId, String appUrl, int installed) {
        this.globalId = globalId;
        this.appUrl = appUrl;
        this.installed = installed;
    }
}
