// Stand-in for the app's own back end (the real server can't be had): consultants, their class hours, booking, matching, search. See StandInServer.
package com.elvimex.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.elvimex.standin.StandInServer.fail;
import static com.elvimex.standin.StandInServer.ok;
import static com.elvimex.standin.StandInServer.page;
import static com.elvimex.standin.StandInServer.slice;

/**
 * Consultants and booking.
 * Tables (seed.json; other areas may read them):
 * <ul>
 * <li>"consultants" {id, userId (the user who is this consultant, 0 = none), name, avatarUrl,
 * star, sex (1 男 / 2 女 as in "users"; the list filter sends 0 男 / 1 女, -1 any), areaId (a
 * "consultAreas" areaId), level (code: international, topExperts, supervisor, expert, senior,
 * deputySenior, seniorTwo, thePrimary, practical; {@link #levelName} gives the title shown),
 * phone, introduction (HTML), majorAcademy, qualificationsUrl, specialIds [ids of
 * "consultSpecials"], typeIds [ids of "consultTypes"], goods [{id, templateName, price}] (the
 * consult kinds offered, price in yuan as text, "0" = free), hours ["HH:mm-HH:mm", ...] (seed
 * only: the hours published every day)}. Computed, not stored: consultPerson = the consultant's
 * rows in OrderApi's "bespeaks"; accessScore = the mean starLevel (1-5) of OrderApi's
 * "consultAssesses", showScore = twice it (0 when none).</li>
 * <li>"consultAreas" {areaId, areaName}; "consultSpecials" {id, name}; "consultTypes" {id, name}
 * (视频/电话/面对面咨询: the consult way; a booking's consultTypeId).</li>
 * <li>"classHours" {id, teacherId, dateDay ("yyyy-MM-dd"), time ("HH:mm-HH:mm", one hour),
 * status (2 = published and free, 3 = booked), bespeakId (when booked)}. A consultant's hour
 * with no row is unpublished (status 1 in the seven-day answer). At start each consultant's seed
 * "hours" become free rows for today and the next six days. A booking takes one free row.</li>
 * <li>"consultFavorites" {id, userId, teacherId, createTime} (followed consultants).</li>
 * <li>"consultQuestions" {id, type (1 single choice), content, consultOptions [{id, quesId,
 * content}]} (precise matching); "matchRecords" {id, specialId, typeId, areaId, gender, dateDay,
 * times, answers [{quesId, type, userAnswer}], createTime} (what MSTACHING sends; no userId).</li>
 * <li>"recommendInfo" [{title, content, mobile, pictures}] (manual recommendation, one row).</li>
 * <li>A booking (ADDRESERVATION) is a row of OrderApi's "bespeaks"; it also keeps userAge, gender,
 * marryStatus, consultTypeId, goodsId.</li>
 * </ul>
 * The seven-day answer (CONSULTANTTIME) is 7 lists, today first, of the twelve hours 09:00-21:00 of a day (ReleaseClassActivity counts on twelve):
 * {dateDay ("yyyy-MM-dd 周X"), time, status}. The app appends a consultant id to
 * CONSULTANTDETAILS with no slash ("consult/teacher/info7"); the server hands such an id on as the tail.
 */
public class ConsultApi {
    static final int PAGE = 10;
    static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Makes the seed "hours" of each consultant free rows of "classHours" for today and the next six
     * days, once per date ("classHourDays" lists the dates done, so a reset to the seed makes them
     * again). Every endpoint here calls it first; other areas may call it before reading the hours.
     */
    public static void hours(StandInServer s) {
        synchronized (s) {
            hoursOf(s);
        }
    }

    private static void hoursOf(StandInServer s) {
        Calendar day = Calendar.getInstance();
        for (int d = 0; d < 7; d++, day.add(Calendar.DATE, 1)) {
            String date = date(day);
            if (s.table("classHourDays").contains(date)) continue;
            s.table("classHourDays").add(date);
            for (Object o : s.table("consultants")) {
                JSONObject c = (JSONObject) o;
                JSONArray hours = c.getJSONArray("hours");
                for (int i = 0; hours != null && i < hours.size(); i++) {
                    if (hour(s, c.getIntValue("id"), date, hours.getString(i)) != null) continue;
                    JSONObject h = new JSONObject();
                    h.put("id", s.nextId("classHours"));
                    h.put("teacherId", c.getIntValue("id"));
                    h.put("dateDay", date);
                    h.put("time", hours.getString(i));
                    h.put("status", 2);
                    s.table("classHours").add(h);
                }
            }
        }
    }

    /** A route whose answer sees the class hours made. */
    static void on(StandInServer s, String path, Api api) {
        s.route(path, r -> {
            hours(s);
            return api.handle(r);
        });
    }

    public static void register(StandInServer s) {
        // CANCEL_FOLLOW sends no userId: it acts for the user who last sent one here
        int[] lastUser = {0};
        on(s, "consult/teacher/list", r -> list(s, r));
        on(s, "consult/allarea/list", r -> ok("", s.table("consultAreas")));
        on(s, "consult/teacher/special/list", r -> ok("", s.table("consultSpecials")));
        on(s, "consult/classHour/sevenDays", r -> sevenDays(s, r.tail()));
        on(s, "consult/teacher/info", r -> {
            if (!r.tail().isEmpty()) return details(s, Integer.parseInt(r.tail()));
            if (r.userId() > 0) {
                lastUser[0] = r.userId();
                FriendApi.footprint(s, r.userId(), "teacher", r.intParam("teacherId", 0));
            }
            return details(s, r.intParam("teacherId", 0));
        });
        on(s, "consult/teacher/assessList", r -> comments(s, r));
        on(s, "consult/teacher/add/favorites", r -> {
            if (r.userId() > 0) lastUser[0] = r.userId();
            return follow(s, r);
        });
        on(s, "consult/teacher/delFav", r -> unfollow(s, r.userId() > 0 ? r.userId() : lastUser[0], r.param("teacherIds")));
        on(s, "consult/teacher/favList", r -> favourites(s, r));
        on(s, "consult/bespeak/getVerification", r -> {
            if (!r.tail().matches("1\\d{10}")) return fail("请输入正确的手机号");
            s.issueCode(r.tail());
            return ok("验证码已发送", null);
        });
        on(s, "consult/bespeak/add", r -> book(s, r));
        on(s, "consultType/list", r -> {
            JSONObject e = new JSONObject();
            e.put("consultTypeList", s.table("consultTypes"));
            return ok("", e);
        });
        int[] batch = {0};
        on(s, "consult/teacher/quickBespeak/list", r -> quick(s, r, batch));
        on(s, "consultQuestion/list", r -> {
            JSONObject e = new JSONObject();
            e.put("questionList", s.table("consultQuestions"));
            return ok("", e);
        });
        on(s, "question/record/add", r -> matchRecord(s, r));
        on(s, "recommend/info", r -> ok("", s.table("recommendInfo").getJSONObject(0)));
        on(s, "index/search/courseorteacher/list", r -> search(s, r));
    }

    static String date(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** "9:00-10:00" -> "09:00-10:00"; the first ten characters of a date. */
    static String time(String t) {
        t = t == null ? "" : t.replace("'", "").trim();
        return t.matches("\\d:.*") ? "0" + t : t;
    }

    static String day(String d) {
        return d == null || d.length() < 10 || d.startsWith("全部") ? "" : d.substring(0, 10);
    }

    static JSONObject hour(StandInServer s, int teacherId, String date, String time) {
        for (Object o : s.table("classHours")) {
            JSONObject h = (JSONObject) o;
            if (h.getIntValue("teacherId") == teacherId && date.equals(h.getString("dateDay")) && time.equals(h.getString("time"))) return h;
        }
        return null;
    }

    /** Whether the consultant has a free hour on the date (any of the next days when "") at one of the times (any when empty). */
    static boolean free(StandInServer s, int teacherId, String date, List<String> times) {
        String today = date(Calendar.getInstance());
        for (Object o : s.table("classHours")) {
            JSONObject h = (JSONObject) o;
            if (h.getIntValue("teacherId") != teacherId || h.getIntValue("status") != 2) continue;
            if (date.isEmpty() ? h.getString("dateDay").compareTo(today) < 0 : !date.equals(h.getString("dateDay"))) continue;
            if (times.isEmpty() || times.contains(h.getString("time"))) return true;
        }
        return false;
    }

    static String levelName(String level) {
        String[][] names = {{"international", "国际顶尖专家"}, {"topExperts", "顶尖专家"}, {"supervisor", "督导级专家"},
                {"expert", "专家"}, {"senior", "高级"}, {"deputySenior", "副高级"}, {"seniorTwo", "资深"},
                {"thePrimary", "初级"}, {"practical", "实践级"}};
        for (String[] n : names) if (n[0].equals(level)) return n[1];
        return level;
    }

    static String areaName(StandInServer s, JSONObject c) {
        JSONObject a = s.find("consultAreas", "areaId", c.get("areaId"));
        return a == null ? "" : a.getString("areaName");
    }

    static int consultPerson(StandInServer s, int teacherId) {
        int n = 0;
        for (Object o : s.table("bespeaks")) if (((JSONObject) o).getIntValue("teacherId") == teacherId) n++;
        return n;
    }

    static float accessScore(StandInServer s, int teacherId) {
        int n = 0, sum = 0;
        for (Object o : s.table("consultAssesses")) {
            JSONObject a = (JSONObject) o;
            if (a.getIntValue("teacherId") == teacherId) {
                n++;
                sum += a.getIntValue("starLevel");
            }
        }
        return n == 0 ? 0 : Math.round(sum * 10f / n) / 10f;
    }

    static JSONArray specials(StandInServer s, JSONObject c) {
        JSONArray out = new JSONArray();
        JSONArray ids = c.getJSONArray("specialIds");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject sp = s.find("consultSpecials", "id", ids.get(i));
            if (sp == null) continue;
            JSONObject v = new JSONObject();
            v.put("specialName", sp.getString("name"));
            out.add(v);
        }
        return out;
    }

    /** A consultant as the lists read it (TeacherListEntity, ListEntity). */
    static JSONObject row(StandInServer s, JSONObject c) {
        int id = c.getIntValue("id");
        JSONObject v = new JSONObject();
        v.put("id", id);
        v.put("name", c.get("name"));
        v.put("avatarUrl", c.get("avatarUrl"));
        v.put("areaName", areaName(s, c));
        v.put("phone", c.get("phone"));
        v.put("level", levelName(c.getString("level")));
        v.put("consultPerson", consultPerson(s, id));
        v.put("accessScore", accessScore(s, id));
        v.put("showScore", accessScore(s, id) * 2);
        v.put("consultSpecials", specials(s, c));
        return v;
    }

    static boolean has(JSONObject c, String key, int id) {
        JSONArray ids = c.getJSONArray(key);
        return ids != null && ids.contains(id);
    }

    /** CONSULTANT_LIST: by speciality, sex (-1 any), city (0 any), date and hours with a free class hour; 10 a page. */
    static Object list(StandInServer s, Req r) {
        int special = r.intParam("consultTeacher.specialId", 0);
        int sex = r.intParam("consultTeacher.sex", -1);
        int city = r.intParam("consultTeacher.city", 0);
        String date = day(r.param("consultTeacher.dateDay"));
        List<String> times = new ArrayList<>();
        for (String t : String.valueOf(r.param("consultTeacher.times")).split(",")) {
            t = time(t);
            if (t.matches("\\d\\d:\\d\\d-\\d\\d:\\d\\d")) times.add(t);
        }
        JSONArray all = new JSONArray();
        for (Object o : s.table("consultants")) {
            JSONObject c = (JSONObject) o;
            if (special > 0 && !has(c, "specialIds", special)) continue;
            if (sex >= 0 && c.getIntValue("sex") != sex + 1) continue;
            if (city > 0 && c.getIntValue("areaId") != city) continue;
            if ((!date.isEmpty() || !times.isEmpty()) && !free(s, c.getIntValue("id"), date, times)) continue;
            all.add(row(s, c));
        }
        int p = r.intParam("page.currentPage", 1);
        JSONObject e = new JSONObject();
        e.put("teacherList", slice(all, p, PAGE));
        e.put("page", page(all, p, PAGE));
        return ok("", e);
    }

    /** CONSULTANTTIME: the consultant's hours of today and the next six days. */
    static Object sevenDays(StandInServer s, String tail) {
        int teacherId;
        try {
            teacherId = Integer.parseInt(tail.trim());
        } catch (NumberFormatException e) {
            teacherId = 0;
        }
        JSONArray days = new JSONArray();
        Calendar day = Calendar.getInstance();
        for (int d = 0; d < 7; d++) {
            String date = date(day);
            JSONArray hours = new JSONArray();
            for (int h = 9; h < 21; h++) {
                String time = String.format("%02d:00-%02d:00", h, h + 1);
                JSONObject row = hour(s, teacherId, date, time);
                JSONObject v = new JSONObject();
                v.put("dateDay", date + " " + WEEK[day.get(Calendar.DAY_OF_WEEK) - 1]);
                v.put("time", time);
                v.put("status", row == null ? 1 : row.getIntValue("status"));
                hours.add(v);
            }
            days.add(hours);
            day.add(Calendar.DATE, 1);
        }
        return ok("", days);
    }

    /** CONSULTANTDETAILS: the consultant with ways and goods. */
    static Object details(StandInServer s, int teacherId) {
        JSONObject c = s.find("consultants", "id", teacherId);
        if (c == null) return fail("咨询师不存在");
        JSONObject v = row(s, c);
        v.put("cityName", areaName(s, c));
        v.put("introduction", c.get("introduction"));
        v.put("majorAcademy", c.get("majorAcademy"));
        v.put("qualificationsUrl", c.get("qualificationsUrl"));
        JSONArray types = new JSONArray();
        JSONArray ids = c.getJSONArray("typeIds");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject t = s.find("consultTypes", "id", ids.get(i));
            if (t == null) continue;
            JSONObject w = new JSONObject();
            w.put("id", t.get("id"));
            w.put("typeId", t.get("id"));
            w.put("typeName", t.get("name"));
            types.add(w);
        }
        v.put("consultTypes", types);
        v.put("teacherGoods", c.getJSONArray("goods") == null ? new JSONArray() : c.getJSONArray("goods"));
        return ok("", v);
    }

    /** CONSULTANT_COMMENT: the reviews of a consultant, newest first. */
    static Object comments(StandInServer s, Req r) {
        int teacherId = r.intParam("teacherId", 0);
        JSONArray all = new JSONArray();
        JSONArray rows = s.table("consultAssesses");
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject a = rows.getJSONObject(i);
            if (a.getIntValue("teacherId") != teacherId) continue;
            JSONObject v = (JSONObject) a.clone();
            JSONObject u = s.find("users", "id", a.get("userId"));
            v.put("nickName", u == null ? "" : u.getString("nickname"));
            all.add(v);
        }
        int p = r.intParam("page.currentPage", 1);
        JSONObject e = new JSONObject();
        e.put("assessList", slice(all, p, PAGE));
        e.put("page", page(all, p, PAGE));
        return ok("", e);
    }

    static JSONObject favourite(StandInServer s, int userId, int teacherId) {
        for (Object o : s.table("consultFavorites")) {
            JSONObject f = (JSONObject) o;
            if (f.getIntValue("userId") == userId && f.getIntValue("teacherId") == teacherId) return f;
        }
        return null;
    }

    static Object follow(StandInServer s, Req r) {
        int teacherId = r.intParam("teacherId", 0);
        if (s.find("users", "id", r.userId()) == null) return fail("请先登录");
        if (s.find("consultants", "id", teacherId) == null) return fail("咨询师不存在");
        if (favourite(s, r.userId(), teacherId) != null) return fail("您已经关注了该咨询师");
        JSONObject f = new JSONObject();
        f.put("id", s.nextId("consultFavorites"));
        f.put("userId", r.userId());
        f.put("teacherId", teacherId);
        f.put("createTime", now());
        s.table("consultFavorites").add(f);
        return ok("success", null);
    }

    /** CANCEL_FOLLOW: teacherIds, comma separated. */
    static Object unfollow(StandInServer s, int userId, String teacherIds) {
        boolean removed = false;
        for (String id : String.valueOf(teacherIds).split(",")) {
            JSONObject f = favourite(s, userId, Integer.parseInt("0" + id.trim().replaceAll("\\D", "")));
            if (f != null) removed = s.table("consultFavorites").remove(f);
        }
        return removed ? ok("success", null) : fail("您还没有关注该咨询师");
    }

    /** CONSULT_TEACHER_FAVLIST: the user's followed consultants (ConsultOrder rows), by level code and name. */
    static Object favourites(StandInServer s, Req r) {
        int userId = r.intParam("consultTeacherFavoriteDto.userId", 0);
        if (s.find("users", "id", userId) == null) return fail("请先登录");
        String level = r.param("consultTeacherFavoriteDto.level");
        String name = r.param("consultTeacherFavoriteDto.name");
        JSONArray all = new JSONArray();
        JSONArray favs = s.table("consultFavorites");
        for (int i = favs.size() - 1; i >= 0; i--) {
            JSONObject f = favs.getJSONObject(i);
            JSONObject c = s.find("consultants", "id", f.get("teacherId"));
            if (f.getIntValue("userId") != userId || c == null) continue;
            if (level != null && !level.isEmpty() && !level.equals(c.getString("level"))) continue;
            if (name != null && !name.isEmpty() && !c.getString("name").contains(name)) continue;
            JSONObject v = new JSONObject();
            v.put("teacherId", c.get("id"));
            v.put("name", c.get("name"));
            v.put("avatar", c.get("avatarUrl"));
            v.put("areaName", areaName(s, c));
            v.put("level", c.get("level"));
            v.put("consultPerson", consultPerson(s, c.getIntValue("id")));
            v.put("showScore", accessScore(s, c.getIntValue("id")) * 2);
            all.add(v);
        }
        int p = r.intParam("page.currentPage", 1);
        JSONObject e = new JSONObject();
        if (!all.isEmpty()) e.put("cousultTeacherList", slice(all, p, PAGE));
        e.put("page", page(all, p, PAGE));
        return ok("", e);
    }

    /** ADDRESERVATION: a booking of a free hour, checked against the code sent to the mobile. */
    static Object book(StandInServer s, Req r) {
        JSONObject user = s.find("users", "id", r.intParam("consultBespeak.userId", 0));
        if (user == null) return fail("请先登录");
        JSONObject c = s.find("consultants", "id", r.intParam("consultBespeak.teacherId", 0));
        if (c == null) return fail("咨询师不存在");
        String mobile = r.param("consultBespeak.mobile");
        String code = s.lastCode(String.valueOf(mobile));
        if (code == null || !code.equals(r.param("randomCode"))) return fail("验证码错误");
        JSONObject goods = null;
        JSONArray all = c.getJSONArray("goods");
        for (int i = 0; all != null && i < all.size(); i++) {
            if (all.getJSONObject(i).getIntValue("id") == r.intParam("consultBespeak.goodsId", 0)) goods = all.getJSONObject(i);
        }
        if (goods == null) return fail("请选择咨询类型");
        JSONObject type = s.find("consultTypes", "id", r.intParam("consultBespeak.consultTypeId", 0));
        if (type == null || !has(c, "typeIds", type.getIntValue("id"))) return fail("该咨询师不提供这种咨询方式");
        String date = day(r.param("bespeakDay"));
        String time = time(r.param("bespeakTimes"));
        JSONObject hour = hour(s, c.getIntValue("id"), date, time);
        if (hour == null || hour.getIntValue("status") != 2) return fail("该时间不可预约，请重新选择");
        boolean free = Double.parseDouble(goods.getString("price")) == 0;
        JSONObject b = new JSONObject();
        int id = s.nextId("bespeaks");
        b.put("id", id);
        b.put("requestId", String.format("CB%08d", id));
        b.put("userId", user.getIntValue("id"));
        b.put("teacherId", c.getIntValue("id"));
        b.put("userName", r.param("consultBespeak.userName"));
        b.put("userMobile", mobile);
        b.put("userAge", r.intParam("consultBespeak.userAge", 0));
        b.put("gender", r.intParam("consultBespeak.gender", 0));
        b.put("marryStatus", r.param("consultBespeak.marryStatus"));
        b.put("consultTypeId", type.get("id"));
        b.put("consultTypeName", type.get("name"));
        b.put("goodsId", goods.get("id"));
        b.put("consultGoodsName", goods.get("templateName"));
        b.put("bespeakDay", date);
        b.put("bespeakTimes", time);
        b.put("amount", goods.get("price"));
        b.put("payType", free ? "FREE" : "");
        b.put("trxStatus", free ? "SUCCESS" : "INIT");
        b.put("orderStatus", "NotBeginning");
        b.put("userDel", false);
        b.put("createTime", now());
        s.table("bespeaks").add(b);
        hour.put("status", 3);
        hour.put("bespeakId", id);
        JSONObject e = new JSONObject();
        // a positive orderId sends the app to paying; "0" to the success screen
        e.put("orderId", free ? "0" : String.valueOf(id));
        e.put("consultBespeak", OrderApi.bespeakView(s, b));
        return ok("预约成功", e);
    }

    /** FASTRESERVATION: consultants of the way with the hour free, three at a time ("换一批" shows the next three). */
    static Object quick(StandInServer s, Req r, int[] batch) {
        String date = day(r.param("consultTeacher.dateDay"));
        List<String> times = new ArrayList<>();
        times.add(time(r.param("consultTeacher.times")));
        int type = r.intParam("consultTeacher.consultTypeId", 0);
        JSONArray all = new JSONArray();
        for (Object o : s.table("consultants")) {
            JSONObject c = (JSONObject) o;
            if (type > 0 && !has(c, "typeIds", type)) continue;
            if (!date.isEmpty() && free(s, c.getIntValue("id"), date, times)) all.add(row(s, c));
        }
        if (all.size() <= 3) return ok("", all);
        int from = (batch[0]++ * 3) % all.size();
        JSONArray out = new JSONArray();
        for (int i = 0; i < 3; i++) out.add(all.get((from + i) % all.size()));
        return ok("", out);
    }

    /** MSTACHING: stores the matching answers (record[N].quesId/type/userAnswer). */
    static Object matchRecord(StandInServer s, Req r) {
        JSONObject m = new JSONObject();
        m.put("id", s.nextId("matchRecords"));
        for (String k : new String[]{"specialId", "typeId", "areaId", "gender", "dateDay", "times"}) {
            m.put(k, r.param("consultQuestionMainRecord." + k));
        }
        JSONArray answers = new JSONArray();
        for (int i = 0; r.param("record[" + i + "].quesId") != null; i++) {
            JSONObject a = new JSONObject();
            a.put("quesId", r.intParam("record[" + i + "].quesId", 0));
            a.put("type", r.intParam("record[" + i + "].type", 0));
            a.put("userAnswer", r.param("record[" + i + "].userAnswer"));
            answers.add(a);
        }
        m.put("answers", answers);
        m.put("createTime", now());
        s.table("matchRecords").add(m);
        return ok("success", null);
    }

    /** SEARCH: courses by name or teacher line, consultants by name, speciality or city. */
    static Object search(StandInServer s, Req r) {
        String word = r.param("searchName") == null ? "" : r.param("searchName").trim();
        if (word.isEmpty()) return fail("请输入搜索内容");
        JSONArray courses = new JSONArray();
        for (Object o : s.table("courses")) {
            JSONObject c = (JSONObject) o;
            if (String.valueOf(c.get("name")).contains(word) || String.valueOf(c.get("title")).contains(word)) {
                courses.add(CourseApi.courseView(s, c, r.userId()));
            }
        }
        JSONArray teachers = new JSONArray();
        for (Object o : s.table("consultants")) {
            JSONObject c = (JSONObject) o;
            JSONObject v = row(s, c);
            boolean hit = c.getString("name").contains(word) || v.getString("areaName").contains(word);
            for (Object sp : v.getJSONArray("consultSpecials")) hit |= ((JSONObject) sp).getString("specialName").contains(word);
            if (hit) teachers.add(v);
        }
        JSONObject e = new JSONObject();
        e.put("courseList", courses);
        e.put("consultTeacherList", teachers);
        return ok("", e);
    }
}
