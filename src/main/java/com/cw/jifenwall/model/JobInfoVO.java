/*
 * Data holder for a paged job list: a total row count and a list of ListBean rows, each a flat set
 * of job fields. It has only getters and setters; no sorting, filtering or paging logic lives
 * here.
 */
package com.cw.jifenwall.model;

import java.util.ArrayList;

/**
 * One page of part-time jobs plus the total count.
 */
public class JobInfoVO {
    /**
     * Separate from list.size(). Comparing the two tells a caller whether rows beyond those
     * already loaded exist.
     */
    private int totalCount;
    private ArrayList<ListBean> list;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public ArrayList<ListBean> getList() {
        return list;
    }

    public void setList(ArrayList<ListBean> list) {
        this.list = list;
    }

    /**
     * One job row; id is sent on to the detail screen as an int extra.
     */
    public static class ListBean {
        /**
         * An int, so an absent id reads as 0 rather than null.
         */
        private int id;
        private String jobName;
        private String settingAccount;// 结算方式
        private String issueTime;
        private String city;
        private String companyName;
        /**
         * Text, not a number, so it can hold ranges or units exactly as sent; nothing here parses
         * it.
         */
        private String salary;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getJobName() {
            return jobName;
        }

        public void setJobName(String jobName) {
            this.jobName = jobName;
        }

        public String getSettingAccount() {
            return settingAccount;
        }

        public void setSettingAccount(String settingAccount) {
            this.settingAccount = settingAccount;
        }

        public String getIssueTime() {
            return issueTime;
        }

        public void setIssueTime(String issueTime) {
            this.issueTime = issueTime;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getSalary() {
            return salary;
        }

        public void setSalary(String salary) {
            this.salary = salary;
        }
    }
}
