// Stand-in answers of the school server for camera monitoring: the monitor lists of a school
// (getFMVideoDevice for parents and the play-right check, getVideoDevice1 for school users, getVideoDevice2 for
// district accounts by type), the district's school list (getMonitorVideo) and a user's monitor right
// (getParentMonitorRightNew; not VIP unless a test's own call sets a MonitorRight with right "0").
// Lists are compact XML (no text between tags), directories first, as the app's SAX parsers read them.
package com.example.schoolserver;

import java.util.ArrayList;
import java.util.List;

public class MonitorApi {

    public static void register(final SchoolServer server) {
        final SchoolData data = server.data();

        // getFMVideoDevice(in0 = school id, in1 = user id): the school's cameras for one of its users
        server.soap("getFMVideoDevice", new SchoolServer.SoapMethod() {
            public String answer(SchoolServer.Request r) {
                return data.user(r.arg(0), r.arg(1)) == null ? "<VideoMonitors/>" : monitors(data, r.arg(0), "all");
            }
        });

        // getVideoDevice1(in0 = school id, in1 = user id, in2 = user right)
        server.soap("getVideoDevice1", new SchoolServer.SoapMethod() {
            public String answer(SchoolServer.Request r) {
                return data.user(r.arg(0), r.arg(1)) == null ? "<VideoMonitors/>" : monitors(data, r.arg(0), "all");
            }
        });

        // getVideoDevice2(in0 = school id, in1 = type "all"/"2"/"0"/"3", in2 = district user id, in3 = user right)
        server.soap("getVideoDevice2", new SchoolServer.SoapMethod() {
            public String answer(SchoolServer.Request r) {
                return districtUser(data, r.arg(2)) == null ? "<VideoMonitors/>" : monitors(data, r.arg(0), r.arg(1));
            }
        });

        // getMonitorVideo(in0 = district user id, in1 = district id): the schools of that district
        server.soap("getMonitorVideo", new SchoolServer.SoapMethod() {
            public String answer(SchoolServer.Request r) {
                SchoolData.User user = districtUser(data, r.arg(0));
                if (user == null || !user.school.endsWith(r.arg(1))) {
                    return "";
                }
                StringBuilder rows = new StringBuilder("<rows>");
                for (SchoolData.School school : data.schools) {
                    if (r.arg(1).equals(school.district)) {
                        rows.append("<row>").append(tag("schoolid", school.id)).append(tag("schoolname", school.name)).append("</row>");
                    }
                }
                return rows.append("</rows>").toString();
            }
        });

        // getParentMonitorRightNew(in0 = school id, in1 = user id): right "0" = VIP, times = plays a day
        server.soap("getParentMonitorRightNew", new SchoolServer.SoapMethod() {
            public String answer(SchoolServer.Request r) {
                if (data.user(r.arg(0), r.arg(1)) == null) {
                    return "错误：没有这个用户";
                }
                String right = "1";
                String times = "1";
                for (SchoolData.MonitorRight entry : data.monitorRights) {
                    if (entry.school.equals(r.arg(0)) && entry.user.equals(r.arg(1))) {
                        right = entry.right;
                        times = entry.times;
                    }
                }
                return "<rows><row>" + tag("right", right) + tag("times", times) + "</row></rows>";
            }
        });
    }

    /** A user of a district office (school id "edu…"), or null. */
    private static SchoolData.User districtUser(SchoolData data, String userId) {
        for (SchoolData.User user : data.users) {
            if (user.id.equals(userId) && user.school.startsWith("edu")) {
                return user;
            }
        }
        return null;
    }

    /** The school's notice rows, then the directories holding cameras of this type ("all": every one), then those cameras. */
    private static String monitors(SchoolData data, String schoolId, String type) {
        List<SchoolData.Monitor> cameras = new ArrayList<SchoolData.Monitor>();
        for (SchoolData.Monitor monitor : data.monitors) {
            if (monitor.school.equals(schoolId) && !"00".equals(monitor.dir) && !monitor.name.startsWith("error") && ("all".equals(type) || type.equals(monitor.type))) {
                cameras.add(monitor);
            }
        }
        StringBuilder xml = new StringBuilder("<VideoMonitors>");
        for (SchoolData.Monitor monitor : data.monitors) {
            if (monitor.school.equals(schoolId) && monitor.name.startsWith("error")) {
                xml.append(row(monitor));
            }
        }
        for (SchoolData.Monitor monitor : data.monitors) {
            if (monitor.school.equals(schoolId) && "00".equals(monitor.dir) && holds(cameras, monitor.id)) {
                xml.append(row(monitor));
            }
        }
        for (SchoolData.Monitor camera : cameras) {
            xml.append(row(camera));
        }
        return xml.append("</VideoMonitors>").toString();
    }

    private static boolean holds(List<SchoolData.Monitor> cameras, String dirId) {
        for (SchoolData.Monitor camera : cameras) {
            if (dirId.equals(camera.dir)) {
                return true;
            }
        }
        return false;
    }

    private static String row(SchoolData.Monitor m) {
        return "<VideoMonitor>" + tag("VMID", m.id) + tag("VMNM", m.name) + tag("DirID", m.dir) + tag("Show", m.show)
                + tag("video_bitstream", m.bitstream) + tag("Stream_url", m.stream) + tag("URL", m.url) + "</VideoMonitor>";
    }

    private static String tag(String name, String value) {
        return "<" + name + ">" + escape(value == null ? "" : value) + "</" + name + ">";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
