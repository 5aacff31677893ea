// Stand-in data of the school server (see SchoolServer): districts, schools with their hotlines, and the
// users of each school with their passwords. Loaded from stubs/school-data.json at each start and kept in
// memory; areas' answers read and change it.
package com.example.schoolserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class SchoolData {

    public static class District {
        public String id;
        public String name;
    }

    public static class Hotline {
        public String name;
        public String phone;
    }

    public static class School {
        public String id;
        public String name;
        public String district;
        /** base URL the app keeps as schoolIP, e.g. http://app.eduplatform.example:8084/isschool */
        public String ip;
        public String dbname;
        /** "0x…" colour */
        public String navicolor;
        /** "1": settings as a web page */
        public String settingview;
        public List<Hotline> hotlines = new ArrayList<Hotline>();
    }

    public static class User {
        /** 4 characters: teacher, 7: student, longer with "F": parent */
        public String id;
        public String school;
        public String password;
        public String name;
        /** 教师, 学生 or 家长 */
        public String type;
        public String right;
        public String phone;
        public String isbinding;
    }

    public List<District> districts = new ArrayList<District>();
    public List<School> schools = new ArrayList<School>();
    public List<User> users = new ArrayList<User>();

    // QuanApi (B, class circle): the areas of the feed's area picker ("-1" = all) and the posts the feed starts with.
    public static class QuanArea {
        public String id;
        public String name;
    }

    public static class QuanPost {
        public String school;
        public String user;
        public String area;
        public String content;
        /** yyyy-MM-dd HH:mm:ss */
        public String time;
    }

    public List<QuanArea> quanAreas = new ArrayList<QuanArea>();
    public List<QuanPost> quanPosts = new ArrayList<QuanPost>();

    /** Reads the file named by the system property schoolserver.data, else stubs/school-data.json. */
    public static SchoolData load() throws IOException {
        String file = System.getProperty("schoolserver.data", "stubs/school-data.json");
        Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(file)), "UTF-8");
        try {
            return new Gson().fromJson(reader, SchoolData.class);
        } finally {
            reader.close();
        }
    }

    public School school(String id) {
        for (School school : schools) {
            if (school.id.equals(id)) {
                return school;
            }
        }
        return null;
    }

    public User user(String schoolId, String userId) {
        for (User user : users) {
            if (user.school.equals(schoolId) && user.id.equals(userId)) {
                return user;
            }
        }
        return null;
    }
}
