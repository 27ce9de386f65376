/*
 * Wraps a single JobBean in a holder object, so a missing job shows up as a null job field rather
 * than a missing holder. JobBean is a flat set of String fields, each with a getter and setter.
 * There is no parsing, checking or defaulting, and every field stays null until its setter runs.
 */
package com.cw.jifenwall.model;

/**
 * Holder of one job; job is null when the id is unknown.
 */
public class JobDetailVO {
    /**
     * Callers must null-check getJob() before reading any field, because nothing here ever creates
     * a JobBean on its own.
     */
    private JobBean job;

    public JobBean getJob() {
        return job;
    }

    public void setJob(JobBean job) {
        this.job = job;
    }

    /**
     * Every field is shown as received text.
     */
    public static class JobBean {
        private String jobName;
        /**
         * Kept as the raw string it was set to; any date format is up to whoever fills it.
         */
        private String createTime;
        private String salary;
        /**
         * Free text; no set of allowed values is checked here.
         */
        private String settingAccount;// 结算方式
        private String workPeriod;
        private String city;
        private String workingPlace;
        private String content;
        private String companyName;
        private String contact;
        /**
         * Plain string with no validation in this class. A phone check happens only where a caller
         * runs one, such as InputValidator.isValidPhone.
         */
        private String phone;

        public String getJobName() {
            return jobName;
        }

        public void setJobName(String jobName) {
            this.jobName = jobName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getSalary() {
            return salary;
        }

        public void setSalary(String salary) {
            this.salary = salary;
        }

        public String getSettingAccount() {
            return settingAccount;
        }

        public void setSettingAccount(String settingAccount) {
            this.settingAccount = settingAccount;
        }

        public String getWorkPeriod() {
            return workPeriod;
        }

        public void setWorkPeriod(String workPeriod) {
            this.workPeriod = workPeriod;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getWorkingPlace() {
            return workingPlace;
        }

        public void setWorkingPlace(String workingPlace) {
            this.workingPlace = workingPlace;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getContact() {
            return contact;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
