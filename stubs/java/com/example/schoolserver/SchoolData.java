// Stand-in data of the school server (see SchoolServer): districts, schools with their hotlines, and the
// users of each school with their passwords. Loaded from stubs/school-data.json at each start and kept in
// memory; the API classes' answers read and change it.
package com.example.schoolserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
        // Login: a parent is VIP only when a test's own call sets this
        public boolean vip;
    }

    // Login: chat groups of a school; push holds a member's push flag ("0" off), a missing one reads ""
    public static class Chatroom {
        public String id;
        public String name;
        public String school;
        public List<String> members = new ArrayList<String>();
        public Map<String, String> push = new LinkedHashMap<String, String>();
    }

    public List<District> districts = new ArrayList<District>();
    public List<School> schools = new ArrayList<School>();
    public List<User> users = new ArrayList<User>();
    // Login
    public List<Chatroom> chatrooms = new ArrayList<Chatroom>();

    // RemoteApi (remote desktop): the remote-control host a user may reach ("host" or "host:port") and its session.
    public static class RemoteHost {
        public String school;
        public String user;
        public String url;
        public String pwd;
    }

    public List<RemoteHost> remoteHosts = new ArrayList<RemoteHost>();

    // QuanApi (class circle): the areas of the feed's area picker ("-1" = all) and the posts the feed starts with.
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

    // WebApi: weather per city key, the app release the version check offers, users' bound WeChat avatars,
    // attendance sign-ins received
    public static class Weather {
        public String citykey;
        public String type;
        public String wendu;
    }

    public static class Release {
        /** version number the check answers, e.g. "1.0" (the app's own: no update offered) */
        public String version;
        /** file served as the APK download */
        public String apk;
    }

    public static class Wechat {
        public String school;
        public String user;
        public String img;
    }

    public static class Attendance {
        public String school;
        public String user;
        public String student;
        public String course;
        public String mac;
        public String ip;
    }

    public List<Weather> weather = new ArrayList<Weather>();
    public Release release = new Release();
    public List<Wechat> wechat = new ArrayList<Wechat>();
    public List<Attendance> attendance = new ArrayList<Attendance>();

    // Pay: the VIP pay items each school offers (getZhifuContent) and the islearn courses that are sold
    // (pay confirm). A parent becomes VIP (User.vip) when the app reports a paid purchase (sendZhifuState).
    public static class PayItem {
        public String school;
        public String payname;
        /** yuan */
        public String cash;
        public String starttime;
        public String endtime;
    }

    public static class Course {
        public String id;
        public String name;
        public String price;
    }

    public List<PayItem> payItems = new ArrayList<PayItem>();
    public List<Course> courses = new ArrayList<Course>();
    // Monitor: the cameras of each school as the monitor lists give them (getFMVideoDevice, getVideoDevice1/2),
    // and users' monitor rights (getParentMonitorRightNew); a user with no entry is not VIP and has one play a day.
    public static class Monitor {
        public String school;
        public String id;
        /** a name starting with "error" is a notice row: the app then plays nothing */
        public String name;
        /** "00": a top-level directory; else the id of the camera's directory */
        public String dir;
        /** "dir" for a directory; else the device address with ip=, port=, username=, password=, channel=
         *  ("showdahua.view?…" a Dahua device, any other a Hikvision one) */
        public String url;
        /** "0": shown */
        public String show;
        /** "0" main stream, "1" sub stream */
        public String bitstream;
        /** web lines, ';'-separated ("" none) */
        public String stream;
        /** "2" security, "0" classroom, "3" project */
        public String type;
    }

    public static class MonitorRight {
        public String school;
        public String user;
        /** "0": VIP */
        public String right;
        /** plays a day */
        public String times;
    }

    public List<Monitor> monitors = new ArrayList<Monitor>();
    public List<MonitorRight> monitorRights = new ArrayList<MonitorRight>();
}
