// Stand-in for the app's own back end (the real server can't be had): friends and footprints. See StandInServer.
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
 * Friends and footprints. Tables: "friendships" {id, userId, userFriendId, createTime} (one row per
 * direction: accepting an application adds both); "applications" {id, userId (the user asked),
 * userApplyId (the user asking), status (0 waiting, 1 accepted), createTime}; "footprints" {id,
 * userId, type ("course" or "teacher"), objectId (a row of "courses" {id, name, mobileLogo,
 * currentprice, lessionnum, viewcount} or of "consultants" {id, userId, name, avatarUrl, star (out
 * of ten)}), createTime}; a signed-in user's COURSE_DETAILS or CONSULTANTDETAILS (with teacherId)
 * request writes one ({@link #footprint}). Lists are newest first: friends and applications 10 a
 * page, footprints 4 a page; a footprint page past the end answers no userFootprints (the app's
 * sign that paging ended).
 * An application is named by its two users (USERFRIENDAPPLY_UPDATE) or, to delete it, by its
 * asking user alone ("applyId" = userApplyId; the waiting application of that user to the user
 * whose applications were listed last goes).
 */
public class FriendApi {
    static final int PAGE = 10, FOOT_PAGE = 4;

    public static void register(StandInServer s) {
        s.route("userFriend/list", r -> friends(s, r));
        s.route("userFriend/check", r -> check(s, r));
        // USERFRIENDAPPLY_DEL sends no userId: it acts for the user who last listed their applications
        int[] lastUser = {0};
        s.route("userFriendApply/list", r -> {
            if (r.userId() > 0) lastUser[0] = r.userId();
            return applications(s, r);
        });
        s.route("userFriendApply/add", r -> apply(s, r));
        s.route("userFriendApply/update", r -> accept(s, r));
        s.route("userFriendApply/del", r -> delete(s, r, lastUser[0]));
        s.route("userfootprint/course", r -> footprints(s, r, "course"));
        s.route("userfootprint/teacher", r -> footprints(s, r, "teacher"));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static void newestFirst(JSONArray rows) {
        rows.sort(Comparator.comparing((Object o) -> String.valueOf(((JSONObject) o).getString("createTime")))
                .thenComparing(o -> ((JSONObject) o).getIntValue("id")).reversed());
    }

    static boolean friends(StandInServer s, int userId, int friendId) {
        for (Object o : s.table("friendships")) {
            JSONObject f = (JSONObject) o;
            if (f.getIntValue("userId") == userId && f.getIntValue("userFriendId") == friendId) return true;
        }
        return false;
    }

    static JSONObject waiting(StandInServer s, int userId, int userApplyId) {
        for (Object o : s.table("applications")) {
            JSONObject a = (JSONObject) o;
            if (a.getIntValue("userId") == userId && a.getIntValue("userApplyId") == userApplyId
                    && a.getIntValue("status") == 0) return a;
        }
        return null;
    }

    /** A row with the other user's name and avatar, as the lists show it. */
    static JSONObject withUser(StandInServer s, JSONObject row, int otherId) {
        JSONObject v = (JSONObject) row.clone();
        JSONObject u = s.find("users", "id", otherId);
        if (u != null) {
            v.put("userName", u.getString("nickname"));
            v.put("avatar", u.getString("avatarUrl"));
        }
        return v;
    }

    static Object friends(StandInServer s, Req r) {
        JSONArray all = new JSONArray();
        for (Object o : s.table("friendships")) {
            JSONObject f = (JSONObject) o;
            if (f.getIntValue("userId") == r.userId()) all.add(withUser(s, f, f.getIntValue("userFriendId")));
        }
        newestFirst(all);
        int p = r.intParam("page.currentPage", 1);
        JSONObject e = new JSONObject();
        e.put("userFriendList", slice(all, p, PAGE));
        e.put("page", page(all, p, PAGE));
        return ok("", e);
    }

    /** Whether the signed-in user may ask the other one; the message is the button's text. */
    static Object check(StandInServer s, Req r) {
        int userId = r.intParam("userFriend.userId", 0);
        int friendId = r.intParam("userFriend.userFriendId", 0);
        if (s.find("users", "id", userId) == null) return fail("请先登录");
        if (userId == friendId) return fail("这是你自己");
        if (friends(s, userId, friendId)) return fail("已是好友");
        if (waiting(s, friendId, userId) != null) return fail("已申请，等待对方同意");
        return ok("加为好友", null);
    }

    static Object applications(StandInServer s, Req r) {
        JSONArray all = new JSONArray();
        for (Object o : s.table("applications")) {
            JSONObject a = (JSONObject) o;
            if (a.getIntValue("userId") == r.userId()) all.add(withUser(s, a, a.getIntValue("userApplyId")));
        }
        newestFirst(all);
        int p = r.intParam("page.currentPage", 1);
        JSONObject e = new JSONObject();
        e.put("userFriendApplyList", slice(all, p, PAGE));
        e.put("page", page(all, p, PAGE));
        return ok("", e);
    }

    /** userFriendApply.userId is the user asked, userApplyId the one asking. */
    static Object apply(StandInServer s, Req r) {
        int userId = r.intParam("userFriendApply.userId", 0);
        int applyId = r.intParam("userFriendApply.userApplyId", 0);
        if (s.find("users", "id", applyId) == null) return fail("请先登录");
        if (s.find("users", "id", userId) == null) return fail("用户不存在");
        if (userId == applyId) return fail("不能添加自己为好友");
        if (friends(s, applyId, userId)) return fail("你们已经是好友了");
        if (waiting(s, userId, applyId) != null) return fail("已发送过申请，请等待对方同意");
        JSONObject a = new JSONObject();
        a.put("id", s.nextId("applications"));
        a.put("userId", userId);
        a.put("userApplyId", applyId);
        a.put("status", 0);
        a.put("createTime", now());
        s.table("applications").add(a);
        return ok("申请已发送，等待对方同意", null);
    }

    static Object accept(StandInServer s, Req r) {
        int userId = r.intParam("userFriendApply.userId", 0);
        int applyId = r.intParam("userFriendApply.userApplyId", 0);
        JSONObject a = waiting(s, userId, applyId);
        if (a == null) return fail("该申请不存在或已处理");
        a.put("status", 1);
        for (int[] pair : new int[][]{{userId, applyId}, {applyId, userId}}) {
            if (friends(s, pair[0], pair[1])) continue;
            JSONObject f = new JSONObject();
            f.put("id", s.nextId("friendships"));
            f.put("userId", pair[0]);
            f.put("userFriendId", pair[1]);
            f.put("createTime", now());
            s.table("friendships").add(f);
        }
        return ok("已同意，你们已成为好友", null);
    }

    static Object delete(StandInServer s, Req r, int userId) {
        int applyId = r.intParam("applyId", 0);
        boolean gone = s.table("applications").remove(waiting(s, userId, applyId));
        return gone ? ok("已删除该申请", null) : fail("该申请不存在或已处理");
    }

    /** The user looked at a course ("course") or a consultant ("teacher"). */
    static void footprint(StandInServer s, int userId, String type, int objectId) {
        JSONObject f = new JSONObject();
        f.put("id", s.nextId("footprints"));
        f.put("userId", userId);
        f.put("type", type);
        f.put("objectId", objectId);
        f.put("createTime", now());
        s.table("footprints").add(f);
    }

    static Object footprints(StandInServer s, Req r, String type) {
        int userId = r.intParam("userFootprint.userId", 0);
        JSONArray mine = new JSONArray();
        for (Object o : s.table("footprints")) {
            JSONObject f = (JSONObject) o;
            if (f.getIntValue("userId") == userId && type.equals(f.getString("type"))) mine.add(f);
        }
        newestFirst(mine);
        JSONArray all = new JSONArray();
        for (Object o : mine) {
            JSONObject f = (JSONObject) o, v = new JSONObject();
            if (type.equals("course")) {
                JSONObject c = s.find("courses", "id", f.get("objectId"));
                if (c == null) continue;
                v.put("courseName", c.getString("name"));
                v.put("mobilelogo", c.getString("mobileLogo"));
                v.put("lessionnum", c.getIntValue("lessionnum"));
                v.put("price", c.getString("currentprice"));
                v.put("viewcount", c.getIntValue("viewcount"));
            } else {
                JSONObject t = s.find("consultants", "id", f.get("objectId"));
                if (t == null) continue;
                v.put("teacherName", t.getString("name"));
                v.put("avatar", t.getString("avatarUrl"));
                v.put("star", t.containsKey("star") ? t.getString("star") : "0");
            }
            all.add(v);
        }
        int p = r.intParam("page.currentPage", 1);
        JSONArray rows = slice(all, p, FOOT_PAGE);
        JSONObject e = new JSONObject();
        if (!rows.isEmpty()) e.put("userFootprints", rows);
        e.put("page", page(all, p, FOOT_PAGE));
        return ok("", e);
    }
}
