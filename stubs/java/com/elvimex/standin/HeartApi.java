// Stand-in for the app's own back end (the real server can't be had): heart posts. See StandInServer.
package com.elvimex.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import static com.elvimex.standin.StandInServer.fail;
import static com.elvimex.standin.StandInServer.ok;
import static com.elvimex.standin.StandInServer.page;
import static com.elvimex.standin.StandInServer.slice;

/**
 * Heart posts (the mood board). Tables: "heartClassifies" {id, name}; "hearts" {id, userId,
 * classifyId, content, hideName ("2" anonymous), createTime, pictures [paths]}; "heartReplies"
 * {id, heartId, userId, reUserId, content, createTime, type (1 user, 2 teacher: the replier is a
 * consultant)}; "heartLikes" {heartId, userId}. upNum counts a post's likes, assessNum its replies;
 * heartUpUsers are the consultants among its likers. Lists: HEARTLIST type 1 = hot (likes, then
 * replies), type 2 = newest, 5 a page; replies newest first, 2 a page (REPLYLIST_MORE, the first
 * page in MY_HEART_INFO). MYREPLYLIST reads the question replies of the questions area
 * ("questionReplies" {id, questionId, userId, content, createTime}).
 */
public class HeartApi {
    static final int HEART_PAGE = 5, REPLY_PAGE = 2, MY_PAGE = 10;

    public static void register(StandInServer s) {
        s.route("heart/heartClassifyList", r -> ok("", s.table("heartClassifies")));
        s.route("heart/heartList", r -> heartList(s, r));
        s.route("heart/heartAdd", r -> add(s, r));
        s.route("heart/heartReplyAdd", r -> reply(s, r));
        s.route("heart/heartPraiseProfileupNum", r -> like(s, r));
        s.route("heart/heartReplyPage", r -> replyPage(s, r));
        s.route("my/heart/info", r -> info(s, r));
        s.route("my/heart/list", r -> myHearts(s, r));
        s.route("my/heart/reply/List", r -> myReplies(s, r));
        s.route("sugSuggest/Reply/list", r -> myAnswers(s, r));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static Object heartList(StandInServer s, Req r) {
        int classifyId = r.intParam("heart.classifyId", 0);
        JSONArray all = new JSONArray();
        for (Object o : s.table("hearts")) {
            JSONObject h = (JSONObject) o;
            if (classifyId == 0 || h.getIntValue("classifyId") == classifyId) all.add(view(s, h));
        }
        if (r.intParam("type", 1) == 2) {
            all.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getString("createTime"))
                    .thenComparing(o -> ((JSONObject) o).getIntValue("id")).reversed());
        } else {
            all.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getIntValue("upNum"))
                    .thenComparing(o -> ((JSONObject) o).getIntValue("assessNum"))
                    .thenComparing(o -> ((JSONObject) o).getIntValue("id")).reversed());
        }
        int p = r.intParam("page.currentPage", 1);
        JSONObject e = new JSONObject();
        e.put("heartList", slice(all, p, HEART_PAGE));
        e.put("page", page(all, p, HEART_PAGE));
        return ok("", e);
    }

    static Object add(StandInServer s, Req r) {
        JSONObject user = s.find("users", "id", r.intParam("heart.userId", 0));
        if (user == null) return fail("请先登录");
        String content = r.param("heart.content");
        if (content == null || content.trim().isEmpty()) return fail("内容不能为空");
        JSONObject h = new JSONObject();
        h.put("id", s.nextId("hearts"));
        h.put("userId", user.getIntValue("id"));
        h.put("classifyId", r.intParam("heart.classifyId", 0));
        h.put("content", content);
        h.put("hideName", "1");
        h.put("createTime", now());
        h.put("pictures", new JSONArray());
        s.table("hearts").add(h);
        return ok("发布成功", view(s, h));
    }

    static Object reply(StandInServer s, Req r) {
        JSONObject heart = s.find("hearts", "id", r.intParam("heartReply.heartId", 0));
        if (heart == null) return fail("心事不存在");
        JSONObject user = s.find("users", "id", r.intParam("heartReply.userId", 0));
        if (user == null) return fail("请先登录");
        String content = r.param("heartReply.content");
        if (content == null || content.trim().isEmpty()) return fail("回复内容不能为空");
        JSONObject reply = new JSONObject();
        reply.put("id", s.nextId("heartReplies"));
        reply.put("heartId", heart.getIntValue("id"));
        reply.put("userId", user.getIntValue("id"));
        reply.put("reUserId", r.intParam("heartReply.reUserId", 0));
        reply.put("content", content);
        reply.put("createTime", now());
        reply.put("type", user.getIntValue("consultTeacherStatus") == 2 ? 2 : 1);
        s.table("heartReplies").add(reply);
        return ok("回复成功", null);
    }

    static Object like(StandInServer s, Req r) {
        int heartId = r.intParam("heartPraiseProfile.heartId", 0);
        int userId = r.intParam("heartPraiseProfile.userId", 0);
        if (s.find("hearts", "id", heartId) == null) return fail("心事不存在");
        if (s.find("users", "id", userId) == null) return fail("请先登录");
        for (Object o : s.table("heartLikes")) {
            JSONObject l = (JSONObject) o;
            if (l.getIntValue("heartId") == heartId && l.getIntValue("userId") == userId) return fail("您已经赞过了");
        }
        JSONObject l = new JSONObject();
        l.put("heartId", heartId);
        l.put("userId", userId);
        s.table("heartLikes").add(l);
        return ok("点赞成功", null);
    }

    static Object replyPage(StandInServer s, Req r) {
        JSONArray all = replies(s, r.intParam("heartReply.heartId", 0), r.intParam("heartReply.type", 1));
        int p = r.intParam("page.currentPage", 1);
        JSONObject e = new JSONObject();
        e.put("heartReplyList", slice(all, p, REPLY_PAGE));
        e.put("page", page(all, p, REPLY_PAGE));
        return ok("", e);
    }

    static Object info(StandInServer s, Req r) {
        JSONObject heart = s.find("hearts", "id", r.intParam("heartId", 0));
        if (heart == null) return fail("心事不存在");
        JSONObject v = view(s, heart);
        v.put("heartReplys", slice(v.getJSONArray("heartReplys"), 1, REPLY_PAGE));
        return ok("", v);
    }

    static Object myHearts(StandInServer s, Req r) {
        int classifyId = r.intParam("classifyid", 0);
        JSONArray all = new JSONArray();
        for (Object o : s.table("hearts")) {
            JSONObject h = (JSONObject) o;
            if (h.getIntValue("userId") == r.userId() && (classifyId == 0 || h.getIntValue("classifyId") == classifyId)) {
                all.add(0, view(s, h));
            }
        }
        return mine(r, "heartList", all);
    }

    /** The user's replies, each as a heart row: id of the reply, heartId, the reply's content. */
    static Object myReplies(StandInServer s, Req r) {
        int classifyId = r.intParam("classifyid", 0);
        JSONArray all = new JSONArray();
        for (Object o : s.table("heartReplies")) {
            JSONObject reply = (JSONObject) o;
            JSONObject heart = s.find("hearts", "id", reply.getIntValue("heartId"));
            if (reply.getIntValue("userId") != r.userId() || heart == null) continue;
            if (classifyId != 0 && heart.getIntValue("classifyId") != classifyId) continue;
            JSONObject v = new JSONObject();
            v.put("id", reply.getIntValue("id"));
            v.put("heartId", heart.getIntValue("id"));
            v.put("userId", r.userId());
            v.put("content", reply.getString("content"));
            v.put("createTime", reply.getString("createTime"));
            v.put("classifyName", classifyName(s, heart));
            all.add(0, v);
        }
        return mine(r, "heartReplyList", all);
    }

    /** The user's answers to questions; id is the question's, which the row opens. */
    static Object myAnswers(StandInServer s, Req r) {
        JSONArray all = new JSONArray();
        for (Object o : s.table("questionReplies")) {
            JSONObject reply = (JSONObject) o;
            if (reply.getIntValue("userId") != r.userId()) continue;
            JSONObject v = new JSONObject();
            v.put("id", reply.getIntValue("questionId"));
            v.put("content", reply.getString("content"));
            v.put("createTime", reply.getString("createTime"));
            v.put("userName", userName(s.find("users", "id", r.userId())));
            all.add(0, v);
        }
        int p = r.intParam("page.currentPage", 1);
        JSONObject e = new JSONObject();
        e.put("suggestReplies", slice(all, p, MY_PAGE));
        e.put("page", page(all, p, MY_PAGE));
        return ok("", e);
    }

    /** A page of the user's rows under key; no list at all when the user has none. */
    static Object mine(Req r, String key, JSONArray all) {
        int p = r.intParam("page.currentPage", 1);
        JSONObject e = new JSONObject();
        if (!all.isEmpty()) e.put(key, slice(all, p, MY_PAGE));
        e.put("page", page(all, p, MY_PAGE));
        return ok("", e);
    }

    /** A post as the app reads it (HeartEntity / RidiculedetailedEntity). */
    static JSONObject view(StandInServer s, JSONObject h) {
        JSONObject user = s.find("users", "id", h.getIntValue("userId"));
        boolean anonymous = "2".equals(h.getString("hideName"));
        JSONObject v = new JSONObject();
        v.put("id", h.getIntValue("id"));
        v.put("userId", h.getIntValue("userId"));
        v.put("hideName", h.getString("hideName"));
        v.put("userName", anonymous ? "" : userName(user));
        if (!anonymous && user != null) {
            v.put("email", user.getString("email"));
            v.put("avatar", user.getString("avatarUrl"));
        }
        v.put("content", h.getString("content"));
        v.put("classifyName", classifyName(s, h));
        v.put("createTime", h.getString("createTime"));
        JSONArray imgs = new JSONArray();
        JSONArray pictures = h.getJSONArray("pictures");
        if (pictures != null) {
            for (Object p : pictures) {
                JSONObject img = new JSONObject();
                img.put("url", p);
                imgs.add(img);
            }
        }
        v.put("heartImgs", imgs);
        JSONArray upUsers = new JSONArray();
        int upNum = 0;
        for (Object o : s.table("heartLikes")) {
            JSONObject l = (JSONObject) o;
            if (l.getIntValue("heartId") != h.getIntValue("id")) continue;
            upNum++;
            JSONObject liker = s.find("users", "id", l.getIntValue("userId"));
            if (liker != null && liker.getIntValue("consultTeacherStatus") == 2) {
                JSONObject t = new JSONObject();
                t.put("id", liker.getIntValue("consultTeacherId"));
                t.put("name", userName(liker));
                t.put("avatarUrl", liker.getString("avatarUrl"));
                upUsers.add(t);
            }
        }
        v.put("upNum", upNum);
        v.put("heartUpUsers", upUsers);
        JSONArray users = replies(s, h.getIntValue("id"), 1), teachers = replies(s, h.getIntValue("id"), 2);
        v.put("assessNum", users.size() + teachers.size());
        v.put("heartReplys", users);
        v.put("heartReplyTeachers", teachers);
        return v;
    }

    /** A post's replies of one type, newest first, with the names of replier and replied. */
    static JSONArray replies(StandInServer s, int heartId, int type) {
        JSONArray all = new JSONArray();
        for (Object o : s.table("heartReplies")) {
            JSONObject reply = (JSONObject) o;
            if (reply.getIntValue("heartId") != heartId || reply.getIntValue("type") != type) continue;
            JSONObject v = new JSONObject();
            v.put("id", reply.getIntValue("id"));
            v.put("userId", reply.getIntValue("userId"));
            v.put("userName", userName(s.find("users", "id", reply.getIntValue("userId"))));
            v.put("reUserId", reply.getIntValue("reUserId"));
            if (reply.getIntValue("reUserId") != 0) {
                v.put("reUserName", userName(s.find("users", "id", reply.getIntValue("reUserId"))));
            }
            v.put("content", reply.getString("content"));
            v.put("createTime", reply.getString("createTime"));
            all.add(0, v);
        }
        return all;
    }

    static String userName(JSONObject user) {
        if (user == null) return "匿名";
        String name = user.getString("nickname");
        return name == null || name.isEmpty() ? "匿名" : name;
    }

    static String classifyName(StandInServer s, JSONObject h) {
        JSONObject c = s.find("heartClassifies", "id", h.getIntValue("classifyId"));
        return c == null ? null : c.getString("name");
    }
}
