/*
 * Data holder for a page of jokes: two time markers kept as strings and a list of ListBean rows,
 * each holding one content string. It contains only getters and setters.
 */
package com.cw.jifenwall.model;

import java.util.ArrayList;

/**
 * One page of jokes; maxTime and minTime bound the page and go back with the next request.
 */
public class JokesInfoVO {
    /**
     * Stored as text and never compared or parsed here, so ordering depends on whoever reads it.
     */
    private String maxTime;
    private String minTime;
    private ArrayList<ListBean> list;

    public String getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(String maxTime) {
        this.maxTime = maxTime;
    }

    public String getMinTime() {
        return minTime;
    }

    public void setMinTime(String minTime) {
        this.minTime = minTime;
    }

    public ArrayList<ListBean> getList() {
        return list;
    }

    public void setList(ArrayList<ListBean> list) {
        this.list = list;
    }

    /**
     * One joke.
     */
    public static class ListBean {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
