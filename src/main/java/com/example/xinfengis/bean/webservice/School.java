/*
 * Pairs a school ID with its name. The no-argument constructor leaves both null, and the
 * two-argument one sets both at once.
 */
package com.example.xinfengis.bean.webservice;

/**
 * 学校：学校ID和名称(学校列表接口getEduSchoolList等返回)
 */
public class School {

    private String schoolID;
    private String schoolName;

    public School() {
    }

    public School(String schoolID, String schoolName) {
        this.schoolID = schoolID;
        this.schoolName = schoolName;
    }

    public String getSchoolID() {
        return schoolID;
    }

    public void setSchoolID(String schoolID) {
        this.schoolID = schoolID;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    /**
     * 下拉列表按toString显示学校名称
     */
    @Override
    public String toString() {
        // Returns the name alone, so it returns null when no name was set.
        return schoolName;
    }
}
