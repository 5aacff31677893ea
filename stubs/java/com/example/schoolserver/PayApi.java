// Stand-in for the school server's pay and VIP answers (see SchoolServer): the VIP price list of a school,
// whether a parent is VIP, the app's report of a paid VIP purchase, and the islearn course pay confirm and
// WeChat binding. It takes no money and asks no billing service: a parent is VIP (User.vip) only once the app
// reported a purchase (sendZhifuState, which the app sends only after a paid result) or a test's own call sets it.
package com.example.schoolserver;

import java.util.LinkedHashMap;
import java.util.Map;

public class PayApi {

    public static void register(final SchoolServer server) {
        final SchoolData data = server.data();

        // in0 = schoolID: the school's pay items as <rows><row>…</row></rows>, empty when it sells none
        server.soap("getZhifuContent", new SchoolServer.SoapMethod() {
            public String answer(SchoolServer.Request r) {
                StringBuilder rows = new StringBuilder();
                for (SchoolData.PayItem item : data.payItems) {
                    if (item.school.equals(r.arg(0))) {
                        rows.append("<row><payname>").append(xml(item.payname)).append("</payname><cash>")
                                .append(xml(item.cash)).append("</cash><starttime>").append(xml(item.starttime))
                                .append("</starttime><endtime>").append(xml(item.endtime)).append("</endtime></row>");
                    }
                }
                return rows.length() == 0 ? "" : "<rows>" + rows + "</rows>";
            }
        });

        // in0 = schoolID, in1 = userID: "0" VIP already; not VIP: "2" where the school sells VIP (the home page
        // then shows its offer), else "1"
        server.soap("isVipParent", new SchoolServer.SoapMethod() {
            public String answer(SchoolServer.Request r) {
                SchoolData.User user = data.user(r.arg(0), r.arg(1));
                if (user != null && user.vip) {
                    return "0";
                }
                for (SchoolData.PayItem item : data.payItems) {
                    if (item.school.equals(r.arg(0))) {
                        return "2";
                    }
                }
                return "1";
            }
        });

        // in0 = schoolid, in1 = userid, in2 = payname, in3 = paytype: records the VIP purchase of a pay item
        // the user's school sells; "true" when recorded, else "false"
        server.soap("sendZhifuState", new SchoolServer.SoapMethod() {
            public String answer(SchoolServer.Request r) {
                SchoolData.User user = data.user(r.arg(0), r.arg(1));
                if (user == null || payItem(data, r.arg(0), r.arg(2)) == null || empty(r.arg(3))) {
                    return "false";
                }
                user.vip = true;
                return "true";
            }
        });

        // islearn course bought: la_uuid = course, u_uuid = buyer, lo_price, lo_num = trade no, lo_type = pay type.
        // {"flag":true} when the course exists, the price is its price and the trade no is new.
        final Map<String, String> orders = new LinkedHashMap<String, String>();
        server.path("/islearn/data/zhifupay.json", new SchoolServer.PathHandler() {
            public SchoolServer.Reply handle(SchoolServer.Request r) {
                SchoolData.Course course = null;
                for (SchoolData.Course c : data.courses) {
                    if (c.id.equals(r.param("la_uuid"))) {
                        course = c;
                    }
                }
                String tradeNo = r.param("lo_num");
                boolean ok = course != null && !empty(r.param("u_uuid")) && !empty(tradeNo)
                        && !orders.containsKey(tradeNo) && course.price.equals(r.param("lo_price"));
                if (ok) {
                    orders.put(tradeNo, course.id + "@" + r.param("u_uuid"));
                }
                return SchoolServer.Reply.json("{\"flag\":" + ok + "}");
            }
        });

        // WeChat binding: unionid of the user's WeChat account for schoolid/userid; {"flag":"true"} when bound
        final Map<String, String> unionIds = new LinkedHashMap<String, String>();
        server.path("/islearn/data/bindingunionid.json", new SchoolServer.PathHandler() {
            public SchoolServer.Reply handle(SchoolServer.Request r) {
                boolean ok = !empty(r.param("unionid")) && data.user(r.param("schoolid"), r.param("userid")) != null;
                if (ok) {
                    unionIds.put(r.param("schoolid") + "_" + r.param("userid"), r.param("unionid"));
                }
                return SchoolServer.Reply.json("{\"flag\":\"" + ok + "\"}");
            }
        });
    }

    private static SchoolData.PayItem payItem(SchoolData data, String school, String payname) {
        for (SchoolData.PayItem item : data.payItems) {
            if (item.school.equals(school) && item.payname.equals(payname)) {
                return item;
            }
        }
        return null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
