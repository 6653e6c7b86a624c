// Stand-in for the app's own back end (the real server can't be had): tests list and results, my messages, a consult order's details, asking a question. See StandInServer.
package com.elvimex.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static com.elvimex.standin.StandInServer.fail;
import static com.elvimex.standin.StandInServer.ok;
import static com.elvimex.standin.StandInServer.page;
import static com.elvimex.standin.StandInServer.slice;

/**
 * Endpoints of the main group's tests, messages and orders tab, over the tables of PaperApi
 * (papers, results, records), AccountApi ("letters"), OrderApi ("bespeaks") and ArticleApi
 * ("questions"). Table "letters" {id, userId, content, createTime, read}: a message to a user; its
 * content may hold a link {@code <a val="TYPE,ID" href="#">...</a>} (TYPE 0 course, 1 consultant,
 * 2 test, other a question) that MyMessageActivity opens. Listing a page of letters marks those
 * letters read (ISMESSAGE counts the unread ones). Lists: 10 a page, letters newest first.
 */
public class RingApi {
    static final int PAGE = 10;

    public static void register(StandInServer s) {
        s.route("exam/paper/list", r -> papers(s, r));
        s.route("exam/paper/recommend/list", r -> recommended(s));
        s.route("exam/paper/complete", r -> complete(s, r));
        s.route("user/letter", r -> letters(s, r));
        s.route("consult/order/info", r -> consultOrderInfo(s, r));
        s.route("sugSuggest/add", r -> addQuestion(s, r));
    }

    /** The papers of classifyId (0: all), with their test and comment counts. */
    static Object papers(StandInServer s, Req r) {
        int classifyId = r.intParam("classifyId", 0);
        JSONArray all = new JSONArray();
        for (Object o : s.table("examPapers")) {
            JSONObject p = (JSONObject) o;
            if (classifyId == 0 || p.getIntValue("classifyId") == classifyId) all.add(PaperApi.paperView(s, p));
        }
        int p = r.intParam("page.currentPage", 1);
        JSONObject e = new JSONObject();
        e.put("examPaperList", slice(all, p, PAGE));
        e.put("page", page(all, p, PAGE));
        return ok("", e);
    }

    /** The banner of the tests page: the papers marked recommend. */
    static Object recommended(StandInServer s) {
        JSONArray list = new JSONArray();
        for (Object o : s.table("examPapers")) {
            JSONObject p = (JSONObject) o;
            if (!p.getBooleanValue("recommend")) continue;
            JSONObject v = new JSONObject();
            v.put("id", p.getIntValue("id"));
            v.put("name", p.getString("name"));
            v.put("picPath", p.getString("picPath"));
            v.put("info", p.getString("info"));
            list.add(v);
        }
        return ok("", list);
    }

    /**
     * A finished paper: record[i].quesId / score / userAnswer. Stores the record with the summed
     * score and answers with the result for that score (title, content, picPath, teacherId = the
     * recommended consultant), or no entity when the paper has no result for it.
     */
    static Object complete(StandInServer s, Req r) {
        if (s.find("users", "id", r.userId()) == null) return fail("请先登录");
        JSONObject paper = s.find("examPapers", "id", r.intParam("paperId", 0));
        if (paper == null) return fail("试卷不存在");
        JSONArray answers = new JSONArray();
        int score = 0;
        for (int i = 0; r.param("record[" + i + "].quesId") != null; i++) {
            JSONObject a = new JSONObject();
            a.put("quesId", r.intParam("record[" + i + "].quesId", 0));
            a.put("score", r.intParam("record[" + i + "].score", 0));
            a.put("userAnswer", r.param("record[" + i + "].userAnswer"));
            score += a.getIntValue("score");
            answers.add(a);
        }
        if (answers.isEmpty()) return fail("请先答题");
        JSONObject res = PaperApi.result(s, paper.getIntValue("id"), score);
        JSONObject rec = new JSONObject();
        rec.put("id", s.nextId("examRecords"));
        rec.put("userId", r.userId());
        rec.put("paperId", paper.getIntValue("id"));
        rec.put("score", score);
        rec.put("resultId", res == null ? 0 : res.getIntValue("id"));
        rec.put("createTime", PaperApi.now());
        rec.put("answers", answers);
        s.table("examRecords").add(rec);
        if (res == null) return ok("提交成功", null);
        JSONObject e = new JSONObject();
        e.put("title", res.getString("title"));
        e.put("content", res.getString("content"));
        e.put("picPath", res.getString("picPath"));
        e.put("teacherId", res.getIntValue("teacherId"));
        return ok("提交成功", e);
    }

    /** The user's messages, newest first; the page listed is marked read. */
    static Object letters(StandInServer s, Req r) {
        if (s.find("users", "id", r.userId()) == null) return fail("请先登录");
        JSONArray all = new JSONArray();
        for (Object o : s.table("letters")) {
            if (((JSONObject) o).getIntValue("userId") == r.userId()) all.add(o);
        }
        all.sort(ArticleApi.newestFirst());
        int p = r.intParam("page.currentPage", 1);
        JSONArray rows = new JSONArray();
        for (Object o : slice(all, p, PAGE)) {
            ((JSONObject) o).put("read", true);
            JSONObject v = new JSONObject();
            v.put("id", ((JSONObject) o).getIntValue("id"));
            v.put("content", ((JSONObject) o).getString("content"));
            v.put("createTime", ((JSONObject) o).getString("createTime"));
            rows.add(v);
        }
        JSONObject e = new JSONObject();
        e.put("letterList", rows);
        e.put("page", page(all, p, PAGE));
        return ok("", e);
    }

    /** GET .../{orderId}/{teacherId}: a booking (consultOrder) and its consultant (consultTeacher). */
    static Object consultOrderInfo(StandInServer s, Req r) {
        String[] ids = r.tail().split("/");
        JSONObject b = s.find("bespeaks", "id", ids[0]);
        if (b == null || ids.length < 2 || !ids[1].equals(b.getString("teacherId"))) return fail("订单不存在");
        JSONObject t = s.find("consultants", "id", b.get("teacherId"));
        JSONObject teacher = new JSONObject();
        teacher.put("id", t.getIntValue("id"));
        teacher.put("name", t.getString("name"));
        teacher.put("avatarUrl", t.getString("avatarUrl"));
        teacher.put("level", t.getString("level"));
        teacher.put("cityName", t.getString("cityName") == null ? "" : t.getString("cityName"));
        teacher.put("introduction", t.getString("introduction") == null ? "" : t.getString("introduction"));
        JSONObject e = new JSONObject();
        e.put("consultOrder", OrderApi.bespeakView(s, b));
        e.put("consultTeacher", teacher);
        return ok("", e);
    }

    /** A new question of the user (AddQuestionActivity); it heads the questions list from now on. */
    static Object addQuestion(StandInServer s, Req r) {
        int userId = r.intParam("sugSuggest.userId", 0);
        if (s.find("users", "id", userId) == null) return fail("请先登录");
        String title = r.param("sugSuggest.title"), content = r.param("sugSuggest.content");
        if (title == null || title.trim().isEmpty()) return fail("请填写问题标题");
        if (content == null || content.trim().isEmpty()) return fail("请填写问题内容");
        JSONObject q = new JSONObject();
        q.put("id", s.nextId("questions"));
        q.put("userId", userId);
        q.put("classifyId", r.intParam("sugSuggest.classifyId", 0));
        q.put("title", title);
        q.put("content", content);
        q.put("createTime", PaperApi.now());
        s.table("questions").add(q);
        return ok("提问成功", null);
    }
}
