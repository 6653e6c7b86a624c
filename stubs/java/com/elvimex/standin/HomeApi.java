// Stand-in for the app's own back end (the real server can't be had): the home tab. See StandInServer.
package com.elvimex.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.elvimex.standin.StandInServer.ok;

/**
 * The home tab: banners, recommended consultants, recommended courses, and the online course list
 * (CourseListActivity). Table "banners" {id, title, imagesUrl, courseId (0 = opens nothing)};
 * consultants are ConsultApi's "consultants" (area names from "consultAreas"), courses CourseApi's
 * "courses" (live = 1 are live classes, left out here).
 */
public class HomeApi {
    /** How many consultants and courses the home tab shows. */
    static final int HOME_TEACHERS = 6, HOME_COURSES = 4;

    public static void register(StandInServer s) {
        s.route("index/banner", r -> banners(s));
        s.route("consult/teacher/recommend/list", r -> recommend(s));
        s.route("index/course", r -> homeCourses(s));
        s.route("course/list", r -> ok("", courses(s, false, Integer.MAX_VALUE)));
    }

    static Object banners(StandInServer s) {
        JSONObject e = new JSONObject();
        e.put("indexCenterBanner", s.table("banners"));
        return ok("", e);
    }

    /** The consultants most booked (ConsultApi's consultPerson), then by id; as the home grid reads them. */
    static Object recommend(StandInServer s) {
        List<JSONObject> all = new ArrayList<>();
        for (Object o : s.table("consultants")) all.add((JSONObject) o);
        all.sort(Comparator.comparingInt((JSONObject c) -> -persons(s, c)).thenComparingInt(c -> c.getIntValue("id")));
        JSONArray list = new JSONArray();
        for (JSONObject c : all.subList(0, Math.min(HOME_TEACHERS, all.size()))) {
            JSONObject t = new JSONObject();
            t.put("id", c.get("id"));
            t.put("teacherId", c.get("id"));
            t.put("teacherName", c.get("name"));
            t.put("avatarUrl", c.get("avatarUrl"));
            t.put("level", c.get("level"));
            t.put("consultPerson", persons(s, c));
            t.put("accessScore", ConsultApi.accessScore(s, c.getIntValue("id")));
            t.put("areaId", c.getIntValue("areaId"));
            JSONObject area = s.find("consultAreas", "areaId", c.getIntValue("areaId"));
            if (area != null) t.put("areaName", area.get("areaName"));
            list.add(t);
        }
        return ok("", list);
    }

    static int persons(StandInServer s, JSONObject c) {
        return ConsultApi.consultPerson(s, c.getIntValue("id"));
    }

    /** The online courses most viewed. */
    static Object homeCourses(StandInServer s) {
        return ok("", courses(s, true, HOME_COURSES));
    }

    /** Online (not live) courses as ListEntity rows, by id or (byViews) by views, at most max. */
    static JSONArray courses(StandInServer s, boolean byViews, int max) {
        List<JSONObject> all = new ArrayList<>();
        for (Object o : s.table("courses")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("live") != 1) all.add(c);
        }
        if (byViews) all.sort((a, b) -> views(b) - views(a));
        JSONArray list = new JSONArray();
        for (JSONObject c : all.subList(0, Math.min(max, all.size()))) {
            JSONObject e = new JSONObject();
            e.put("id", c.get("id"));
            e.put("courseId", c.get("id"));
            e.put("courseName", c.get("name"));
            e.put("mobileLogo", c.get("mobileLogo"));
            e.put("viewcount", c.getIntValue("viewcount"));
            e.put("pageViewcount", c.getIntValue("pageViewcount"));
            e.put("favoritesNum", c.getIntValue("favoritesNum"));
            list.add(e);
        }
        return list;
    }

    static int views(JSONObject c) {
        return c.getIntValue("viewcount") + c.getIntValue("pageViewcount");
    }
}
