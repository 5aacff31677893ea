// Stand-in for the school server's remote-desktop address and islearn media upload answers.
// GET /isschool/data/phone/remoteaddress.json?sl_id=&userID= answers the user's remote-control host from
// SchoolData.remoteHosts as {"url","pwd"} (both "" for a user without one). A multipart POST to an upload path
// stores the "file" part (and a video's thumbnail "img"), serves it back under /islearn/upload/ and answers
// {"fileName","localUrl","url","imgPath"} (the app's MediaJsonBean). Stored files live per start.
package com.example.schoolserver;

import com.google.gson.JsonObject;

public class RemoteApi {

    public static void register(final SchoolServer server) {
        server.path("/isschool/data/phone/remoteaddress.json", new SchoolServer.PathHandler() {
            @Override
            public SchoolServer.Reply handle(SchoolServer.Request r) {
                JsonObject answer = new JsonObject();
                answer.addProperty("url", "");
                answer.addProperty("pwd", "");
                for (SchoolData.RemoteHost host : server.data().remoteHosts) {
                    if (host.school.equals(r.param("sl_id")) && host.user.equals(r.param("userID"))) {
                        answer.addProperty("url", host.url);
                        answer.addProperty("pwd", host.pwd);
                    }
                }
                return SchoolServer.Reply.json(answer.toString());
            }
        });
        SchoolServer.PathHandler upload = new SchoolServer.PathHandler() {
            private int stored;

            @Override
            public synchronized SchoolServer.Reply handle(SchoolServer.Request r) {
                SchoolServer.Upload file = r.files.get("file");
                if (file == null) {
                    return SchoolServer.Reply.status(400, "no file part");
                }
                SchoolServer.Upload img = r.files.get("img");
                JsonObject answer = new JsonObject();
                answer.addProperty("fileName", file.fileName);
                answer.addProperty("localUrl", r.form.get("localurl"));
                answer.addProperty("url", store(file, r.host));
                answer.addProperty("imgPath", img == null ? "" : store(img, r.host));
                return SchoolServer.Reply.json(answer.toString());
            }

            /** Keeps the bytes and answers them at a new path; returns the file's URL. */
            private String store(final SchoolServer.Upload upload, String host) {
                String path = "/islearn/upload/" + (++stored) + "_" + upload.fileName;
                server.path(path, new SchoolServer.PathHandler() {
                    @Override
                    public SchoolServer.Reply handle(SchoolServer.Request r) {
                        return new SchoolServer.Reply(200, upload.contentType == null ? "application/octet-stream" : upload.contentType, upload.bytes);
                    }
                });
                return "http://" + host + path;
            }
        };
        // the islearn upload (HTML5_ISLEARN_PREFIX + islearn_upload) and the app server's, which pages give as callback
        server.path("/islearn/data/upload.json", upload);
        server.path("/isschool/data/upload.json", upload);
    }
}
