// Stand-in for the app's own back end (the real server can't be had): psychological tests. See StandInServer.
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
 * Psychological tests (papers). Tables: "examClassifies" {id, name}; "examPapers" {id, classifyId,
 * name, info, picPath, recommend (shown on the test page's banner), createTime}; "examQuestions"
 * {id, paperId, sort, type (1 single, 2 multiple choice), content, examOptions [{content, keyword,
 * score, logicId}]}: a paper starts at its question of lowest sort, an option's logicId is the id of
 * the question that follows it, 0 ends the paper; "examResults" {id, paperId, minScore, maxScore,
 * title, content, picPath, teacherId (the recommended consultant's id, 0 none)}: the result of a
 * paper whose summed option scores fall in [minScore, maxScore]; "examRecords" {id, userId,
 * paperId, score, resultId, createTime, answers [{quesId, score, userAnswer}]} (a completed paper);
 * "examAssesses" {id, paperId, userId, content, createTime} (comments); "examRecommends" {id,
 * type (2 a paper), objectId (the paper), userId (the friend it goes to), createTime}.
 * A paper shows testNum = its records, assessNum = its comments. Comments and records are listed
 * newest first, 10 a page.
 */
public class PaperApi {
    static final int PAGE = 10;

    public static void register(StandInServer s) {
        s.route("exam/classify/list", r -> ok("", s.table("examClassifies")));
        s.route("exam/paper/info", r -> info(s, r));
        s.route("exam/paper/assemble", r -> assemble(s, r));
        s.route("exam/paper/assess/list", r -> assessList(s, r));
        s.route("exam/paper/assess/add", r -> assessAdd(s, r));
        s.route("exam/paper/user/record", r -> records(s, r));
        s.route("user/recommend", r -> recommend(s, r));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A paper as the app reads it (AnswerQuestion / EntityPublic). */
    static JSONObject paperView(StandInServer s, JSONObject paper) {
        JSONObject v = (JSONObject) paper.clone();
        JSONObject classify = s.find("examClassifies", "id", paper.get("classifyId"));
        v.put("classifyName", classify == null ? "" : classify.getString("name"));
        v.put("testNum", count(s, "examRecords", paper.getIntValue("id")));
        v.put("assessNum", count(s, "examAssesses", paper.getIntValue("id")));
        return v;
    }

    static int count(StandInServer s, String table, int paperId) {
        int n = 0;
        for (Object o : s.table(table)) if (((JSONObject) o).getIntValue("paperId") == paperId) n++;
        return n;
    }

    /** The paper's questions in order of sort. */
    static JSONArray questions(StandInServer s, int paperId) {
        JSONArray all = new JSONArray();
        for (Object o : s.table("examQuestions")) {
            if (((JSONObject) o).getIntValue("paperId") == paperId) all.add(o);
        }
        all.sort(Comparator.comparingInt(o -> ((JSONObject) o).getIntValue("sort")));
        return all;
    }

    /** The result of a paper for a total score, or null. */
    static JSONObject result(StandInServer s, int paperId, int score) {
        for (Object o : s.table("examResults")) {
            JSONObject res = (JSONObject) o;
            if (res.getIntValue("paperId") == paperId && res.getIntValue("minScore") <= score
                    && score <= res.getIntValue("maxScore")) {
                return res;
            }
        }
        return null;
    }

    static Object info(StandInServer s, Req r) {
        JSONObject paper = s.find("examPapers", "id", r.intParam("id", 0));
        if (paper == null) return fail("试卷不存在");
        return ok("", paperView(s, paper));
    }

    static Object assemble(StandInServer s, Req r) {
        JSONObject paper = s.find("examPapers", "id", r.intParam("id", 0));
        if (paper == null) return fail("试卷不存在");
        JSONObject e = paperView(s, paper);
        e.put("examQuestions", questions(s, paper.getIntValue("id")));
        return ok("", e);
    }

    static Object assessList(StandInServer s, Req r) {
        int paperId = r.intParam("paperId", 0);
        JSONArray all = new JSONArray();
        for (Object o : s.table("examAssesses")) {
            JSONObject a = (JSONObject) o;
            if (a.getIntValue("paperId") != paperId) continue;
            JSONObject v = (JSONObject) a.clone();
            JSONObject user = s.find("users", "id", a.get("userId"));
            if (user != null) {
                v.put("nickname", user.getString("nickname"));
                v.put("mobile", user.getString("mobile"));
                v.put("email", user.getString("email"));
                v.put("avatar", user.getString("avatarUrl"));
            }
            all.add(v);
        }
        all.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getString("createTime"))
                .thenComparing(o -> ((JSONObject) o).getIntValue("id")).reversed());
        int p = r.intParam("page.currentPage", 1);
        JSONObject e = new JSONObject();
        e.put("examPaperAssessesList", slice(all, p, PAGE));
        e.put("page", page(all, p, PAGE));
        return ok("", e);
    }

    static Object assessAdd(StandInServer s, Req r) {
        JSONObject user = s.find("users", "id", r.intParam("examPaperAssess.userId", 0));
        if (user == null) return fail("请先登录");
        JSONObject paper = s.find("examPapers", "id", r.intParam("examPaperAssess.paperId", 0));
        if (paper == null) return fail("试卷不存在");
        String content = r.param("examPaperAssess.content");
        if (content == null || content.trim().isEmpty()) return fail("评论内容不能为空");
        JSONObject a = new JSONObject();
        a.put("id", s.nextId("examAssesses"));
        a.put("paperId", paper.getIntValue("id"));
        a.put("userId", user.getIntValue("id"));
        a.put("content", content);
        a.put("createTime", now());
        s.table("examAssesses").add(a);
        return ok("评论成功", null);
    }

    /** The user's completed papers (classifyId 0: all classes), each with its result's title as content. */
    static Object records(StandInServer s, Req r) {
        int userId = r.intParam("examPaperRecord.userId", 0);
        if (s.find("users", "id", userId) == null) return fail("请先登录");
        int classifyId = r.intParam("examPaperRecord.classifyId", 0);
        JSONArray all = new JSONArray();
        for (Object o : s.table("examRecords")) {
            JSONObject rec = (JSONObject) o;
            JSONObject paper = s.find("examPapers", "id", rec.get("paperId"));
            if (rec.getIntValue("userId") != userId || paper == null) continue;
            if (classifyId != 0 && paper.getIntValue("classifyId") != classifyId) continue;
            JSONObject res = s.find("examResults", "id", rec.get("resultId"));
            JSONObject v = new JSONObject();
            v.put("id", rec.getIntValue("id"));
            v.put("paperId", paper.getIntValue("id"));
            v.put("name", paper.getString("name"));
            v.put("picPath", paper.getString("picPath"));
            v.put("info", paper.getString("info"));
            v.put("score", rec.getIntValue("score"));
            v.put("content", res == null ? "" : res.getString("title"));
            v.put("createTime", rec.getString("createTime"));
            all.add(v);
        }
        all.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getString("createTime"))
                .thenComparing(o -> ((JSONObject) o).getIntValue("id")).reversed());
        int p = r.intParam("page.currentPage", 1);
        JSONObject e = new JSONObject();
        e.put("examPaperRecords", slice(all, p, PAGE));
        e.put("page", page(all, p, PAGE));
        return ok("", e);
    }

    /** Recommends paper id to the friends in userId ("3,5"): one row each. */
    static Object recommend(StandInServer s, Req r) {
        JSONObject paper = s.find("examPapers", "id", r.intParam("id", 0));
        if (paper == null) return fail("试卷不存在");
        String ids = r.param("userId");
        if (ids == null || ids.trim().isEmpty()) return fail("请选择好友");
        JSONArray rows = new JSONArray();
        for (String id : ids.split(",")) {
            JSONObject friend = s.find("users", "id", id.trim());
            if (friend == null) return fail("用户不存在");
            JSONObject rec = new JSONObject();
            rec.put("type", r.intParam("type", 2));
            rec.put("objectId", paper.getIntValue("id"));
            rec.put("userId", friend.getIntValue("id"));
            rec.put("createTime", now());
            rows.add(rec);
        }
        for (Object o : rows) {
            ((JSONObject) o).put("id", s.nextId("examRecommends"));
            s.table("examRecommends").add(o);
        }
        return ok("推荐成功", null);
    }
}
