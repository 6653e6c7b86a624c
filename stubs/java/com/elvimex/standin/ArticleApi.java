// Stand-in for the app's own back end (the real server can't be had): articles and questions. See StandInServer.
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
 * Articles and questions. Tables: "articleClassifies" {id, name}; "articles" {id, classifyId, title,
 * picture, content, createTime, recommend}; "articleFavorites" {articleId, userId};
 * "articleAssesses" {id, articleId, userId, content, createTime} (comments); "questionClassifies"
 * {id, name}; "questions" {id, userId, classifyId, title, content, createTime}; "questionReplies"
 * {id, questionId, userId, content, createTime}; "questionLikes" {questionId, userId, type}.
 * Articles: newest first, 5 a page, classifyId 0 = all. Questions: newest first, 10 a page;
 * replyNum / upNum count a question's replies / likes. A user's level is "心理咨询师" when the
 * user is a consultant. The pages a WebView loads are small HTML pages built from the stored
 * article (article/info/ID) or question with its replies (sugSuggest/info?suggestId=ID).
 */
public class ArticleApi {
    static final int ARTICLE_PAGE = 5, QUESTION_PAGE = 10;

    public static void register(StandInServer s) {
        s.route("article/list", r -> articles(s, r));
        s.route("article/classify", r -> ok("", s.table("articleClassifies")));
        s.route("article/recommendlist", r -> recommended(s));
        s.route("add/article/favorites", r -> favorite(s, r));
        s.route("article/addArticleDiscuss", r -> comment(s, r));
        s.route("article/discuss/list", r -> comments(s, r));
        s.route("article/info", r -> articlePage(s, r.tail()));
        s.route("sugSuggest/list", r -> questions(s, r));
        s.route("sugSuggest/info", r -> questionPage(s, r.intParam("suggestId", 0)));
        s.route("sugSuggest/Reply/add", r -> reply(s, r));
        s.route("suggest/praise/add", r -> like(s, r));
        s.route("sugSuggestClassify/list", r -> ok("", s.table("questionClassifies")));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static Comparator<Object> newestFirst() {
        return Comparator.comparing((Object o) -> ((JSONObject) o).getString("createTime"))
                .thenComparing(o -> ((JSONObject) o).getIntValue("id")).reversed();
    }

    // ---------- articles ----------

    /** An article as the app reads it (Article). */
    static JSONObject view(JSONObject a) {
        JSONObject v = new JSONObject();
        v.put("id", a.getIntValue("id"));
        v.put("title", a.getString("title"));
        v.put("picture", a.getString("picture"));
        return v;
    }

    static Object articles(StandInServer s, Req r) {
        int classifyId = r.intParam("classifyId", 0);
        JSONArray all = new JSONArray();
        for (Object o : s.table("articles")) {
            JSONObject a = (JSONObject) o;
            if (classifyId == 0 || a.getIntValue("classifyId") == classifyId) all.add(a);
        }
        all.sort(newestFirst());
        int p = r.intParam("page.currentPage", 1);
        JSONArray rows = new JSONArray();
        for (Object o : slice(all, p, ARTICLE_PAGE)) rows.add(view((JSONObject) o));
        JSONObject e = new JSONObject();
        e.put("articleList", rows);
        e.put("page", page(all, p, ARTICLE_PAGE));
        return ok("", e);
    }

    static Object recommended(StandInServer s) {
        JSONArray rows = new JSONArray();
        for (Object o : s.table("articles")) {
            JSONObject a = (JSONObject) o;
            if (a.getBooleanValue("recommend")) rows.add(view(a));
        }
        JSONObject e = new JSONObject();
        e.put("articleList", rows);
        return ok("", e);
    }

    static Object favorite(StandInServer s, Req r) {
        JSONObject article = s.find("articles", "id", r.tail());
        if (article == null) return fail("文章不存在");
        if (s.find("users", "id", r.userId()) == null) return fail("请先登录");
        for (Object o : s.table("articleFavorites")) {
            JSONObject f = (JSONObject) o;
            if (f.getIntValue("articleId") == article.getIntValue("id") && f.getIntValue("userId") == r.userId()) {
                return fail("您已经收藏过这篇文章了");
            }
        }
        JSONObject f = new JSONObject();
        f.put("articleId", article.getIntValue("id"));
        f.put("userId", r.userId());
        s.table("articleFavorites").add(f);
        return ok("收藏成功", null);
    }

    static Object comment(StandInServer s, Req r) {
        String content = r.param("articleAssess.content");
        if (content == null || content.trim().isEmpty()) return fail("评论内容不能为空");
        JSONObject article = s.find("articles", "id", r.intParam("articleAssess.articleId", 0));
        if (article == null) return fail("文章不存在");
        if (s.find("users", "id", r.userId()) == null) return fail("请先登录");
        JSONObject c = new JSONObject();
        c.put("id", s.nextId("articleAssesses"));
        c.put("articleId", article.getIntValue("id"));
        c.put("userId", r.userId());
        c.put("content", content);
        c.put("createTime", now());
        s.table("articleAssesses").add(c);
        return ok("评论成功", null);
    }

    /** The comments of an article, newest first {id, userName, content, createTime}. */
    static JSONArray commentsOf(StandInServer s, int articleId) {
        JSONArray all = new JSONArray();
        for (Object o : s.table("articleAssesses")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("articleId") != articleId) continue;
            JSONObject v = new JSONObject();
            v.put("id", c.getIntValue("id"));
            v.put("userName", userName(s.find("users", "id", c.getIntValue("userId"))));
            v.put("content", c.getString("content"));
            v.put("createTime", c.getString("createTime"));
            all.add(v);
        }
        all.sort(newestFirst());
        return all;
    }

    static Object comments(StandInServer s, Req r) {
        if (s.find("articles", "id", r.intParam("articleId", 0)) == null) return fail("文章不存在");
        JSONObject e = new JSONObject();
        e.put("articleAssessList", commentsOf(s, r.intParam("articleId", 0)));
        return ok("", e);
    }

    static String articlePage(StandInServer s, String id) {
        JSONObject a = s.find("articles", "id", id);
        if (a == null) return html("文章不存在", "<p>文章不存在</p>");
        StringBuilder b = new StringBuilder();
        b.append("<h2>").append(esc(a.getString("title"))).append("</h2>");
        b.append("<p class=\"time\">").append(esc(a.getString("createTime"))).append("</p>");
        if (a.getString("picture") != null) b.append("<img src=\"").append(esc(a.getString("picture"))).append("\" width=\"100%\"/>");
        b.append("<p>").append(esc(a.getString("content"))).append("</p>");
        b.append("<p class=\"time\">评论 ").append(commentsOf(s, a.getIntValue("id")).size()).append("</p>");
        return html(a.getString("title"), b.toString());
    }

    // ---------- questions ----------

    static String userName(JSONObject user) {
        if (user == null) return "匿名";
        String name = user.getString("nickname");
        return name == null || name.isEmpty() ? "匿名" : name;
    }

    /** "心理咨询师" for a consultant, null for anybody else. */
    static String level(JSONObject user) {
        return user != null && user.getIntValue("consultTeacherStatus") == 2 ? "心理咨询师" : null;
    }

    static int count(StandInServer s, String table, int questionId) {
        int n = 0;
        for (Object o : s.table(table)) if (((JSONObject) o).getIntValue("questionId") == questionId) n++;
        return n;
    }

    /** A question as the app reads it (QuestionListEntity). */
    static JSONObject questionView(StandInServer s, JSONObject q) {
        JSONObject user = s.find("users", "id", q.getIntValue("userId"));
        JSONObject classify = s.find("questionClassifies", "id", q.getIntValue("classifyId"));
        JSONObject v = new JSONObject();
        v.put("id", q.getIntValue("id"));
        v.put("title", q.getString("title"));
        v.put("content", q.getString("content"));
        v.put("classifyName", classify == null ? null : classify.getString("name"));
        v.put("createTime", q.getString("createTime"));
        v.put("userName", userName(user));
        v.put("avatar", user == null ? null : user.getString("avatarUrl"));
        v.put("gender", user != null && user.getIntValue("sex") == 1 ? "0" : "1");
        v.put("level", level(user));
        v.put("replyNum", count(s, "questionReplies", q.getIntValue("id")));
        v.put("upNum", count(s, "questionLikes", q.getIntValue("id")));
        return v;
    }

    /** All questions, or with sugSuggest.userId only that user's (no list at all when none). */
    static Object questions(StandInServer s, Req r) {
        String mine = r.param("sugSuggest.userId");
        JSONArray all = new JSONArray();
        for (Object o : s.table("questions")) {
            JSONObject q = (JSONObject) o;
            if (mine == null || q.getIntValue("userId") == r.intParam("sugSuggest.userId", 0)) all.add(q);
        }
        all.sort(newestFirst());
        int p = r.intParam("page.currentPage", 1);
        JSONObject e = new JSONObject();
        if (mine == null || !all.isEmpty()) {
            JSONArray rows = new JSONArray();
            for (Object o : slice(all, p, QUESTION_PAGE)) rows.add(questionView(s, (JSONObject) o));
            e.put("sugSuggests", rows);
        }
        e.put("page", page(all, p, QUESTION_PAGE));
        return ok("", e);
    }

    static Object reply(StandInServer s, Req r) {
        String content = r.param("sugSuggestReply.content");
        if (content == null || content.isEmpty()) return fail("回答内容不可以为空");
        JSONObject q = s.find("questions", "id", r.intParam("sugSuggestReply.suggestId", 0));
        if (q == null) return fail("问题不存在");
        int userId = r.intParam("sugSuggestReply.userId", 0);
        if (s.find("users", "id", userId) == null) return fail("请先登录");
        JSONObject reply = new JSONObject();
        reply.put("id", s.nextId("questionReplies"));
        reply.put("questionId", q.getIntValue("id"));
        reply.put("userId", userId);
        reply.put("content", content);
        reply.put("createTime", now());
        s.table("questionReplies").add(reply);
        return ok("回复添加成功", null);
    }

    static Object like(StandInServer s, Req r) {
        JSONObject q = s.find("questions", "id", r.intParam("suggestId", 0));
        if (q == null) return fail("问题不存在");
        if (s.find("users", "id", r.userId()) == null) return fail("请先登录");
        for (Object o : s.table("questionLikes")) {
            JSONObject l = (JSONObject) o;
            if (l.getIntValue("questionId") == q.getIntValue("id") && l.getIntValue("userId") == r.userId()) {
                return fail("您已经赞过了");
            }
        }
        JSONObject l = new JSONObject();
        l.put("questionId", q.getIntValue("id"));
        l.put("userId", r.userId());
        l.put("type", r.intParam("type", 0));
        s.table("questionLikes").add(l);
        return ok("点赞成功", null);
    }

    static String questionPage(StandInServer s, int id) {
        JSONObject q = s.find("questions", "id", id);
        if (q == null) return html("问题不存在", "<p>问题不存在</p>");
        JSONObject v = questionView(s, q);
        StringBuilder b = new StringBuilder();
        b.append("<h3>");
        if (v.getString("classifyName") != null) b.append("[").append(esc(v.getString("classifyName"))).append("] ");
        b.append(esc(v.getString("title"))).append("</h3>");
        b.append("<p>").append(esc(v.getString("content"))).append("</p>");
        b.append("<p class=\"time\">").append(esc(v.getString("userName"))).append(" ").append(esc(v.getString("createTime")))
                .append(" 赞 ").append(v.getIntValue("upNum")).append("</p>");
        JSONArray replies = new JSONArray();
        for (Object o : s.table("questionReplies")) {
            if (((JSONObject) o).getIntValue("questionId") == id) replies.add(o);
        }
        replies.sort(newestFirst());
        b.append("<h4>回答 ").append(replies.size()).append("</h4>");
        for (Object o : replies) {
            JSONObject reply = (JSONObject) o;
            JSONObject user = s.find("users", "id", reply.getIntValue("userId"));
            b.append("<div class=\"reply\"><b>").append(esc(userName(user))).append("</b> ")
                    .append(level(user) == null ? "网友回答" : "咨询师回答")
                    .append("<p>").append(esc(reply.getString("content"))).append("</p>")
                    .append("<p class=\"time\">").append(esc(reply.getString("createTime"))).append("</p></div>");
        }
        return html(v.getString("title"), b.toString());
    }

    // ---------- pages ----------

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><meta name=\"viewport\" content=\"width=device-width\"/>"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;padding:8px;color:#333}"
                + ".time{color:#999;font-size:12px}.reply{border-top:1px solid #eee;padding:6px 0}</style></head><body>"
                + body + "</body></html>";
    }

    static String esc(String text) {
        if (text == null) return "";
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
