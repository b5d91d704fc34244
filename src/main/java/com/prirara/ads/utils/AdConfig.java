package com.prirara.ads.utils;

/**
 * One ad entry of the ad config: the network (firm), its placement id, the show limit for that id
 * and the minimum interval in milliseconds between two shows.
 */
public class AdConfig {

    private String firm;
    private String pid;
    private int limit;
    /**
     * In milliseconds, e.g. 60000 is one minute.
     */
    private int interval;

    /**
     * Values are kept as given; nothing here checks for null ids or a negative limit or interval.
     */
    public AdConfig(String firm, String pid, int limit, int interval) {
        this.firm = firm;
        this.pid = pid;
        this.limit = limit;
        this.interval = interval;
    }

    public String getFirm() {
        return firm;
    }

    public String getPid() {
        return pid;
    }

    public int getLimit() {
        return limit;
    }

    public int getInterval() {
        return interval;
    }
}
