// School server stand-in, chat and push answers: the class chat groups (inintchatroom.json makes the
// user's class groups, with all their members, on the chat client stand-in's server), the friend list
// (the other users of the school), the group admin (the group's teachers) and mute-all state, and the push
// channel binding (SOAP bindBaiduPushID, updateUserNeedPush), all from SchoolData.
package com.example.schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMChatService;

import java.util.HashMap;
import java.util.Map;

public class ChatApi {

    public static void register(final SchoolServer server) {
        final SchoolData data = server.data();
        // chat group id -> mute-all ("1" on, "0" off), and push channel id -> "schoolID_userID" bound to it
        final Map<String, String> muted = new HashMap<String, String>();
        final Map<String, String> channels = new HashMap<String, String>();

        server.path("/isschool/data/phone/chat/inintchatroom.json", new SchoolServer.PathHandler() {
            public SchoolServer.Reply handle(SchoolServer.Request r) {
                String school = r.param("slid");
                String user = r.param("userid");
                if (data.user(school, user) == null) {
                    return SchoolServer.Reply.json("{\"success\":false}");
                }
                for (SchoolData.Chatroom room : data.chatrooms) {
                    if (room.school.equals(school) && room.members.contains(user)) {
                        for (String member : room.members) {
                            EMChatService.joinGroup(room.id, room.name, school + "_" + member);
                        }
                    }
                }
                return SchoolServer.Reply.json("{\"success\":true}");
            }
        });

        server.path("/isschool/phone/getFriendList.json", new SchoolServer.PathHandler() {
            public SchoolServer.Reply handle(SchoolServer.Request r) {
                String huanxinID = r.param("huanxinID") == null ? "" : r.param("huanxinID");
                String school = huanxinID.contains("_") ? huanxinID.substring(0, huanxinID.indexOf('_')) : "";
                JsonArray list = new JsonArray();
                for (SchoolData.User user : data.users) {
                    String id = user.school + "_" + user.id;
                    if (user.school.equals(school) && !id.equals(huanxinID)) {
                        JsonObject friend = new JsonObject();
                        friend.addProperty("name", user.name);
                        friend.addProperty("type", user.type);
                        friend.addProperty("photo", "");
                        friend.addProperty("friendid", id);
                        friend.addProperty("tel", user.phone);
                        friend.addProperty("schoolname", data.school(school).name);
                        list.add(friend);
                    }
                }
                JsonObject reply = new JsonObject();
                reply.add("list", list);
                return SchoolServer.Reply.json(reply.toString());
            }
        });

        server.path("/isschool/data/phone/chat/getchatroomadmin.json", new SchoolServer.PathHandler() {
            public SchoolServer.Reply handle(SchoolServer.Request r) {
                SchoolData.Chatroom room = chatroom(data, r.param("sl_id"), r.param("chatroomid"));
                if (room == null) {
                    return SchoolServer.Reply.json("{\"result\":\"false\"}");
                }
                SchoolData.User user = room.members.contains(r.param("userID")) ? data.user(room.school, r.param("userID")) : null;
                boolean admin = user != null && "教师".equals(user.type);
                String state = muted.containsKey(room.id) ? muted.get(room.id) : "0";
                return SchoolServer.Reply.json("{\"result\":\"" + admin + "@" + state + "\"}");
            }
        });

        server.path("/isschool/data/phone/chat/changechatroomtalk.json", new SchoolServer.PathHandler() {
            public SchoolServer.Reply handle(SchoolServer.Request r) {
                SchoolData.Chatroom room = chatroom(data, r.param("sl_id"), r.param("chatroomid"));
                String type = r.param("type");
                if (room == null || !("0".equals(type) || "1".equals(type))) {
                    return SchoolServer.Reply.json("{\"result\":\"false\"}");
                }
                muted.put(room.id, type);
                return SchoolServer.Reply.json("{\"result\":\"true\"}");
            }
        });

        // in0 schoolID, in1 userID, in2/in3 the pair bound before, in4 the channel id
        server.soap("bindBaiduPushID", new SchoolServer.SoapMethod() {
            public String answer(SchoolServer.Request r) {
                if (data.user(r.arg(0), r.arg(1)) == null || r.arg(4) == null || r.arg(4).isEmpty()) {
                    return "false";
                }
                channels.values().remove(r.arg(2) + "_" + r.arg(3));
                channels.put(r.arg(4), r.arg(0) + "_" + r.arg(1));
                return "true";
            }
        });

        server.soap("updateUserNeedPush", new SchoolServer.SoapMethod() {
            public String answer(SchoolServer.Request r) {
                if (data.user(r.arg(0), r.arg(1)) == null) {
                    return "false";
                }
                return "true";
            }
        });
    }

    private static SchoolData.Chatroom chatroom(SchoolData data, String school, String id) {
        for (SchoolData.Chatroom room : data.chatrooms) {
            if (room.school.equals(school) && room.id.equals(id)) {
                return room;
            }
        }
        return null;
    }
}
