/*
 * Plain holder for one school record, filled by its four-argument constructor. There is no
 * no-argument constructor, so every instance starts with all four values passed in.
 */
package com.example.xinfengis.bean.login;

/**
 * Describe: 学校的Bean
 */

public class DBSchool {

    /**
     * Stored as a string, and nothing in this class links it to a DBDistrict object.
     */
    private String cs_district;
    private String cs_name;
    private String cs_show;
    private String sl_id;

    public DBSchool(String cs_district, String cs_name, String cs_show, String sl_id) {
        this.cs_district = cs_district;
        this.cs_name = cs_name;
        this.cs_show = cs_show;
        this.sl_id = sl_id;
    }

    public String getCs_district() {
        return cs_district;
    }

    public void setCs_district(String cs_district) {
        this.cs_district = cs_district;
    }

    public String getCs_name() {
        return cs_name;
    }

    public void setCs_name(String cs_name) {
        this.cs_name = cs_name;
    }

    public String getCs_show() {
        return cs_show;
    }

    public void setCs_show(String cs_show) {
        this.cs_show = cs_show;
    }

    public String getSl_id() {
        return sl_id;
    }

    public void setSl_id(String sl_id) {
        this.sl_id = sl_id;
    }

    /**
     * Gives only cs_name, so adapters that rely on toString display schools by name.
     */
    @Override
    public String toString() {
        return this.cs_name;
    }
}
