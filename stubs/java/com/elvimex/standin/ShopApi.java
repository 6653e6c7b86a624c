// Stand-in for the app's own back end (the real server can't be had): points shop, addresses, account. See StandInServer.
package com.elvimex.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

import static com.elvimex.standin.StandInServer.fail;
import static com.elvimex.standin.StandInServer.ok;
import static com.elvimex.standin.StandInServer.page;
import static com.elvimex.standin.StandInServer.slice;

/**
 * Points shop, delivery addresses, account and withdrawal. Tables: "gifts" {id, name, logo, courseId
 * (0 = a plain gift; else a row of "courses", whose name and mobileLogo it shows), score};
 * "userIntegrals" {userId, currentIntegral (points to spend), currentExp}; "integralLevels" {level,
 * levelTitle, exp (the experience that reaches it)}; "userGifts" {id, userId, giftId, addressId,
 * score, createTime}; "addressAreas" {id, parentId, areaName} (id 1 is the root whose children are the
 * provinces); "addresses" {id, userId, receiver, mobile, provinceId, cityId, townId, address,
 * postCode, isFirst (1 the default, 2 not)}; "userAccounts" {userId, balance}; "accountRecords" {id,
 * userId, actHistoryType (SALES, REFUND, CASHLOAD, ...), trxAmount, createTime}; "cashouts" {id,
 * userId, cashType (bank, alipay), cashoutMoney, bankCard, bankName, openBankName, openBankPerson,
 * alipayAccount, createTime}. Redeeming takes the gift's score from the user's points; a withdrawal
 * (consultants only, with the last code sent to the user's mobile) takes its amount from the balance.
 * Lists: gifts and records 10 a page, newest first where they have a time.
 */
public class ShopApi {
    static final int PAGE = 10;

    public static void register(StandInServer s) {
        s.route("integral/gift", r -> gifts(s, r));
        s.route("integral/check", r -> check(s, r));
        s.route("integral/exchange", r -> exchange(s, r));
        s.route("integral/mygift", r -> myGifts(s, r));
        s.route("integral/level", r -> level(s, r));
        s.route("address/list", r -> addresses(s, r));
        s.route("address/addorupdate", r -> saveAddress(s, r));
        s.route("address/common", r -> setDefault(s, r));
        s.route("address/del", r -> deleteAddress(s, r));
        s.route("address/citylist", r -> areas(s, r));
        s.route("user/acc", r -> account(s, r));
        s.route("consult/teacher/cashout/toadd", r -> cashoutInfo(s, r));
        s.route("cashout/getVerification", r -> cashoutCode(s, r));
        s.route("cashout/add", r -> cashout(s, r));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static int seg(Req r, int i) {
        String[] parts = r.tail().split("/");
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JSONArray rowsOf(StandInServer s, String table, String key, int value) {
        JSONArray out = new JSONArray();
        for (Object o : s.table(table)) {
            if (((JSONObject) o).getIntValue(key) == value) out.add(o);
        }
        return out;
    }

    // ---------- points shop ----------

    /** A gift as the app reads it (UserIntegralEntity). */
    static JSONObject giftView(StandInServer s, JSONObject g) {
        JSONObject v = (JSONObject) g.clone();
        JSONObject c = g.getIntValue("courseId") == 0 ? null : s.find("courses", "id", g.get("courseId"));
        if (c != null) {
            v.put("courseName", c.getString("name"));
            v.put("courseLogo", c.getString("mobileLogo"));
        }
        return v;
    }

    static JSONObject points(StandInServer s, int userId) {
        JSONObject p = s.find("userIntegrals", "userId", userId);
        if (p == null && s.find("users", "id", userId) != null) {
            p = new JSONObject();
            p.put("userId", userId);
            p.put("currentIntegral", 0);
            p.put("currentExp", 0);
            s.table("userIntegrals").add(p);
        }
        return p;
    }

    static Object gifts(StandInServer s, Req r) {
        int cur = r.intParam("page.currentPage", 1);
        JSONArray all = s.table("gifts");
        JSONArray list = new JSONArray();
        for (Object o : slice(all, cur, PAGE)) list.add(giftView(s, (JSONObject) o));
        JSONObject e = new JSONObject();
        e.put("userIntegralGiftList", list);
        e.put("page", page(all, cur, PAGE));
        return ok("", e);
    }

    /** Why this user can't have this gift now, or null. */
    static String refusal(StandInServer s, int userId, JSONObject gift) {
        JSONObject p = points(s, userId);
        if (p == null) return "请先登录";
        if (gift == null) return "该礼品不存在";
        if (p.getIntValue("currentIntegral") < gift.getIntValue("score")) return "您的积分不足，无法兑换该礼品";
        return null;
    }

    /** integral/check/{userId}/{giftId} */
    static Object check(StandInServer s, Req r) {
        String why = refusal(s, seg(r, 0), s.find("gifts", "id", seg(r, 1)));
        return why == null ? ok("可以兑换", null) : fail(why);
    }

    /** integral/exchange/{userId}/{giftId}/{addressId} */
    static Object exchange(StandInServer s, Req r) {
        int userId = seg(r, 0);
        JSONObject gift = s.find("gifts", "id", seg(r, 1));
        String why = refusal(s, userId, gift);
        if (why != null) return fail(why);
        JSONObject a = s.find("addresses", "id", seg(r, 2));
        if (a == null || a.getIntValue("userId") != userId) return fail("请选择收货地址");
        JSONObject p = points(s, userId);
        p.put("currentIntegral", p.getIntValue("currentIntegral") - gift.getIntValue("score"));
        JSONObject g = new JSONObject();
        g.put("id", s.nextId("userGifts"));
        g.put("userId", userId);
        g.put("giftId", gift.get("id"));
        g.put("addressId", a.get("id"));
        g.put("score", gift.get("score"));
        g.put("createTime", now());
        s.table("userGifts").add(g);
        return ok("兑换成功", null);
    }

    /** integral/mygift/{userId}: the user's redeemed gifts, newest first; no list on an empty page. */
    static Object myGifts(StandInServer s, Req r) {
        int cur = r.intParam("page.currentPage", 1);
        JSONArray all = rowsOf(s, "userGifts", "userId", seg(r, 0));
        all.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getString("createTime"))
                .thenComparing(o -> ((JSONObject) o).getIntValue("id")).reversed());
        JSONArray list = new JSONArray();
        for (Object o : slice(all, cur, PAGE)) {
            JSONObject gift = s.find("gifts", "id", ((JSONObject) o).get("giftId"));
            if (gift != null) list.add(giftView(s, gift));
        }
        JSONObject e = new JSONObject();
        if (!list.isEmpty()) e.put("userIntegralGiftList", list);
        e.put("page", page(all, cur, PAGE));
        return ok("", e);
    }

    /** integral/level/{userId}: points, experience and the level it reaches. */
    static Object level(StandInServer s, Req r) {
        JSONObject p = points(s, seg(r, 0));
        if (p == null) return fail("用户不存在");
        int exp = p.getIntValue("currentExp");
        JSONObject m = new JSONObject();
        m.put("currentIntegral", p.getIntValue("currentIntegral"));
        m.put("currentExp", exp);
        JSONArray levels = s.table("integralLevels");
        for (int i = 0; i < levels.size(); i++) {
            JSONObject l = levels.getJSONObject(i);
            if (exp >= l.getIntValue("exp")) {
                m.put("level", l.getIntValue("level"));
                m.put("levelTitle", l.getString("levelTitle"));
                m.put("nextExp", i + 1 < levels.size() ? levels.getJSONObject(i + 1).getIntValue("exp") : exp);
            }
        }
        JSONObject e = new JSONObject();
        e.put("userIntegralMap", m);
        return ok("", e);
    }

    // ---------- addresses ----------

    static String areaName(StandInServer s, Object id) {
        JSONObject a = s.find("addressAreas", "id", id);
        return a == null ? "" : a.getString("areaName");
    }

    /** An address as the app reads it (ListEntity), with the names of its areas. */
    static JSONObject addressView(StandInServer s, JSONObject a) {
        JSONObject v = (JSONObject) a.clone();
        v.put("provinceStr", areaName(s, a.get("provinceId")));
        v.put("cityStr", areaName(s, a.get("cityId")));
        v.put("townStr", areaName(s, a.get("townId")));
        return v;
    }

    static JSONObject list(JSONArray entity) {
        JSONObject o = ok("", null);
        o.put("entity", entity);
        return o;
    }

    /** address/list/{userId}: the default first. */
    static Object addresses(StandInServer s, Req r) {
        JSONArray all = rowsOf(s, "addresses", "userId", seg(r, 0));
        all.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getIntValue("isFirst") == 1 ? 0 : 1)
                .thenComparing(o -> ((JSONObject) o).getIntValue("id")));
        JSONArray out = new JSONArray();
        for (Object o : all) out.add(addressView(s, (JSONObject) o));
        return list(out);
    }

    /** Adds an address (no userAddress.id) or changes the user's own one. */
    static Object saveAddress(StandInServer s, Req r) {
        int userId = r.intParam("userAddress.userId", 0);
        if (s.find("users", "id", userId) == null) return fail("请先登录");
        for (String k : new String[]{"receiver", "mobile", "address", "postCode"}) {
            String v = r.param("userAddress." + k);
            if (v == null || v.trim().isEmpty()) return fail("请填写完整的收货信息");
        }
        if (s.find("addressAreas", "id", r.intParam("userAddress.provinceId", 0)) == null) return fail("请选择所在地区");
        JSONObject a;
        if (r.param("userAddress.id") != null) {
            a = s.find("addresses", "id", r.intParam("userAddress.id", 0));
            if (a == null || a.getIntValue("userId") != userId) return fail("地址不存在");
        } else {
            a = new JSONObject();
            a.put("id", s.nextId("addresses"));
            a.put("userId", userId);
            s.table("addresses").add(a);
        }
        for (String k : new String[]{"receiver", "mobile", "address", "postCode"}) a.put(k, r.param("userAddress." + k));
        for (String k : new String[]{"provinceId", "cityId", "townId", "isFirst"}) a.put(k, r.intParam("userAddress." + k, 0));
        return ok("保存成功", addressView(s, a));
    }

    /** Makes userAddress.id the default of userAddress.userId. */
    static Object setDefault(StandInServer s, Req r) {
        int userId = r.intParam("userAddress.userId", 0);
        JSONObject a = s.find("addresses", "id", r.intParam("userAddress.id", 0));
        if (a == null || a.getIntValue("userId") != userId) return fail("地址不存在");
        for (Object o : rowsOf(s, "addresses", "userId", userId)) ((JSONObject) o).put("isFirst", 2);
        a.put("isFirst", 1);
        return ok("已设为默认地址", null);
    }

    /** address/del/{id} with the owner as userId. */
    static Object deleteAddress(StandInServer s, Req r) {
        JSONObject a = s.find("addresses", "id", seg(r, 0));
        if (a == null || a.getIntValue("userId") != r.userId()) return fail("地址不存在");
        s.table("addresses").remove(a);
        return ok("删除成功", null);
    }

    /** address/citylist?parentId=: the children of an area; none below a district. */
    static Object areas(StandInServer s, Req r) {
        JSONArray out = new JSONArray();
        for (Object o : rowsOf(s, "addressAreas", "parentId", r.intParam("parentId", 1))) {
            JSONObject a = (JSONObject) o;
            JSONObject v = new JSONObject();
            v.put("id", a.get("id"));
            v.put("areaName", a.get("areaName"));
            out.add(v);
        }
        return list(out);
    }

    // ---------- account ----------

    static JSONObject balanceRow(StandInServer s, int userId) {
        JSONObject a = s.find("userAccounts", "userId", userId);
        if (a == null) {
            a = new JSONObject();
            a.put("userId", userId);
            a.put("balance", 0);
            s.table("userAccounts").add(a);
        }
        return a;
    }

    /** user/acc: balance, records (newest first) and whether the user is a consultant (2). */
    static Object account(StandInServer s, Req r) {
        JSONObject u = s.find("users", "id", r.userId());
        if (u == null) return fail("用户不存在");
        int cur = r.intParam("page.currentPage", 1);
        JSONArray all = rowsOf(s, "accountRecords", "userId", r.userId());
        all.sort(Comparator.comparing((Object o) -> ((JSONObject) o).getString("createTime")).reversed());
        JSONObject acc = new JSONObject();
        acc.put("balance", balanceRow(s, r.userId()).getDoubleValue("balance"));
        JSONObject e = new JSONObject();
        e.put("userAccount", acc);
        e.put("accList", slice(all, cur, PAGE));
        e.put("teacherStatus", u.getIntValue("consultTeacherStatus"));
        e.put("page", page(all, cur, PAGE));
        return ok("", e);
    }

    static JSONObject consultant(StandInServer s, int userId) {
        JSONObject u = s.find("users", "id", userId);
        return u != null && u.getIntValue("consultTeacherStatus") == 2 ? u : null;
    }

    /** The form of a withdrawal: balance and the mobile the code goes to. */
    static Object cashoutInfo(StandInServer s, Req r) {
        JSONObject u = consultant(s, r.userId());
        if (u == null) return fail("只有咨询师可以提现");
        JSONObject e = new JSONObject();
        e.put("userAccountBalance", balanceRow(s, r.userId()).getDoubleValue("balance"));
        e.put("userMobile", u.getString("mobile"));
        return ok("", e);
    }

    /** cashout/getVerification/{mobile} */
    static Object cashoutCode(StandInServer s, Req r) {
        if (s.find("users", "mobile", r.tail()) == null) return fail("该手机号未绑定账户");
        s.issueCode(r.tail());
        return ok("验证码已发送", null);
    }

    static Object cashout(StandInServer s, Req r) {
        JSONObject u = consultant(s, r.userId());
        if (u == null) return fail("只有咨询师可以提现");
        String code = r.param("randomCode");
        if (code == null || !code.equals(s.lastCode(u.getString("mobile")))) return fail("验证码错误");
        String type = r.param("cashOut.cashType");
        String to = "alipay".equals(type) ? r.param("cashOut.alipayAccount") : r.param("cashOut.bankCard");
        if (!"alipay".equals(type) && !"bank".equals(type)) return fail("请选择提现方式");
        if (to == null || to.trim().isEmpty()) return fail("请填写提现账号");
        BigDecimal money;
        try {
            money = new BigDecimal(r.param("cashOut.cashoutMoney").trim());
        } catch (RuntimeException e) {
            return fail("请输入正确的提现金额");
        }
        if (money.signum() <= 0) return fail("请输入正确的提现金额");
        JSONObject acc = balanceRow(s, u.getIntValue("id"));
        BigDecimal balance = acc.getBigDecimal("balance");
        if (money.compareTo(balance) > 0) return fail("提现金额超出可用余额");
        acc.put("balance", balance.subtract(money).doubleValue());
        JSONObject c = new JSONObject();
        c.put("id", s.nextId("cashouts"));
        c.put("userId", u.get("id"));
        c.put("cashType", type);
        c.put("cashoutMoney", money.doubleValue());
        for (String k : new String[]{"bankCard", "bankName", "openBankName", "openBankPerson", "alipayAccount"}) {
            if (r.param("cashOut." + k) != null) c.put(k, r.param("cashOut." + k));
        }
        c.put("createTime", now());
        s.table("cashouts").add(c);
        return ok("提现申请已提交", null);
    }
}
