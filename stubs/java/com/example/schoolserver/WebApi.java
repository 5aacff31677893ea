// Stand-in for the school server's answers to the main screen and web screens (see SchoolServer): the home
// tab's weather line and bound-WeChat avatar, the app version check and its APK download, and the attendance
// sign-in the page's bridge call dakakaoqin posts. Answers come from SchoolData (weather, release, wechat)
// and sign-ins are kept in data().attendance.
package com.example.schoolserver;

import java.io.File;
import java.nio.file.Files;

public class WebApi {

    /** the prefixes the app puts before its paths: a school's ip, and the app's default before login */
    private static final String[] PREFIXES = {"/isschool", "/isedu"};

    public static void register(final SchoolServer server) {
        final SchoolData data = server.data();

        // weather.example: getWeather.json?citykey=… → {"type":…,"wendu":…} of that city
        server.path("/isschool/data/phone/getWeather.json", new SchoolServer.PathHandler() {
            public SchoolServer.Reply handle(SchoolServer.Request r) {
                for (SchoolData.Weather weather : data.weather) {
                    if (weather.citykey.equals(r.param("citykey"))) {
                        return SchoolServer.Reply.json("{\"type\":\"" + weather.type + "\",\"wendu\":\"" + weather.wendu + "\"}");
                    }
                }
                return SchoolServer.Reply.status(404, "no such city");
            }
        });

        for (String prefix : PREFIXES) {
            // version.json?devicetype=android_xf → the release's version number as plain text
            server.path(prefix + "/data/phone/version.json", new SchoolServer.PathHandler() {
                public SchoolServer.Reply handle(SchoolServer.Request r) {
                    if (!"android_xf".equals(r.param("devicetype"))) {
                        return SchoolServer.Reply.status(404, "no such device type");
                    }
                    return SchoolServer.Reply.text(data.release.version);
                }
            });
        }

        // the release's APK file
        server.path("/isschool/apk/XinfengIs.apk", new SchoolServer.PathHandler() {
            public SchoolServer.Reply handle(SchoolServer.Request r) throws Exception {
                File apk = new File(data.release.apk);
                if (!apk.isFile()) {
                    return SchoolServer.Reply.status(404, "no apk");
                }
                return new SchoolServer.Reply(200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
            }
        });

        // bindinginfo.json?sl_id=…&userID=… → {"result":"已绑定","userimg":…} when the user bound a WeChat account
        server.path("/isschool/data/phone/bindinginfo.json", new SchoolServer.PathHandler() {
            public SchoolServer.Reply handle(SchoolServer.Request r) {
                for (SchoolData.Wechat wechat : data.wechat) {
                    if (wechat.school.equals(r.param("sl_id")) && wechat.user.equals(r.param("userID"))) {
                        return SchoolServer.Reply.json("{\"result\":\"已绑定\",\"userimg\":\"" + wechat.img + "\"}");
                    }
                }
                return SchoolServer.Reply.json("{\"result\":\"未绑定\",\"userimg\":\"\"}");
            }
        });

        // kaoqin.json, form sl_id, userid, setid (student), id (course), mac (phone id), ip (wifi MAC):
        // records the sign-in once per student and course → {"describe":…}
        server.path("/isschool/data/phone/kaoqin.json", new SchoolServer.PathHandler() {
            public SchoolServer.Reply handle(SchoolServer.Request r) {
                String school = r.param("sl_id");
                String student = r.param("setid");
                String course = r.param("id");
                if (data.user(school, r.param("userid")) == null || data.user(school, student) == null
                        || course == null || course.isEmpty()) {
                    return SchoolServer.Reply.json("{\"describe\":\"签到失败\"}");
                }
                for (SchoolData.Attendance done : data.attendance) {
                    if (done.school.equals(school) && done.student.equals(student) && done.course.equals(course)) {
                        return SchoolServer.Reply.json("{\"describe\":\"已签到\"}");
                    }
                }
                SchoolData.Attendance attendance = new SchoolData.Attendance();
                attendance.school = school;
                attendance.user = r.param("userid");
                attendance.student = student;
                attendance.course = course;
                attendance.mac = r.param("mac");
                attendance.ip = r.param("ip");
                data.attendance.add(attendance);
                return SchoolServer.Reply.json("{\"describe\":\"签到成功\"}");
            }
        });
    }
}
