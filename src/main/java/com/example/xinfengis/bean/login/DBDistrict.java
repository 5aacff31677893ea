/*
 * Plain holder for one district row. Its constructor sets all four values, which can then be read
 * and changed through getters and setters.
 */
package com.example.xinfengis.bean.login;

/**
 * Describe: 地区的Bean
 */

public class DBDistrict {
    private String dt_id;
    private String dt_name;
    /**
     * A boxed Long, so it may hold null where a primitive long could not.
     */
    private Long dt_order;
    private String dt_pid;

    public DBDistrict(String mDt_id, String mDt_name, Long mDt_order, String mDt_pid) {
        this.dt_id = mDt_id;
        this.dt_name = mDt_name;
        this.dt_order = mDt_order;
        this.dt_pid = mDt_pid;
    }

    public String getDt_id() {
        return dt_id;
    }

    public void setDt_id(String dt_id) {
        this.dt_id = dt_id;
    }

    public String getDt_name() {
        return dt_name;
    }

    public void setDt_name(String dt_name) {
        this.dt_name = dt_name;
    }

    public Long getDt_order() {
        return dt_order;
    }

    public void setDt_order(Long dt_order) {
        this.dt_order = dt_order;
    }

    public String getDt_pid() {
        return dt_pid;
    }

    public void setDt_pid(String dt_pid) {
        this.dt_pid = dt_pid;
    }

    /**
     * Returns only the name, so any list or spinner adapter that calls toString shows the district
     * name.
     */
    @Override
    public String toString() {
        return this.dt_name;
    }
}
