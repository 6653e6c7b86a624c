// Stand-in for the app's own back end (the real server can't be had): accounts. See StandInServer.
package com.elvimex.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.elvimex.standin.StandInServer.fail;
import static com.elvimex.standin.StandInServer.ok;

/**
 * Accounts: login, codes, registration, password reset, user info, avatar, version check.
 * Tables: "users" {id, mobile, email, password, nickname, realName, sex, age, avatarUrl, userInfo,
 * consultTeacherStatus (0 none, 1 applied, 2 consultant), consultTeacherId}; "pwdTokens" {code,
 * userId} (a checked reset code); "versions" (last row = the newest release {android_v,
 * android_url}). USERINFO counts rows with the user's userId in "footprints", "courseFavorites",
 * "teacherFavorites"; ISMESSAGE counts rows of "letters" with the user's userId and no true "read".
 */
public class AccountApi {

    public static void register(StandInServer s) {
        s.route("login", r -> login(s, r));
        s.route("registerOrLogin/getVerification", r -> code(s, r.tail(), null));
        s.route("dologin/noregister", r -> noRegisterLogin(s, r));
        s.route("register/getVerification", r -> code(s, r.tail(), "mobile"));
        s.route("register/getEmailVerification/email", r -> code(s, r.param("email"), "email"));
        s.route("doregister", r -> doRegister(s, r));
        s.route("pwd/verification", r -> pwdCode(s, r));
        s.route("user/forgetpwd", r -> forgetPwd(s, r));
        s.route("user/forget/updatePwd", r -> updatePwd(s, r));
        s.route("user/info", r -> userInfo(s, r));
        s.route("user/update/info", r -> updateInfo(s, r));
        s.route("user/avatar", r -> avatar(s, r));
        s.route("letter/unread", r -> unread(s, r));
        s.route("consult/teacher/toapply", r -> toApply(s, r));
        s.route("update/info", r -> update(s, r));
    }

    /** A user as the app reads it: the row without its password. */
    public static JSONObject userView(JSONObject user) {
        JSONObject v = (JSONObject) user.clone();
        v.remove("password");
        return v;
    }

    /** The user with this mobile or email. */
    static JSONObject byAccount(StandInServer s, String account) {
        JSONObject u = s.find("users", "mobile", account);
        return u != null ? u : s.find("users", "email", account);
    }

    static Object login(StandInServer s, Req r) {
        JSONObject u = byAccount(s, r.param("account"));
        if (u == null) return fail("账号不存在");
        if (!u.getString("password").equals(r.param("userPassword"))) return fail("密码错误");
        return ok("登录成功", userView(u));
    }

    /** Issues a code to a phone or mail; taken = "mobile"/"email" refuses one that is registered. */
    static Object code(StandInServer s, String to, String taken) {
        if (to == null || to.isEmpty()) return fail("请输入手机号或邮箱");
        if (taken != null && s.find("users", taken, to) != null) {
            return fail("mobile".equals(taken) ? "该手机号已注册" : "该邮箱已注册");
        }
        s.issueCode(to);
        return ok("验证码已发送", null);
    }

    static Object noRegisterLogin(StandInServer s, Req r) {
        String mobile = r.param("mobile");
        if (mobile == null || r.param("mobileCode") == null
                || !r.param("mobileCode").equals(s.lastCode(mobile))) {
            return fail("验证码错误");
        }
        JSONObject u = s.find("users", "mobile", mobile);
        if (u == null) u = newUser(s, "mobile", mobile, "");
        return ok("登录成功", userView(u));
    }

    static JSONObject newUser(StandInServer s, String key, String account, String password) {
        JSONObject u = new JSONObject();
        u.put("id", s.nextId("users"));
        u.put(key, account);
        u.put("password", password);
        u.put("nickname", "mobile".equals(key) ? "用户" + account.substring(Math.max(0, account.length() - 4))
                : account.substring(0, account.indexOf('@') < 0 ? account.length() : account.indexOf('@')));
        u.put("consultTeacherStatus", 0);
        u.put("consultTeacherId", 0);
        s.table("users").add(u);
        return u;
    }

    static Object doRegister(StandInServer s, Req r) {
        String type = "email".equals(r.param("registerType")) ? "email" : "mobile";
        String account = r.param(type);
        if (account == null || account.isEmpty()) return fail("email".equals(type) ? "请输入邮箱" : "请输入手机号");
        if (s.find("users", type, account) != null) return fail("email".equals(type) ? "该邮箱已注册" : "该手机号已注册");
        if (r.param("mobileCode") == null || !r.param("mobileCode").equals(s.lastCode(account))) return fail("验证码错误");
        String pwd = r.param("password");
        if (pwd == null || pwd.isEmpty()) return fail("密码不能为空");
        if (!pwd.equals(r.param("confirmPwd"))) return fail("两次输入密码不一致");
        return ok("注册成功", userView(newUser(s, type, account, pwd)));
    }

    static Object pwdCode(StandInServer s, Req r) {
        if (s.find("users", "mobile", r.tail()) == null) return fail("该手机号未注册");
        s.issueCode(r.tail());
        return ok("验证码已发送", null);
    }

    /** Checks the reset code; answers a token that user/forget/updatePwd takes as "code". */
    static Object forgetPwd(StandInServer s, Req r) {
        String mobile = r.param("mobile");
        JSONObject u = s.find("users", "mobile", mobile);
        if (u == null) return fail("该手机号未注册");
        if (r.param("randomCode") == null || !r.param("randomCode").equals(s.lastCode(mobile))) return fail("验证码错误");
        JSONObject t = new JSONObject();
        t.put("code", UUID.randomUUID().toString().replace("-", ""));
        t.put("userId", u.getIntValue("id"));
        s.table("pwdTokens").add(t);
        return ok("验证成功", t.getString("code"));
    }

    static Object updatePwd(StandInServer s, Req r) {
        JSONObject t = s.find("pwdTokens", "code", r.param("code"));
        if (r.param("code") == null || t == null) return fail("验证已失效，请重新找回密码");
        String pwd = r.param("password");
        if (pwd == null || pwd.isEmpty() || !pwd.equals(r.param("confirmPwd"))) return fail("两次输入密码不一致");
        s.find("users", "id", t.get("userId")).put("password", pwd);
        s.table("pwdTokens").remove(t);
        return ok("密码修改成功", null);
    }

    static int count(StandInServer s, String table, int userId) {
        int n = 0;
        JSONArray rows = s.table(table);
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getIntValue("userId") == userId && !(table.equals("letters") && row.getBooleanValue("read"))) n++;
        }
        return n;
    }

    static Object userInfo(StandInServer s, Req r) {
        JSONObject u = s.find("users", "id", r.userId());
        if (u == null) return fail("用户不存在");
        JSONObject e = userView(u);
        e.put("footNum", count(s, "footprints", r.userId()));
        e.put("coursefavNum", count(s, "courseFavorites", r.userId()));
        e.put("teacherfavNum", count(s, "teacherFavorites", r.userId()));
        JSONObject dto = new JSONObject();
        dto.put("id", u.get("id"));
        // FourFragment shows IMAGE_NET + "/" + avatar, so this one has no leading slash.
        if (u.getString("avatarUrl") != null) dto.put("avatar", u.getString("avatarUrl").replaceFirst("^/+", ""));
        dto.put("showname", u.get("nickname"));
        dto.put("email", u.get("email"));
        dto.put("mobile", u.get("mobile"));
        e.put("userExpandDto", dto);
        return ok("", e);
    }

    static Object updateInfo(StandInServer s, Req r) {
        JSONObject u = s.find("users", "id", r.userId());
        if (u == null) return fail("用户不存在");
        for (String k : new String[]{"nickname", "realName", "userInfo"}) {
            if (r.param(k) != null) u.put(k, r.param(k));
        }
        for (String k : new String[]{"sex", "age"}) {
            if (r.param(k) != null) u.put(k, r.intParam(k, 0));
        }
        return ok("修改成功", userView(u));
    }

    static Object avatar(StandInServer s, Req r) {
        JSONObject u = s.find("users", "id", r.userId());
        if (u == null) return fail("用户不存在");
        if (r.files().isEmpty()) return fail("请选择图片");
        String path = s.store(r.files().values().iterator().next());
        u.put("avatarUrl", path);
        return ok("头像上传成功", path);
    }

    static Object unread(StandInServer s, Req r) {
        return ok("", String.valueOf(count(s, "letters", r.userId())));
    }

    /** Opens a consultant application: answers the user for the form, refused once applied. */
    static Object toApply(StandInServer s, Req r) {
        JSONObject u = s.find("users", "id", r.userId());
        if (u == null) return fail("用户不存在");
        int status = u.getIntValue("consultTeacherStatus");
        if (status == 2) return fail("您已经是咨询师");
        if (status == 1) return fail("您的申请正在审核中");
        JSONObject e = new JSONObject();
        JSONObject user = userView(u);
        user.put("userId", u.get("id"));
        e.put("user", user);
        return ok("", e);
    }

    /** The newest release; its file (a zip, as a package is) is served at android_url. */
    static Object update(StandInServer s, Req r) throws Exception {
        JSONArray versions = s.table("versions");
        if (versions.isEmpty()) return fail("暂无版本信息");
        JSONObject v = versions.getJSONObject(versions.size() - 1);
        String path = v.getString("android_url");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("yuning " + v.getString("android_v")).getBytes(StandardCharsets.UTF_8));
        }
        s.putFile(path, bytes.toByteArray());
        JSONObject e = (JSONObject) v.clone();
        e.put("android_url", "http://" + r.header("Host") + path);
        return ok("", e);
    }
}
