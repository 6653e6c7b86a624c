/*
 * Drives LoginActivity through both sign-in routes and checks the results in shared preferences
 * and the test server's data. Each test opens the screen with login(), fills fields with type()
 * and clicks buttons; password() bundles one account-and-password submission, so a test can try
 * several inputs on the same screen. Success is judged by the activity finishing or the stored
 * userId becoming nonzero. Failure is judged by the last toast and a userId still at 0.
 */
package com.elvimex.main;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.yuningapp.LoginActivity;
import com.elvimex.yuningapp.MainActivity;
import com.elvimex.yuningapp.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Signing in: with account and password, or with a phone code without registering. */
public class LoginTest extends MainTestBase {

    /** Opened as the mine tab opens it (no extras). */
    private LoginActivity login() {
        // Going through MainTestBase.open registers the controller, so closeScreens destroys the
        // screen after the test.
        return open(LoginActivity.class, new Intent(app(), LoginActivity.class));
    }

    private static void password(LoginActivity a, String account, String pwd) {
        type(a, R.id.login_account, account);
        type(a, R.id.login_password, pwd);
        a.findViewById(R.id.login_btn_login).performClick();
    }

    @Test
    public void signInWithAccountAndPassword() throws Exception {
        LoginActivity a = login();
        screenshot(a, "main-login");
        password(a, "13800000001", "123456");
        waitFor(a::isFinishing);
        assertEquals(1, prefUserId());
        assertEquals("小明", app().getSharedPreferences("name", Context.MODE_PRIVATE).getString("name", null));
        // The stored exit time must lie in the future, so a value of the current time or the
        // default 0 fails.
        assertTrue(app().getSharedPreferences("exit", Context.MODE_PRIVATE).getLong("exit", 0) > System.currentTimeMillis());
    }

    @Test
    public void wrongPasswordAndOddAccountRefused() {
        LoginActivity a = login();
        password(a, "13800000001", "654321");
        // The first refusal needs a server reply, hence the wait. The next two are asserted
        // straight after the click, so they must be raised before any request is sent.
        waitFor(() -> "密码错误".equals(lastToast()));
        password(a, "xiaoming", "123456");
        assertEquals("账号只能为邮箱和手机号~", lastToast());
        password(a, "", "123456");
        assertEquals("账号或者密码不能为空~", lastToast());
        assertFalse(a.isFinishing());
        assertEquals(0, prefUserId());
    }

    @Test
    public void signInWithPhoneCodeWithoutRegistering() throws Exception {
        LoginActivity a = login();
        ((ViewGroup) a.findViewById(R.id.login_selectlayout)).getChildAt(1).performClick(); // the second tab
        waitFor(() -> ((ViewPager) a.findViewById(R.id.login_viewpager)).getCurrentItem() == 1);
        String phone = "13900000021";
        type(a, R.id.login_nr_phone, phone);
        a.findViewById(R.id.login_nr_button).performClick();
        waitFor(() -> server().lastCode(phone) != null);
        screenshot(a, "main-login-code");

        // Types a code that differs from the one issued: 111111 if the issued code is 000000,
        // otherwise 000000. This reaches the wrong-code path on every run.
        type(a, R.id.login_nr_code1, "000000".equals(server().lastCode(phone)) ? "111111" : "000000");
        a.findViewById(R.id.login_nr_login).performClick();
        waitFor(() -> "验证码错误".equals(lastToast()));
        assertEquals(0, prefUserId());

        type(a, R.id.login_nr_code1, server().lastCode(phone));
        a.findViewById(R.id.login_nr_login).performClick();
        waitFor(() -> prefUserId() != 0);
        // The phone was not registered beforehand, yet a user row must exist for it now, and its
        // id must equal the stored userId.
        JSONObject user = server().find("users", "mobile", phone);
        assertNotNull(user);
        assertEquals(user.getIntValue("id"), prefUserId());
        follow(a, MainActivity.class);
    }
}
