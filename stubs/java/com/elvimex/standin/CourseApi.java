// Stand-in for the app's own back end (the real server can't be had): courses, live classes, buying a course. See StandInServer.
package com.elvimex.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import static com.elvimex.standin.StandInServer.fail;
import static com.elvimex.standin.StandInServer.ok;
import static com.elvimex.standin.StandInServer.page;
import static com.elvimex.standin.StandInServer.slice;

/**
 * Courses, live classes, comments, favourites and course orders. Tables: "courses" {id, name,
 * title (the teacher line), mobileLogo, currentprice (0 = free), sourceprice, lessionnum, viewcount,
 * pageViewcount, favoritesNum, subjectId, live (1 = live course), teacherIds, intro, liveUrl and
 * joinPwd (live only)}; "subjects" {id, name}; "teachers" {id, name, avatarUrl, intro};
 * "courseContents" {id, courseId, name, and for a live session beginMin/endMin: minutes from the
 * server's start, turned into beginTime/endTime "yyyy-MM-dd HH:mm:ss" when it starts};
 * "courseAssesses" {id, courseId, userId, content, createTime}; "courseFavorites" {id, userId,
 * courseId}; "liveSubscriptions" {id, userId, courseId} (free live courses booked); "coupons" {code,
 * amount, courseId (0 = any course)}; "orders" {id, requestId ("CO" + 8 digits), userId, courseId,
 * payType, couponCode, couponAmount, orderAmount, trxStatus, sellType ("COURSE"/"LIVE"), createTime}.
 * <p>
 * Bought = an order of the user for the course whose requestId the billing stand-in reports paid
 * ({@link StandInServer#isPaid}: a test's markPaid(requestId)); {@link #orderView} shows such an
 * order as trxStatus "SUCCESS" with its course in trxorderDetailList (for the order lists). A live
 * course's status: 1 not begun, 2 under way, 3 ended; "today" holds the sessions that begin or end on
 * today's date or are on now. Lists are 10 a page; comments newest first.
 */
public class CourseApi {
    static final int PAGE = 10;

    static String format(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    public static void register(StandInServer s) {
        long start = System.currentTimeMillis();
        for (Object o : s.table("courseContents")) {
            JSONObject c = (JSONObject) o;
            if (c.containsKey("beginMin")) {
                c.put("beginTime", format(start + c.getLongValue("beginMin") * 60000));
                c.put("endTime", format(start + c.getLongValue("endMin") * 60000));
            }
        }
        s.route("course/live/list", r -> liveList(s, r));
        s.route("course/info", r -> info(s, r));
        s.route("course/content", r -> content(s, r));
        s.route("course/assess/list", r -> assessList(s, r));
        s.route("course/assess/add", r -> assessAdd(s, r));
        s.route("course/freelive/check", r -> subscribe(s, r));
        s.route("course/live/play", r -> play(s, r));
        s.route("coupon/check", r -> coupon(s, r.param("couponCode"), r.intParam("courseId", 0)));
        s.route("create/pay/order", r -> createOrder(s, r));
        s.route("order/paysuccess", r -> paySuccess(s, r));
        s.route("buy/courses", r -> bought(s, r));
        s.route("collection/list", r -> favourites(s, r));
    }

    static long time(String t) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(t).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONArray sessions(StandInServer s, int courseId) {
        JSONArray all = new JSONArray();
        for (Object o : s.table("courseContents")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("courseId") == courseId && c.containsKey("beginTime")) all.add(c);
        }
        return all;
    }

    /** 1 not begun, 2 under way (a session has begun, one has not ended), 3 ended. */
    static int status(StandInServer s, int courseId) {
        long now = System.currentTimeMillis();
        boolean begun = false, open = false;
        for (Object o : sessions(s, courseId)) {
            JSONObject c = (JSONObject) o;
            begun |= time(c.getString("beginTime")) <= now;
            open |= time(c.getString("endTime")) >= now;
        }
        return !begun ? 1 : open ? 2 : 3;
    }

    static boolean paid(StandInServer s, int userId, int courseId) {
        for (Object o : s.table("orders")) {
            JSONObject r = (JSONObject) o;
            if (r.getIntValue("userId") == userId && r.getIntValue("courseId") == courseId && s.isPaid(r.getString("requestId"))) return true;
        }
        return false;
    }

    static boolean subscribed(StandInServer s, int userId, int courseId) {
        for (Object o : s.table("liveSubscriptions")) {
            JSONObject r = (JSONObject) o;
            if (r.getIntValue("userId") == userId && r.getIntValue("courseId") == courseId) return true;
        }
        return false;
    }

    /** A course as the app reads it (EntityCourse, LiveCourseEntity, EntityPublic), for this user. */
    public static JSONObject courseView(StandInServer s, JSONObject c, int userId) {
        JSONObject v = (JSONObject) c.clone();
        v.remove("joinPwd");
        int id = c.getIntValue("id");
        v.put("courseId", id);
        v.put("currentPrice", String.valueOf(c.getDoubleValue("currentprice")));
        JSONArray teachers = new JSONArray();
        JSONArray ids = c.getJSONArray("teacherIds");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject t = s.find("teachers", "id", ids.get(i));
            if (t != null) teachers.add(t);
        }
        v.put("teacherList", teachers);
        int buyers = 0;
        for (Object o : s.table("orders")) {
            JSONObject r = (JSONObject) o;
            if (r.getIntValue("courseId") == id && s.isPaid(r.getString("requestId"))) buyers++;
        }
        for (Object o : s.table("liveSubscriptions")) {
            if (((JSONObject) o).getIntValue("courseId") == id) buyers++;
        }
        v.put("buycount", buyers);
        JSONArray ss = sessions(s, id);
        for (Object o : ss) {
            JSONObject c2 = (JSONObject) o;
            if (v.getString("liveBeginTime") == null || c2.getString("beginTime").compareTo(v.getString("liveBeginTime")) < 0) v.put("liveBeginTime", c2.getString("beginTime"));
            if (v.getString("liveEndTime") == null || c2.getString("endTime").compareTo(v.getString("liveEndTime")) > 0) v.put("liveEndTime", c2.getString("endTime"));
        }
        // 1: nothing to pay (free, or bought by this user)
        v.put("isPay", c.getDoubleValue("currentprice") == 0 || paid(s, userId, id) ? 1 : 0);
        return v;
    }

    /** An order as the order screens read it (OrderEntity). */
    public static JSONObject orderView(StandInServer s, JSONObject order) {
        JSONObject v = (JSONObject) order.clone();
        if (s.isPaid(order.getString("requestId"))) v.put("trxStatus", "SUCCESS");
        JSONArray details = new JSONArray();
        JSONObject c = s.find("courses", "id", order.get("courseId"));
        if (c != null) details.add(courseView(s, c, order.getIntValue("userId")));
        v.put("trxorderDetailList", details);
        return v;
    }

    static Object liveList(StandInServer s, Req r) {
        String isPay = r.param("queryCourse.isPay");
        String status = r.param("queryCourse.status");
        JSONArray all = new JSONArray();
        for (Object o : s.table("courses")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("live") != 1) continue;
            if (isPay != null && (c.getDoubleValue("currentprice") == 0) != "0".equals(isPay)) continue;
            if (status != null && status(s, c.getIntValue("id")) != r.intParam("queryCourse.status", 0)) continue;
            all.add(courseView(s, c, r.userId()));
        }
        int p = r.intParam("page.currentPage", 1);
        JSONObject e = new JSONObject();
        e.put("courseList", slice(all, p, PAGE));
        e.put("page", page(all, p, PAGE));
        // today's sessions: on now, not begun, ended
        String today = format(System.currentTimeMillis()).substring(0, 10);
        long now = System.currentTimeMillis();
        JSONArray in = new JSONArray(), notBegin = new JSONArray(), end = new JSONArray();
        for (Object o : s.table("courseContents")) {
            JSONObject k = (JSONObject) o;
            if (!k.containsKey("beginTime")) continue;
            long b = time(k.getString("beginTime")), f = time(k.getString("endTime"));
            boolean on = b <= now && now <= f;
            if (!on && !k.getString("beginTime").startsWith(today) && !k.getString("endTime").startsWith(today)) continue;
            JSONObject v = courseView(s, s.find("courses", "id", k.get("courseId")), r.userId());
            v.put("kpointName", k.get("name"));
            v.put("kpointBeginTime", k.get("beginTime"));
            v.put("kpointEndTime", k.get("endTime"));
            (on ? in : now < b ? notBegin : end).add(v);
        }
        // an empty part is left out: the screen hides it
        if (!in.isEmpty()) e.put("liveIn", in);
        if (!notBegin.isEmpty()) e.put("liveNotBegin", notBegin);
        if (!end.isEmpty()) e.put("liveEnd", end);
        return ok("", e);
    }

    static Object info(StandInServer s, Req r) {
        if (s.find("users", "id", r.userId()) == null) return fail("请先登录");
        JSONObject c = s.find("courses", "id", r.intParam("courseId", 0));
        if (c == null) return fail("课程不存在");
        FriendApi.footprint(s, r.userId(), "course", c.getIntValue("id"));
        JSONObject e = new JSONObject();
        e.put("course", courseView(s, c, r.userId()));
        return ok("", e);
    }

    /** The course's content page (HTML), for a WebView: its intro and its lessons. */
    static Object content(StandInServer s, Req r) {
        JSONObject c = s.find("courses", "id", r.tail());
        if (c == null) return "<html><body><p>课程不存在</p></body></html>";
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
                .append(c.getString("name")).append("</h3><p>").append(c.getString("intro")).append("</p><ul>");
        for (Object o : s.table("courseContents")) {
            JSONObject k = (JSONObject) o;
            if (k.getIntValue("courseId") != c.getIntValue("id")) continue;
            b.append("<li>").append(k.getString("name"));
            if (k.containsKey("beginTime")) b.append("（").append(k.getString("beginTime"), 0, 16).append("）");
            b.append("</li>");
        }
        return b.append("</ul></body></html>");
    }

    static Object assessList(StandInServer s, Req r) {
        int courseId = r.intParam("courseId", 0);
        JSONArray all = new JSONArray();
        for (Object o : s.table("courseAssesses")) {
            JSONObject a = (JSONObject) o;
            if (a.getIntValue("courseId") != courseId) continue;
            JSONObject v = (JSONObject) a.clone();
            JSONObject u = s.find("users", "id", a.get("userId"));
            if (u != null) {
                v.put("nickname", u.get("nickname"));
                v.put("avatar", u.get("avatarUrl"));
            }
            all.add(0, v);
        }
        int p = r.intParam("page.currentPage", 1);
        JSONObject e = new JSONObject();
        e.put("assessList", slice(all, p, PAGE));
        e.put("page", page(all, p, PAGE));
        return ok("", e);
    }

    static Object assessAdd(StandInServer s, Req r) {
        if (s.find("users", "id", r.intParam("courseAssess.userId", 0)) == null) return fail("请先登录");
        if (s.find("courses", "id", r.intParam("courseAssess.courseId", 0)) == null) return fail("课程不存在");
        String content = r.param("courseAssess.content");
        if (content == null || content.trim().isEmpty()) return fail("评论内容不能为空");
        JSONObject a = new JSONObject();
        a.put("id", s.nextId("courseAssesses"));
        a.put("courseId", r.intParam("courseAssess.courseId", 0));
        a.put("userId", r.intParam("courseAssess.userId", 0));
        a.put("content", content);
        a.put("createTime", format(System.currentTimeMillis()));
        s.table("courseAssesses").add(a);
        return ok("评论成功", null);
    }

    /** Books a free live course for the user. */
    static Object subscribe(StandInServer s, Req r) {
        if (s.find("users", "id", r.userId()) == null) return fail("请先登录");
        JSONObject c = s.find("courses", "id", r.intParam("courseId", 0));
        if (c == null) return fail("课程不存在");
        if (c.getIntValue("live") != 1 || c.getDoubleValue("currentprice") != 0) return fail("该课程不是公开课");
        if (!subscribed(s, r.userId(), c.getIntValue("id"))) {
            JSONObject b = new JSONObject();
            b.put("id", s.nextId("liveSubscriptions"));
            b.put("userId", r.userId());
            b.put("courseId", c.getIntValue("id"));
            s.table("liveSubscriptions").add(b);
        }
        return ok("预约成功", null);
    }

    /** Whether the user may join the live class now; answers its liveUrl and joinPwd. */
    static Object play(StandInServer s, Req r) {
        if (s.find("users", "id", r.userId()) == null) return fail("请先登录");
        JSONObject c = s.find("courses", "id", r.intParam("courseId", 0));
        if (c == null || c.getIntValue("live") != 1) return fail("该课程不是直播课");
        int id = c.getIntValue("id");
        if (c.getDoubleValue("currentprice") == 0 ? !subscribed(s, r.userId(), id) : !paid(s, r.userId(), id)) {
            return fail(c.getDoubleValue("currentprice") == 0 ? "请先预约该公开课" : "请先购买该课程");
        }
        long now = System.currentTimeMillis();
        for (Object o : sessions(s, id)) {
            JSONObject k = (JSONObject) o;
            if (time(k.getString("beginTime")) <= now && now <= time(k.getString("endTime"))) {
                JSONObject e = new JSONObject();
                e.put("liveUrl", c.get("liveUrl"));
                e.put("joinPwd", c.get("joinPwd"));
                e.put("kpointName", k.get("name"));
                return ok("", e);
            }
        }
        return fail(status(s, id) == 3 ? "直播已结束" : "直播还未开始");
    }

    /** A coupon for the course: answers its amount. */
    static Object coupon(StandInServer s, String code, int courseId) {
        JSONObject c = code == null ? null : s.find("coupons", "code", code.trim());
        if (c == null) return fail("优惠券不存在");
        if (c.getIntValue("courseId") != 0 && c.getIntValue("courseId") != courseId) return fail("该优惠券不能用于此课程");
        return ok("", c.getDoubleValue("amount"));
    }

    static Object createOrder(StandInServer s, Req r) {
        if (s.find("users", "id", r.userId()) == null) return fail("请先登录");
        JSONObject c = s.find("courses", "id", r.intParam("courseId", 0));
        if (c == null) return fail("课程不存在");
        if (paid(s, r.userId(), c.getIntValue("id"))) return fail("您已购买过该课程");
        String code = r.param("couponCode") == null ? "" : r.param("couponCode").trim();
        double discount = 0;
        if (!code.isEmpty()) {
            JSONObject check = (JSONObject) coupon(s, code, c.getIntValue("id"));
            if (!check.getBooleanValue("success")) return check;
            discount = check.getDoubleValue("entity");
        }
        JSONObject o = new JSONObject();
        int id = s.nextId("orders");
        o.put("id", id);
        o.put("requestId", String.format("CO%08d", id));
        o.put("userId", r.userId());
        o.put("courseId", c.getIntValue("id"));
        o.put("payType", OrderApi.payType(r.param("payType")));
        o.put("couponCode", code);
        o.put("couponAmount", discount == 0 ? "0" : String.valueOf(discount));
        o.put("orderAmount", String.valueOf(Math.max(0, c.getDoubleValue("currentprice") - discount)));
        o.put("trxStatus", "INIT");
        o.put("sellType", c.getIntValue("live") == 1 ? "LIVE" : "COURSE");
        o.put("createTime", format(System.currentTimeMillis()));
        s.table("orders").add(o);
        JSONObject e = new JSONObject();
        e.put("id", id);
        e.put("orderId", o.get("requestId"));
        e.put("price", o.get("orderAmount"));
        return ok("下单成功", e);
    }

    /** After paying: the order is settled only when the billing stand-in reports it paid. */
    static Object paySuccess(StandInServer s, Req r) {
        JSONObject o = s.find("orders", "requestId", r.param("requestId"));
        if (o == null || o.getIntValue("userId") != r.userId()) return fail("订单不存在");
        if (!s.isPaid(o.getString("requestId"))) return fail("订单未支付");
        o.put("trxStatus", "SUCCESS");
        return ok("支付成功", null);
    }

    static Object bought(StandInServer s, Req r) {
        JSONArray list = new JSONArray();
        JSONArray orders = s.table("orders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject o = orders.getJSONObject(i);
            if (o.getIntValue("userId") != r.userId() || !s.isPaid(o.getString("requestId"))) continue;
            JSONObject c = s.find("courses", "id", o.get("courseId"));
            boolean listed = false;
            for (Object x : list) listed |= ((JSONObject) x).getIntValue("id") == o.getIntValue("courseId");
            if (c != null && !listed) list.add(courseView(s, c, r.userId()));
        }
        return ok("", list);
    }

    static Object favourites(StandInServer s, Req r) {
        if (s.find("users", "id", r.userId()) == null) return fail("请先登录");
        int subjectId = r.intParam("subjectId", 0);
        String name = r.param("courseName") == null ? "" : r.param("courseName").trim();
        JSONArray all = new JSONArray();
        for (Object o : s.table("courseFavorites")) {
            JSONObject f = (JSONObject) o;
            JSONObject c = s.find("courses", "id", f.get("courseId"));
            if (f.getIntValue("userId") != r.userId() || c == null) continue;
            if (subjectId != 0 && c.getIntValue("subjectId") != subjectId) continue;
            if (!c.getString("name").contains(name)) continue;
            JSONObject v = courseView(s, c, r.userId());
            v.put("id", f.get("id"));
            all.add(v);
        }
        JSONArray subjects = new JSONArray();
        for (Object o : s.table("subjects")) {
            JSONObject sub = new JSONObject();
            sub.put("subjectId", ((JSONObject) o).get("id"));
            sub.put("subjectName", ((JSONObject) o).get("name"));
            subjects.add(sub);
        }
        int p = r.intParam("page.currentPage", 1);
        JSONObject e = new JSONObject();
        e.put("favouriteCourses", slice(all, p, PAGE));
        e.put("subjectList", subjects);
        e.put("page", page(all, p, PAGE));
        return ok("", e);
    }
}
