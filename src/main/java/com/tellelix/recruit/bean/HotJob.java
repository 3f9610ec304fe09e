/*
 * Holds one hot job from the hotjobs reply. fastjson fills it through the setters, so the setter
 * names must keep matching the reply keys id, jobs_name and companyname, or those values stay
 * null.
 */
package com.tellelix.recruit.bean;

/**
 * 热门职位
 */
public class HotJob {
    private String id;
    private String jobs_name;
    private String companyname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJobs_name() {
        return jobs_name;
    }

    public void setJobs_name(String jobs_name) {
        this.jobs_name = jobs_name;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }
}
