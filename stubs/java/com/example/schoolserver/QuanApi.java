// Stand-in for the school server's class-circle ("quan") answers under <school ip>/message/ (the app joins the
// school's ip, its ISConstant.HTML5_PREFIX after login, to the nine R.string.method_* paths): areas, the feed by
// area and page, a user's page, a post's detail, likes, comments, deleting one's own comment or post, and the
// multipart publish. Posts, comments and likes live in memory per start, seeded from SchoolData.quanPosts;
// uploaded photos are kept and served back under <school ip>/upload/quan/.
package com.example.schoolserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

public final class QuanApi {

    static final int PAGE_SIZE = 10;

    static class Like {
        String id;
        String user;
        String time;
    }

    static class Comment {
        String id;
        String user;
        /** "" when the comment answers no one */
        String toUser;
        String content;
        String time;
    }

    static class Post {
        String id;
        /** "<sl_id>_<userid>" */
        String user;
        String area;
        String content;
        String time;
        int hits;
        /** "url@ispt@width@ispt@height" */
        final List<String> images = new ArrayList<String>();
        final List<Like> likes = new ArrayList<Like>();
        final List<Comment> comments = new ArrayList<Comment>();
    }

    private final SchoolServer server;
    /** newest first */
    private final List<Post> posts = new ArrayList<Post>();
    private int nextId = 1;

    private QuanApi(SchoolServer server) {
        this.server = server;
        for (SchoolData.QuanPost seed : server.data().quanPosts) {
            Post post = new Post();
            post.id = newId();
            post.user = seed.school + "_" + seed.user;
            post.area = seed.area;
            post.content = seed.content;
            post.time = seed.time;
            posts.add(0, post);
        }
    }

    public static void register(SchoolServer server) {
        final QuanApi api = new QuanApi(server);
        Set<String> roots = new LinkedHashSet<String>();
        for (SchoolData.School school : server.data().schools) {
            roots.add(URI.create(school.ip).getPath());
        }
        for (String root : roots) {
            api.register(root + "/message/");
        }
    }

    private void register(String prefix) {
        server.path(prefix + "getAreaList.view", r -> areas());
        server.path(prefix + "getMessageList.view", r -> feed(r.param("userid"), r.param("area"), r.param("pageNo")));
        server.path(prefix + "getUserMessageList.view", r -> userPage(r.param("userid"), r.param("pageNo")));
        server.path(prefix + "getMessageDetail.view", r -> detail(r.param("talkid"), r.param("userid")));
        server.path(prefix + "changeZan.view", r -> changeZan(r.param("talkid"), r.param("userid"), r.param("type")));
        server.path(prefix + "addComment.view", r -> addComment(r.param("talkid"), r.param("userid"), r.param("touserid"), r.param("content")));
        server.path(prefix + "deleteComment.view", r -> deleteComment(r.param("commentid"), r.param("userid")));
        server.path(prefix + "deleteMessage.view", r -> deletePost(r.param("talkid"), r.param("userid")));
        server.path(prefix + "uploadMessage.view", this::upload);
    }

    private synchronized SchoolServer.Reply areas() {
        JsonArray list = new JsonArray();
        for (SchoolData.QuanArea area : server.data().quanAreas) {
            JsonObject o = new JsonObject();
            o.addProperty("clName", area.name);
            o.addProperty("clId", area.id);
            list.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.add("list", list);
        return SchoolServer.Reply.json(reply.toString());
    }

    /** The viewer's school's posts in the area ("-1" = all), PAGE_SIZE a page from page 0. */
    private synchronized SchoolServer.Reply feed(String viewer, String area, String pageNo) {
        List<Post> found = new ArrayList<Post>();
        for (Post post : posts) {
            if (school(post.user).equals(school(viewer)) && ("-1".equals(area) || post.area.equals(area))) {
                found.add(post);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("result", page(found, pageNo, viewer));
        return SchoolServer.Reply.json(reply.toString());
    }

    private synchronized SchoolServer.Reply userPage(String user, String pageNo) {
        List<Post> found = new ArrayList<Post>();
        int likes = 0;
        for (Post post : posts) {
            if (post.user.equals(user)) {
                found.add(post);
                likes += post.likes.size();
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("username", name(user));
        reply.addProperty("talkcount", found.size());
        reply.addProperty("photo", photo(user));
        reply.addProperty("zancount", likes);
        reply.add("messagelist", page(found, pageNo, user));
        return SchoolServer.Reply.json(reply.toString());
    }

    private synchronized SchoolServer.Reply detail(String talkId, String viewer) {
        Post post = post(talkId);
        if (post == null) {
            return SchoolServer.Reply.status(404, "no post " + talkId);
        }
        post.hits++;
        JsonObject reply = new JsonObject();
        reply.add("message", item(post, viewer));
        return SchoolServer.Reply.json(reply.toString());
    }

    /** type "0" likes, "1" takes the like back. */
    private synchronized SchoolServer.Reply changeZan(String talkId, String user, String type) {
        Post post = post(talkId);
        if (post == null || name(user) == null) {
            return flag(false);
        }
        Like mine = null;
        for (Like like : post.likes) {
            if (like.user.equals(user)) {
                mine = like;
            }
        }
        if ("0".equals(type) && mine == null) {
            Like like = new Like();
            like.id = newId();
            like.user = user;
            like.time = now();
            post.likes.add(like);
        } else if ("1".equals(type) && mine != null) {
            post.likes.remove(mine);
        }
        return flag(true);
    }

    private synchronized SchoolServer.Reply addComment(String talkId, String user, String toUser, String content) {
        Post post = post(talkId);
        if (post == null || name(user) == null || content == null || content.trim().isEmpty()) {
            return flag(false);
        }
        Comment comment = new Comment();
        comment.id = newId();
        comment.user = user;
        comment.toUser = toUser == null ? "" : toUser;
        comment.content = content;
        comment.time = now();
        post.comments.add(comment);
        JsonObject reply = new JsonObject();
        reply.addProperty("flag", true);
        reply.addProperty("commentID", comment.id);
        return SchoolServer.Reply.json(reply.toString());
    }

    /** Only the comment's own writer may delete it. */
    private synchronized SchoolServer.Reply deleteComment(String commentId, String user) {
        for (Post post : posts) {
            for (Comment comment : post.comments) {
                if (comment.id.equals(commentId)) {
                    return flag(comment.user.equals(user) && post.comments.remove(comment));
                }
            }
        }
        return flag(false);
    }

    /** Only the post's own writer may delete it. */
    private synchronized SchoolServer.Reply deletePost(String talkId, String user) {
        Post post = post(talkId);
        return flag(post != null && post.user.equals(user) && posts.remove(post));
    }

    /** multipart: userid, area, content and the photos (any file parts); text or a photo is needed. */
    private synchronized SchoolServer.Reply upload(SchoolServer.Request r) throws Exception {
        String user = r.param("userid");
        String content = r.param("content") == null ? "" : r.param("content");
        if (name(user) == null || content.trim().isEmpty() && r.files.isEmpty()) {
            return flag(false);
        }
        Post post = new Post();
        post.id = newId();
        post.user = user;
        post.area = r.param("area") == null ? "-1" : r.param("area");
        post.content = content.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
        post.time = now();
        int n = 0;
        for (final SchoolServer.Upload file : r.files.values()) {
            String url = server.data().school(school(user)).ip + "/upload/quan/" + post.id + "_" + (++n) + extension(file.fileName);
            server.path(URI.create(url).getPath(), q -> new SchoolServer.Reply(200, file.contentType == null ? "image/jpeg" : file.contentType, file.bytes));
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(file.bytes));
            int width = image == null ? 120 : image.getWidth();
            int height = image == null ? 120 : image.getHeight();
            post.images.add(url + "@ispt@" + width + "@ispt@" + height);
        }
        posts.add(0, post);
        return flag(true);
    }

    private JsonArray page(List<Post> found, String pageNo, String viewer) {
        JsonArray list = new JsonArray();
        int page = pageNo == null ? 0 : Integer.parseInt(pageNo);
        for (int i = page * PAGE_SIZE; i >= 0 && i < found.size() && i < (page + 1) * PAGE_SIZE; i++) {
            list.add(item(found.get(i), viewer));
        }
        return list;
    }

    private JsonObject item(Post post, String viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", post.id);
        o.addProperty("content", post.content);
        o.addProperty("createTime", post.time);
        o.addProperty("hits", post.hits);
        o.addProperty("cl_id", post.area);
        boolean liked = false;
        JsonArray zans = new JsonArray();
        for (Like like : post.likes) {
            liked |= like.user.equals(viewer);
            JsonObject z = new JsonObject();
            z.addProperty("id", like.id);
            z.addProperty("msgid", post.id);
            z.addProperty("sl_id", school(like.user));
            z.addProperty("userid", own(like.user));
            z.addProperty("username", name(like.user));
            z.addProperty("usericon", photo(like.user));
            z.addProperty("ctm", like.time);
            zans.add(z);
        }
        o.addProperty("iIsZan", liked);
        o.addProperty("userId", own(post.user));
        o.addProperty("userName", name(post.user));
        o.addProperty("sl_id", school(post.user));
        o.addProperty("userPhoto", photo(post.user));
        o.add("imgPaths", new Gson().toJsonTree(post.images));
        o.add("zans", zans);
        JsonArray replies = new JsonArray();
        for (Comment comment : post.comments) {
            JsonObject c = new JsonObject();
            c.addProperty("id", comment.id);
            c.addProperty("content", comment.content);
            c.addProperty("createTime", comment.time);
            c.addProperty("userId", own(comment.user));
            c.addProperty("userName", name(comment.user));
            c.addProperty("sl_id", school(comment.user));
            c.addProperty("photo", photo(comment.user));
            c.addProperty("replyId", comment.toUser.isEmpty() ? "" : own(comment.toUser));
            c.addProperty("replaySlid", comment.toUser.isEmpty() ? "" : school(comment.toUser));
            c.addProperty("replayName", comment.toUser.isEmpty() ? "" : name(comment.toUser));
            c.addProperty("msg_id", post.id);
            replies.add(c);
        }
        o.add("repliess", replies);
        return o;
    }

    private Post post(String id) {
        for (Post post : posts) {
            if (post.id.equals(id)) {
                return post;
            }
        }
        return null;
    }

    private static SchoolServer.Reply flag(boolean flag) {
        return SchoolServer.Reply.json("{\"flag\":" + flag + "}");
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String school(String user) {
        return user == null || !user.contains("_") ? "" : user.substring(0, user.indexOf('_'));
    }

    private static String own(String user) {
        return user == null || !user.contains("_") ? "" : user.substring(user.indexOf('_') + 1);
    }

    /** the user's name, null for no such user */
    private String name(String user) {
        SchoolData.User found = server.data().user(school(user), own(user));
        return found == null ? null : found.name;
    }

    /** the avatar path the app itself builds for its own user (teacher: 4 characters, else student's 7) */
    private String photo(String user) {
        SchoolData.School school = server.data().school(school(user));
        String id = own(user);
        String base = school == null ? "" : school.ip + "/data/" + school.dbname;
        return id.length() == 4 ? base + "/photo/teacher/" + id + ".jpg"
                : base + "/photo/student/" + id.substring(0, Math.min(3, id.length())) + "/"
                + id.substring(0, Math.min(7, id.length())) + ".jpg";
    }

    private static String extension(String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? ".jpg" : fileName.substring(dot).toLowerCase();
    }
}
