// Stand-in answers of the school server for start, login, accounts, settings and contact us: the
// school list of a district, the two logins (checked against the users' passwords), the chat account a
// login registers with the chat server stand-in (EMChatService), the user's chat groups with their push
// flags and the school's hotlines (the parent VIP state, isVipParent, is PayApi's).
package com.example.schoolserver;

import com.hyphenate.chat.EMChatService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LoginApi {

    /** the reply text of a rejected login; the app looks for 错误 in it */
    public static final String LOGIN_ERROR = "用户名或密码错误";

    public static void register(final SchoolServer server) {
        final SchoolData data = server.data();

        // getEduSchoolList(in0 = district id)
        server.soap("getEduSchoolList", new SchoolServer.SoapMethod() {
            public String answer(SchoolServer.Request r) {
                StringBuilder rows = new StringBuilder("<rows>");
                for (SchoolData.School school : data.schools) {
                    if (school.district.equals(r.arg(0))) {
                        rows.append("<row>").append(tag("schoolid", school.id)).append(tag("schoolname", school.name)).append("</row>");
                    }
                }
                return rows.append("</rows>").toString();
            }
        });

        // xflogin(in0 = user id or phone, in1 = password): the matching accounts of every school
        server.soap("xflogin", new SchoolServer.SoapMethod() {
            public String answer(SchoolServer.Request r) {
                return loginRows(data, null, r.arg(0), r.arg(1));
            }
        });

        // login(in0 = school id, in1 = user id or phone, in2 = password): the matching accounts of that school
        server.soap("login", new SchoolServer.SoapMethod() {
            public String answer(SchoolServer.Request r) {
                return loginRows(data, r.arg(0), r.arg(1), r.arg(2));
            }
        });

        // getKefuPhone(in0 = school id): the school's hotlines, none gives an empty out
        server.soap("getKefuPhone", new SchoolServer.SoapMethod() {
            public String answer(SchoolServer.Request r) {
                SchoolData.School school = data.school(r.arg(0));
                if (school == null || school.hotlines.isEmpty()) {
                    return "";
                }
                StringBuilder rows = new StringBuilder("<rows>");
                for (SchoolData.Hotline hotline : school.hotlines) {
                    rows.append("<row>").append(tag("phone_name", hotline.name)).append(tag("phone_num", hotline.phone)).append("</row>");
                }
                return rows.append("</rows>").toString();
            }
        });

        // init.json (slid, username = user id, nickname, appkey): registers the user's chat account and
        // answers "<chat id>@ispt@<chat password>"
        server.path("/isschool/data/phone/chat/init.json", new SchoolServer.PathHandler() {
            public SchoolServer.Reply handle(SchoolServer.Request r) {
                String slid = r.param("slid");
                String userId = r.param("username");
                if (slid == null || userId == null || data.user(slid, userId) == null) {
                    return SchoolServer.Reply.json("{\"success\":false,\"message\":\"no such user\"}");
                }
                String chatId = slid + "_" + userId;
                String chatPassword = UUID.randomUUID().toString().replace("-", "");
                EMChatService.registerAccount(chatId, chatPassword);
                return SchoolServer.Reply.json("{\"success\":true,\"message\":\"" + chatId + "@ispt@" + chatPassword + "\"}");
            }
        });

        // getuserchatrooms.json (slid, userid): the user's chat groups with the user's push flag
        server.path("/isschool/data/phone/chat/getuserchatrooms.json", new SchoolServer.PathHandler() {
            public SchoolServer.Reply handle(SchoolServer.Request r) {
                String slid = r.param("slid");
                String userId = r.param("userid");
                StringBuilder json = new StringBuilder("[");
                for (SchoolData.Chatroom room : data.chatrooms) {
                    if (room.school.equals(slid) && room.members.contains(userId)) {
                        String push = room.push.containsKey(userId) ? room.push.get(userId) : "";
                        json.append(json.length() > 1 ? "," : "")
                                .append("{\"chatroomid\":\"").append(room.id).append("\",\"push\":\"").append(push).append("\"}");
                    }
                }
                return SchoolServer.Reply.json(json.append("]").toString());
            }
        });
    }

    /** The rows of the accounts whose id or phone is the given one and whose password matches; none gives the error text. */
    private static String loginRows(SchoolData data, String schoolId, String idOrPhone, String password) {
        List<SchoolData.User> found = new ArrayList<SchoolData.User>();
        for (SchoolData.User user : data.users) {
            if ((schoolId == null || user.school.equals(schoolId))
                    && (user.id.equals(idOrPhone) || idOrPhone != null && !idOrPhone.isEmpty() && idOrPhone.equals(user.phone))
                    && user.password.equals(password)) {
                found.add(user);
            }
        }
        if (found.isEmpty()) {
            return LOGIN_ERROR;
        }
        StringBuilder rows = new StringBuilder("<rows>");
        for (SchoolData.User user : found) {
            SchoolData.School school = data.school(user.school);
            rows.append("<row>").append(tag("userid", user.id)).append(tag("username", user.name))
                    .append(tag("usertype", user.type)).append(tag("rightid", user.right))
                    .append(tag("isbinding", user.isbinding)).append(tag("settingview", school.settingview))
                    .append(tag("navicolor", school.navicolor)).append(tag("dbname", school.dbname))
                    .append(tag("schoolid", school.id)).append(tag("schoolname", school.name))
                    .append(tag("schoolip", school.ip)).append("</row>");
        }
        return rows.append("</rows>").toString();
    }

    private static String tag(String name, String value) {
        String text = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }
}
