/*
 * Exercises RegisterActivity's phone and e-mail forms against the test server. A test requests a
 * code, reads the code the server recorded for that phone or address, and types it back, so no
 * fixed code is assumed. Success is recognised by the success toast, a started LoginActivity and a
 * new users row. Refusals are recognised by their toast, and in the e-mail case also by the users
 * table still lacking the address.
 */
package com.elvimex.main;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.yuningapp.LoginActivity;
import com.elvimex.yuningapp.R;
import com.elvimex.yuningapp.RegisterActivity;
import com.elvimex.yuningapp.UserAgreementActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Registering with a phone code or an e-mail code; a taken account is refused. */
public class RegisterTest extends MainTestBase {

    /** Opened as LoginActivity's "注册" opens it. */
    private RegisterActivity register() {
        return open(RegisterActivity.class, new Intent(app(), RegisterActivity.class));
    }

    /**
     * The second child of the tab strip holds the e-mail form, and tests call this before touching
     * any email_ field.
     */
    private static void emailTab(RegisterActivity a) {
        ((ViewGroup) a.findViewById(R.id.register_selectlayout)).getChildAt(1).performClick();
    }

    @Test
    public void registerWithPhoneCode() throws Exception {
        RegisterActivity a = register();
        String phone = "13900000031";
        type(a, R.id.register_phone, phone);
        a.findViewById(R.id.register_getverification).performClick();
        // A code exists only once the click's request has reached the server, so the test waits
        // before reading it.
        waitFor(() -> server().lastCode(phone) != null);
        type(a, R.id.register_code, server().lastCode(phone));
        type(a, R.id.register_password, "abc123");
        type(a, R.id.register_affirmPwd, "abc123");
        ((CheckBox) a.findViewById(R.id.register_checkBox)).setChecked(true);
        screenshot(a, "main-register-phone");
        a.findViewById(R.id.register_button).performClick();
        waitFor(() -> "注册成功".equals(lastToast()));
        follow(a, LoginActivity.class);
        JSONObject user = server().find("users", "mobile", phone);
        assertNotNull(user);
        // The stored password must equal the typed one.
        assertEquals("abc123", user.getString("password"));
    }

    @Test
    public void registerWithEmailCode() throws Exception {
        RegisterActivity a = register();
        emailTab(a);
        String mail = "xiaogang@example.com";
        type(a, R.id.email_address, mail);
        a.findViewById(R.id.email_button).performClick();
        waitFor(() -> server().lastCode(mail) != null);
        type(a, R.id.email_code, server().lastCode(mail));
        type(a, R.id.email_password, "abc123");
        type(a, R.id.email_affirmPwd, "abc123");
        a.findViewById(R.id.emaill_register).performClick();
        // Asserted straight after the click, so the agreement check runs before any request, and
        // no users row exists yet.
        assertEquals("请先阅读并同意用户协议~", lastToast()); // the agreement is not ticked yet
        assertNull(server().find("users", "email", mail));
        ((CheckBox) a.findViewById(R.id.email_checkBox)).setChecked(true);
        screenshot(a, "main-register-email");
        a.findViewById(R.id.emaill_register).performClick();
        waitFor(() -> "注册成功".equals(lastToast()));
        follow(a, LoginActivity.class);
        assertNotNull(server().find("users", "email", mail));
    }

    @Test
    public void takenAccountsAndBadFormsRefused() {
        RegisterActivity a = register();
        type(a, R.id.register_phone, "13800000001");
        a.findViewById(R.id.register_getverification).performClick();
        // This phone already belongs to a user, so the refusal comes from a server reply and needs
        // the wait. The four-digit number below is refused at once.
        waitFor(() -> "该手机号已注册，现在就去登录吧！".equals(lastToast()));
        type(a, R.id.register_phone, "1234");
        a.findViewById(R.id.register_getverification).performClick();
        assertEquals("请输入正确的手机号码", lastToast());

        type(a, R.id.register_phone, "13900000032");
        type(a, R.id.register_code, "123456");
        type(a, R.id.register_password, "abc123");
        // Both passwords have a valid length but differ, so only the match check can refuse them.
        // The next pair matches but has three characters, below the six the toast names.
        type(a, R.id.register_affirmPwd, "abc124");
        a.findViewById(R.id.register_button).performClick();
        assertEquals("两次输入密码不一致~", lastToast());
        type(a, R.id.register_password, "abc");
        type(a, R.id.register_affirmPwd, "abc");
        a.findViewById(R.id.register_button).performClick();
        assertEquals("密码长度须在6-20位之间~", lastToast());

        a.findViewById(R.id.register_check).performClick(); // 《用户协议》
        // follow asserts that the agreement screen was started and opens it from that intent, so
        // its title can be read.
        UserAgreementActivity agreement = follow(a, UserAgreementActivity.class);
        assertEquals("用户协议", text(agreement, R.id.title));

        emailTab(a);
        type(a, R.id.email_address, "xiaoming@example.com");
        a.findViewById(R.id.email_button).performClick();
        waitFor(() -> "该邮箱已注册，现在就去登录吧！".equals(lastToast()));
        // None of the refusals may close the screen.
        assertFalse(a.isFinishing());
    }
}
