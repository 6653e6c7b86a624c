// Stand-in for the app's own back end (the real server can't be had): consult bookings, paying, refunds, reviews, order lists. See StandInServer.
package com.elvimex.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.elvimex.standin.StandInServer.fail;
import static com.elvimex.standin.StandInServer.ok;
import static com.elvimex.standin.StandInServer.page;
import static com.elvimex.standin.StandInServer.slice;

/**
 * Consult bookings and their orders, paying, refunds, reviews, and the user's course/live orders.
 * Tables: "bespeaks" (a booking is its own consult order) {id, requestId ("CB" + 8 digits, the
 * trade number paid), userId, teacherId (a "consultants" id), userName, userMobile,
 * consultTypeName, consultGoodsName, bespeakDay ("yyyy-MM-dd"), bespeakTimes ("HH:mm-HH:mm"),
 * amount, payType ("CARD" for Alipay/"WEIXIN"/"FREE"), trxStatus, orderStatus ("NotBeginning"/"In"/
 * "Completed"), userDel (true = the user deleted it from their list), createTime};
 * "consultAssesses" {id, teacherId, userId, bespeakId, content, starLevel (1-5), createTime};
 * "growthOrders" {id, requestId ("GP" + 8 digits), userId, amount, payType, trxStatus, createTime}.
 * <p>
 * trxStatus of a booking: INIT (to pay; a FREE booking starts at SUCCESS), SUCCESS (paid),
 * CANCEL (a FREE one cancelled), DOREFUND (refund asked) / REFUND, CONFIRM (the user confirmed
 * it finished), EVALUATED (reviewed). An INIT booking or growth order whose requestId the billing
 * stand-in reports paid ({@link StandInServer#isPaid}: a test's markPaid(requestId)) is SUCCESS
 * from the next read on. A booking is answered with its consultant's name and avatar and
 * "orderId" = its id (the order number PayActivity pays). Lists are newest first, 10 a page.
 */
public class OrderApi {
    static final int PAGE = 10;

    public static void register(StandInServer s) {
        s.route("consult/teacher/bespeak/list", r -> userBespeaks(s, r));
        s.route("consult/teacher/order/list", r -> teacherBespeaks(s, r));
        s.route("consult/bespeak/updateStatus", r -> cancelOrRefund(s, r));
        s.route("consult/bespeak/updateUserDel", r -> userDelete(s, r));
        s.route("consult/confirm/finishbespak", r -> confirmFinished(s, r));
        s.route("consult/teacher/finishbespeak", r -> review(s, r));
        s.route("order/list", r -> myOrders(s, r));
        s.route("consult/order/payment", r -> consultPay(s, r, s.find("bespeaks", "id", r.intParam("orderId", 0))));
        s.route("consult/order/repay", r -> consultPay(s, r, s.find("bespeaks", "requestId", r.param("requestId"))));
        s.route("order/payment", r -> growthPay(s, r));
        s.route("alipay/info", r -> payInfo(s, r, "CARD"));
        s.route("weixin/info", r -> payInfo(s, r, "WEIXIN"));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** An unpaid row the billing stand-in reports paid becomes SUCCESS. */
    static JSONObject settle(StandInServer s, JSONObject row) {
        if ("INIT".equals(row.getString("trxStatus")) && s.isPaid(row.getString("requestId"))) row.put("trxStatus", "SUCCESS");
        return row;
    }

    /** A booking as the user's order screens read it (ConsultOrderEntity). */
    static JSONObject bespeakView(StandInServer s, JSONObject b) {
        JSONObject v = (JSONObject) settle(s, b).clone();
        v.put("orderId", b.getIntValue("id"));
        JSONObject t = s.find("consultants", "id", b.get("teacherId"));
        if (t != null) {
            v.put("teacherName", t.get("name"));
            v.put("avatarUrl", t.get("avatarUrl"));
        }
        return v;
    }

    static boolean status(JSONObject row, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equalsIgnoreCase(row.getString("trxStatus"));
    }

    /** The user's bookings (not deleted by them), by consultBespeak.trxStatus; no list when none match. */
    static Object userBespeaks(StandInServer s, Req r) {
        if (s.find("users", "id", r.userId()) == null) return fail("请先登录");
        JSONArray all = new JSONArray();
        JSONArray rows = s.table("bespeaks");
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject b = settle(s, rows.getJSONObject(i));
            if (b.getIntValue("userId") != r.userId() || b.getBooleanValue("userDel")) continue;
            if (!status(b, r.param("consultBespeak.trxStatus"))) continue;
            all.add(bespeakView(s, b));
        }
        int p = r.intParam("page.currentPage", 1);
        JSONObject e = new JSONObject();
        if (!all.isEmpty()) e.put("consultBespeakList", slice(all, p, PAGE));
        e.put("page", page(all, p, PAGE));
        return ok("", e);
    }

    /** The bookings made with a consultant, by order status and pay status (OrderEntity rows). */
    static Object teacherBespeaks(StandInServer s, Req r) {
        int teacherId = r.intParam("consultOrder.teacherId", 0);
        if (s.find("consultants", "id", teacherId) == null) return fail("您还不是咨询师");
        String orderStatus = r.param("consultOrder.orderStatus");
        JSONArray all = new JSONArray();
        JSONArray rows = s.table("bespeaks");
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject b = settle(s, rows.getJSONObject(i));
            if (b.getIntValue("teacherId") != teacherId || !status(b, r.param("consultOrder.trxStatus"))) continue;
            if (orderStatus != null && !orderStatus.isEmpty() && !orderStatus.equalsIgnoreCase(b.getString("orderStatus"))) continue;
            JSONObject o = new JSONObject();
            o.put("requestId", b.get("requestId"));
            o.put("createTime", b.get("createTime"));
            o.put("orderAmount", b.get("amount"));
            o.put("couponAmount", "0");
            o.put("payType", b.get("payType"));
            o.put("trxStatus", b.get("trxStatus"));
            o.put("orderStatus", b.get("orderStatus"));
            o.put("userName", b.get("userName"));
            o.put("userMobile", b.get("userMobile"));
            o.put("bespeakDate", b.get("bespeakDay"));
            o.put("bespeakTime", b.get("bespeakTimes"));
            all.add(o);
        }
        int p = r.intParam("page.currentPage", 1);
        JSONObject e = new JSONObject();
        if (!all.isEmpty()) e.put("orderList", slice(all, p, PAGE));
        e.put("page", page(all, p, PAGE));
        return ok("", e);
    }

    /** A paid booking: a FREE one is cancelled, a paid one goes to refund. */
    static Object cancelOrRefund(StandInServer s, Req r) {
        JSONObject b = s.find("bespeaks", "id", r.intParam("id", 0));
        if (b == null || b.getIntValue("teacherId") != r.intParam("teacherId", 0)) return fail("订单不存在");
        if (!"SUCCESS".equals(settle(s, b).getString("trxStatus"))) return fail("该订单当前不能取消或退款");
        b.put("trxStatus", "FREE".equals(b.getString("payType")) ? "CANCEL" : "DOREFUND");
        return ok("修改成功", null);
    }

    static Object userDelete(StandInServer s, Req r) {
        JSONObject b = s.find("bespeaks", "id", r.intParam("id", 0));
        if (b == null || b.getBooleanValue("userDel")) return fail("订单不存在");
        b.put("userDel", true);
        return ok("删除成功", null);
    }

    /** GET .../{bespeakId}/{teacherId}: the user confirms a paid booking finished. */
    static Object confirmFinished(StandInServer s, Req r) {
        String[] ids = r.tail().split("/");
        JSONObject b = s.find("bespeaks", "id", ids[0]);
        if (b == null || ids.length < 2 || !ids[1].equals(b.getString("teacherId"))) return fail("订单不存在");
        if (!"SUCCESS".equals(settle(s, b).getString("trxStatus"))) return fail("该订单还不能确认完成");
        b.put("trxStatus", "CONFIRM");
        b.put("orderStatus", "Completed");
        return ok("确认成功", null);
    }

    /** The user's review (score and text) of a confirmed booking. */
    static Object review(StandInServer s, Req r) {
        JSONObject b = s.find("bespeaks", "id", r.intParam("bespeakId", 0));
        if (b == null || b.getIntValue("userId") != r.userId()
                || b.getIntValue("teacherId") != r.intParam("consultTeacherAssess.teacherId", 0)) return fail("订单不存在");
        if (!"CONFIRM".equals(b.getString("trxStatus"))) return fail("该订单不能评价");
        String content = r.param("consultTeacherAssess.content");
        if (content == null || content.trim().isEmpty()) return fail("请填写评论");
        int star = r.intParam("starLevel", 0);
        if (star < 1 || star > 5) return fail("请为本次咨询评分");
        JSONObject a = new JSONObject();
        a.put("id", s.nextId("consultAssesses"));
        a.put("teacherId", b.get("teacherId"));
        a.put("userId", r.userId());
        a.put("bespeakId", b.get("id"));
        a.put("content", content);
        a.put("starLevel", star);
        a.put("createTime", now());
        s.table("consultAssesses").add(a);
        b.put("trxStatus", "EVALUATED");
        return ok("评论成功", null);
    }

    /** The user's course or live orders ("orders" of CourseApi), by sell type and status. */
    static Object myOrders(StandInServer s, Req r) {
        int userId = r.intParam("queryTrxorder.userId", 0);
        String sellType = r.param("queryTrxorder.sellType") != null ? r.param("queryTrxorder.sellType") : r.param("sellType");
        JSONArray all = new JSONArray();
        JSONArray rows = s.table("orders");
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject o = CourseApi.orderView(s, rows.getJSONObject(i));
            if (o.getIntValue("userId") != userId || !status(o, r.param("queryTrxorder.trxStatus"))) continue;
            if (sellType != null && !sellType.equalsIgnoreCase(o.getString("sellType"))) continue;
            all.add(o);
        }
        int p = r.intParam("page.currentPage", 1);
        JSONObject e = new JSONObject();
        e.put("orderList", slice(all, p, PAGE));
        e.put("page", page(all, p, PAGE));
        return ok("", e);
    }

    /** Before paying a booking (by orderId, or again by requestId): the user's, still unpaid. */
    static Object consultPay(StandInServer s, Req r, JSONObject b) {
        if (b == null || b.getIntValue("userId") != r.userId()) return fail("订单不存在");
        if (!"INIT".equals(settle(s, b).getString("trxStatus"))) return fail("该订单已支付或已关闭");
        JSONObject e = new JSONObject();
        e.put("orderId", b.get("requestId"));
        e.put("price", b.get("amount"));
        e.put("consultBespeak", bespeakView(s, b));
        return ok("", e);
    }

    /** The pay type an order records: the app sends Alipay as "ALIPAY", orders keep it as "CARD". */
    static String payType(String sent) {
        return "ALIPAY".equals(sent) ? "CARD" : sent;
    }

    /** Before paying growth insurance: a new unpaid order of the user for the price. */
    static Object growthPay(StandInServer s, Req r) {
        if (s.find("users", "id", r.userId()) == null) return fail("请先登录");
        String price = r.param("price");
        if (price == null || price.isEmpty()) return fail("价格有误");
        JSONObject o = new JSONObject();
        int id = s.nextId("growthOrders");
        o.put("id", id);
        o.put("requestId", String.format("GP%08d", id));
        o.put("userId", r.userId());
        o.put("amount", price);
        o.put("payType", payType(r.param("payType")));
        o.put("trxStatus", "INIT");
        o.put("createTime", now());
        s.table("growthOrders").add(o);
        JSONObject e = new JSONObject();
        e.put("orderId", o.get("requestId"));
        e.put("price", price);
        return ok("", e);
    }

    /**
     * The order string the payment service takes for an unpaid booking, growth order or course
     * order (CourseApi's "orders"; settled only by PAYSUCCESS_CALL).
     */
    static Object payInfo(StandInServer s, Req r, String channel) {
        String requestId = r.param("requestId");
        JSONObject o = s.find("bespeaks", "requestId", requestId);
        String subject = o == null ? "成长保障" : o.getString("consultGoodsName"), amount = "amount";
        if (o == null) o = s.find("growthOrders", "requestId", requestId);
        JSONObject course = o == null ? s.find("orders", "requestId", requestId) : null;
        if (course != null) {
            o = course;
            subject = s.find("courses", "id", course.get("courseId")).getString("name");
            amount = "orderAmount";
        }
        if (o == null || o.getIntValue("userId") != r.userId()) return fail("订单不存在");
        if (course == null) settle(s, o);
        if (!"INIT".equals(o.getString("trxStatus"))) return fail("该订单已支付或已关闭");
        o.put("payType", channel);
        JSONObject e = new JSONObject();
        e.put("info", "out_trade_no=" + requestId + "&total_fee=" + o.getString(amount) + "&subject=" + subject);
        return ok("", e);
    }
}
