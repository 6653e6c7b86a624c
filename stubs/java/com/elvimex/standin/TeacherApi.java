// Stand-in for the app's own back end (the real server can't be had): a consultant's own tools, areas, growth insurance. See StandInServer.
package com.elvimex.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static com.elvimex.standin.StandInServer.fail;
import static com.elvimex.standin.StandInServer.ok;
import static com.elvimex.standin.StandInServer.page;
import static com.elvimex.standin.StandInServer.slice;

/**
 * A consultant's own tools (profile, publishing class hours, the reviews received), applying to
 * become one, the area picker, growth insurance. Reads ConsultApi's "consultants", "consultAreas"
 * and "classHours" (level titles, area names and scores as ConsultApi computes them), OrderApi's
 * "consultAssesses" and "growthOrders", ShopApi's "addressAreas" (the picker's provinces and
 * cities; a city chosen for a profile maps to the "consultAreas" row of that name, without "市").
 * Own tables: "teacherApplies" {id, userId, name, phone, provinceId, cityId, cityName,
 * introduction, createTime} (an application; the user's consultTeacherStatus becomes 1);
 * "growthInsurance" (last row = what the growth insurance screen shows: {title, content, price,
 * pay (true = it is bought, false = a phone consultation), mobile, pictures [image paths]}).
 * <p>
 * Publishing: teacherClassHour is "yyyy-MM-dd HH:mm-HH:mmDAY" repeated; each occurrence flips
 * that hour between unpublished and published (free), a booked hour can't be taken back, and a
 * newly published hour may not touch another published or booked hour of that day.
 */
public class TeacherApi {
    static final int PAGE = 10;
    static final String NEIGHBOUR = "您在此时间段前后一小时已发布过或已被预约过,无法再发布了.";

    public static void register(StandInServer s) {
        s.route("consult/teacher/finAreaList", r -> areas(s, r));
        s.route("consult/teacher/myInfo/toupdate", r -> myInfo(s, r));
        s.route("consult/teacher/myInfo/update", r -> updateInfo(s, r));
        s.route("consult/teacher/classhour/publish", r -> publish(s, r));
        s.route("consult/teacher/myAssess/assessList", r -> myAssesses(s, r));
        s.route("consult/teacher/add", r -> apply(s, r));
        s.route("progress/info", r -> progress(s));
        s.route("progress/user", r -> progressUser(s, r));
    }

    static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    /** GET .../{parentId}: the areas under it (1 = the provinces). */
    static Object areas(StandInServer s, Req r) {
        JSONArray list = new JSONArray();
        JSONArray rows = s.table("addressAreas");
        for (int i = 0; i < rows.size(); i++) {
            JSONObject a = rows.getJSONObject(i);
            if (!a.getString("parentId").equals(r.tail())) continue;
            JSONObject v = new JSONObject();
            v.put("id", a.get("id"));
            v.put("areaName", a.get("areaName"));
            list.add(v);
        }
        return ok("", list);
    }

    /** The signed-in consultant's own profile. */
    static Object myInfo(StandInServer s, Req r) {
        JSONObject t = s.find("consultants", "userId", r.userId());
        if (r.userId() == 0 || t == null) return fail("您还不是咨询师");
        JSONObject v = new JSONObject();
        v.put("id", t.get("id"));
        v.put("name", t.get("name"));
        v.put("avatarUrl", t.get("avatarUrl"));
        v.put("level", ConsultApi.levelName(t.getString("level")));
        v.put("cityName", ConsultApi.areaName(s, t));
        v.put("introduction", t.get("introduction"));
        JSONObject e = new JSONObject();
        e.put("consultTeacher", v);
        return ok("", e);
    }

    /** Name, introduction and (when chosen) city of the consultant's own profile. */
    static Object updateInfo(StandInServer s, Req r) {
        JSONObject t = s.find("consultants", "id", r.intParam("consultTeacher.id", 0));
        if (t == null || r.userId() == 0 || t.getIntValue("userId") != r.userId()) return fail("您还不是咨询师");
        String name = r.param("consultTeacher.name");
        if (empty(name)) return fail("请填写姓名");
        t.put("name", name.trim());
        if (r.param("consultTeacher.introduction") != null) t.put("introduction", r.param("consultTeacher.introduction").trim());
        String city = r.param("cityName");
        if (!empty(city)) {
            city = city.trim().replaceAll("市$", "");// consultAreas name cities without "市"
            JSONObject area = s.find("consultAreas", "areaName", city);
            if (area == null) {
                int max = 0;
                for (int i = 0; i < s.table("consultAreas").size(); i++) max = Math.max(max, s.table("consultAreas").getJSONObject(i).getIntValue("areaId"));
                area = new JSONObject();
                area.put("areaId", max + 1);
                area.put("areaName", city);
                s.table("consultAreas").add(area);
            }
            t.put("areaId", area.get("areaId"));
        }
        return ok("修改成功", null);
    }

    static JSONObject hour(StandInServer s, int teacherId, String day, String time) {
        JSONArray rows = s.table("classHours");
        for (int i = 0; i < rows.size(); i++) {
            JSONObject h = rows.getJSONObject(i);
            if (h.getIntValue("teacherId") == teacherId && day.equals(h.getString("dateDay")) && time.equals(h.getString("time"))) return h;
        }
        return null;
    }

    /** Publishes or takes back the hours picked (see the class comment). */
    static Object publish(StandInServer s, Req r) {
        ConsultApi.hours(s);
        int teacherId = r.intParam("teacherId", 0);
        if (s.find("consultants", "id", teacherId) == null) return fail("您还不是咨询师");
        String all = r.param("teacherClassHour");
        List<String> slots = new ArrayList<>();// "yyyy-MM-dd HH:mm-HH:mm" flipped an odd number of times
        for (String piece : (all == null ? "" : all).split("DAY")) {
            piece = piece.trim();
            if (piece.isEmpty()) continue;
            if (!piece.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}-\\d{2}:\\d{2}")) return fail("时段有误：" + piece);
            if (!slots.remove(piece)) slots.add(piece);
        }
        if (slots.isEmpty()) return fail("请选择要发布的时段");
        List<JSONObject> off = new ArrayList<>();
        List<String> on = new ArrayList<>();
        for (String slot : slots) {
            JSONObject h = hour(s, teacherId, slot.substring(0, 10), slot.substring(11));
            if (h != null && h.getIntValue("status") == 3) return fail("该时段已被预约，不能取消：" + slot);
            if (h != null) off.add(h);
            else on.add(slot);
        }
        for (String slot : on) {
            String day = slot.substring(0, 10), start = slot.substring(11, 16), end = slot.substring(17);
            for (String other : new String[]{shift(start, -1) + "-" + start, end + "-" + shift(end, 1)}) {
                JSONObject h = hour(s, teacherId, day, other);
                if ((h != null && !off.contains(h)) || on.contains(day + " " + other)) return fail(NEIGHBOUR);
            }
        }
        s.table("classHours").removeAll(off);
        for (String slot : on) {
            JSONObject h = new JSONObject();
            h.put("id", s.nextId("classHours"));
            h.put("teacherId", teacherId);
            h.put("dateDay", slot.substring(0, 10));
            h.put("time", slot.substring(11));
            h.put("status", 2);
            s.table("classHours").add(h);
        }
        return ok("发布成功", null);
    }

    /** "HH:mm" moved by some hours. */
    static String shift(String hhmm, int hours) {
        return String.format("%02d", Integer.parseInt(hhmm.substring(0, 2)) + hours) + hhmm.substring(2);
    }

    /** The reviews the signed-in consultant received, best score first (then newest), 10 a page. */
    static Object myAssesses(StandInServer s, Req r) {
        JSONObject t = s.find("consultants", "userId", r.userId());
        if (r.userId() == 0 || t == null) return fail("您还不是咨询师");
        JSONArray all = new JSONArray();
        JSONArray rows = s.table("consultAssesses");
        for (int i = 0; i < rows.size(); i++) {
            JSONObject a = rows.getJSONObject(i);
            if (a.getIntValue("teacherId") != t.getIntValue("id")) continue;
            JSONObject v = (JSONObject) a.clone();
            JSONObject u = s.find("users", "id", a.get("userId"));
            v.put("nickName", u == null ? "" : u.get("nickname"));
            all.add(v);
        }
        all.sort((a, b) -> {
            int c = Integer.compare(((JSONObject) b).getIntValue("starLevel"), ((JSONObject) a).getIntValue("starLevel"));
            return c != 0 ? c : ((JSONObject) b).getString("createTime").compareTo(((JSONObject) a).getString("createTime"));
        });
        int p = r.intParam("page.currentPage", 1);
        JSONObject score = new JSONObject();
        score.put("accessScore", ConsultApi.accessScore(s, t.getIntValue("id")));
        score.put("showScore", ConsultApi.accessScore(s, t.getIntValue("id")) * 2);
        JSONObject e = new JSONObject();
        e.put("conTeacher", score);
        e.put("assessList", slice(all, p, PAGE));
        e.put("page", page(all, p, PAGE));
        return ok("", e);
    }

    /** A user's application to become a consultant. */
    static Object apply(StandInServer s, Req r) {
        JSONObject u = s.find("users", "id", r.userId());
        if (r.userId() == 0 || u == null) return fail("请先登录");
        if (u.getIntValue("consultTeacherStatus") == 2) return fail("您已经是咨询师");
        if (u.getIntValue("consultTeacherStatus") == 1) return fail("您的申请正在审核中");
        String name = r.param("consultTeacher.name"), phone = r.param("consultTeacher.phone");
        if (empty(name)) return fail("请填写真实姓名");
        if (phone == null || !phone.matches("1\\d{10}")) return fail("请填写正确的手机号");
        JSONObject city = s.find("addressAreas", "id", r.intParam("cityId", 0));
        if (city == null) return fail("请选择所在城市");
        String intro = r.param("consultTeacher.introduction");
        if (empty(intro)) return fail("请填写个人介绍");
        JSONObject a = new JSONObject();
        a.put("id", s.nextId("teacherApplies"));
        a.put("userId", r.userId());
        a.put("name", name.trim());
        a.put("phone", phone);
        a.put("provinceId", r.intParam("provinceId", 0));
        a.put("cityId", city.get("id"));
        a.put("cityName", city.get("areaName"));
        a.put("introduction", intro.trim());
        a.put("createTime", OrderApi.now());
        s.table("teacherApplies").add(a);
        u.put("consultTeacherStatus", 1);
        return ok("申请已提交，请等待审核", null);
    }

    static Object progress(StandInServer s) {
        JSONArray rows = s.table("growthInsurance");
        if (rows.isEmpty()) return fail("暂无成长保信息");
        return ok("", rows.getJSONObject(rows.size() - 1));
    }

    /** "Y" when the user has paid growth insurance, else "N". */
    static Object progressUser(StandInServer s, Req r) {
        if (r.userId() == 0 || s.find("users", "id", r.userId()) == null) return fail("请先登录");
        JSONArray rows = s.table("growthOrders");
        for (int i = 0; i < rows.size(); i++) {
            JSONObject o = OrderApi.settle(s, rows.getJSONObject(i));
            if (o.getIntValue("userId") == r.userId() && "SUCCESS".equals(o.getString("trxStatus"))) return ok("", "Y");
        }
        return ok("", "N");
    }
}
