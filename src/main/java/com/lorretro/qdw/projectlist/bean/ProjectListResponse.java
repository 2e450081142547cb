/*
 * Extends BaseResponse with one page of projects and the paging counters.
 */
package com.lorretro.qdw.projectlist.bean;

import com.lorretro.qdw.BaseResponse;

import java.util.List;

/**
 * 项目列表返回实体类
 */
public class ProjectListResponse extends BaseResponse {
    private List<ProjectBean> projects;
    /**
     * Both counters are ints defaulting to 0, so a response without them reads as page 0 of 0;
     * projects may likewise be null.
     */
    private int current_page;   // 当前页
    private int total_page;     // 总页数

    public List<ProjectBean> getProjects() {
        return projects;
    }

    public void setProjects(List<ProjectBean> projects) {
        this.projects = projects;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }
}
