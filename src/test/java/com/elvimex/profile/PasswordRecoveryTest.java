/*
 * Tests the forgotten-password flow: the code request and code check in RevisePwdDialog, then the
 * new-password form in ChangePasswordActivity, against the server reached through server(). Each
 * test starts with a user added under a known phone and password, toasts cleared, and the dialog
 * shown over an AboutActivity host; type and click act on the dialog's views by id. sendCode types
 * a phone, asks for a code, waits for the resulting toast and returns the code the server recorded
 * for that phone. A successful recovery is proven by logging in with the new password and failing
 * with the old one.
 */
package com.elvimex.profile;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import com.elvimex.standin.StandInServer;
import com.elvimex.utils.Address;
import com.elvimex.yuningapp.AboutActivity;
import com.elvimex.yuningapp.ChangePasswordActivity;
import com.elvimex.yuningapp.R;
import com.elvimex.yuningapp.RevisePwdDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PasswordRecoveryTest extends ProfileTestBase {
    /**
     * The phone of the user that showDialog adds; other phone numbers used below are not
     * registered.
     */
    private static final String PHONE = "13900000501";

    private AboutActivity host;
    private Dialog dialog;

    @Before
    public void showDialog() {
        // Creates the account whose password oldpass1 the tests try to change.
        addUser(PHONE, "oldpass1", "找回密码用户");
        // Cleared so lastToast reports only toasts raised during this test.
        ShadowToast.reset();
        // Any activity can host it; LoginActivity shows it like this.
        host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        dialog = new RevisePwdDialog(host, R.style.custom_dialog);
        dialog.setCancelable(true);
        dialog.show();
    }

    private void type(int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private void click(int id) {
        dialog.findViewById(id).performClick();
    }

    /**
     * Clears toasts first, so the wait ends on this request's toast and not an earlier one.
     * Returns the code the server stored for the phone, which is null for the unregistered number
     * below.
     */
    private String sendCode(String phone) {
        ShadowToast.reset();
        type(R.id.login_dia_phone, phone);
        click(R.id.change_pwd_button);
        waitFor(() -> lastToast() != null);
        return server().lastCode(phone);
    }

    @Test
    public void recoverForgottenPassword() throws Exception {
        screenshot(dialog, "revise_pwd_dialog");
        String code = sendCode(PHONE);
        assertEquals("验证码已发送", lastToast());
        // After a successful send, the send button stays unclickable.
        assertFalse(dialog.findViewById(R.id.change_pwd_button).isClickable());
        type(R.id.login_nr_code, code);
        click(R.id.change_pwd);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());

        // The intent the dialog started is replayed into a real ChangePasswordActivity, so
        // whatever the dialog put in it reaches the form.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        screenshot(change, "change_password");
        ((EditText) change.findViewById(R.id.new_password)).setText("newpass22");
        ((EditText) change.findViewById(R.id.password_resumeLoad)).setText("newpass22");
        change.findViewById(R.id.changePwd).performClick();
        // The form finishes itself on success, so this wait ends once the change has been handled.
        waitFor(change::isFinishing);
        assertEquals("密码修改成功！", lastToast());

        // Logging in directly at the server proves the password changed there, not only that a
        // success toast appeared.
        assertFalse(post(Address.LOGIN, "account", PHONE, "userPassword", "oldpass1").getBooleanValue("success"));
        assertTrue(post(Address.LOGIN, "account", PHONE, "userPassword", "newpass22").getBooleanValue("success"));
    }

    @Test
    public void codeRequestsAreChecked() {
        // With no phone typed, the toast appears at once, so no wait is needed.
        click(R.id.change_pwd_button);
        assertEquals("请填写手机号码！", lastToast());

        // An unregistered phone gets a toast but no stored code.
        assertNull(sendCode("13900000599"));
        assertEquals("该手机号未注册", lastToast());

        ShadowToast.reset();
        // An empty code is rejected at once, without a request.
        click(R.id.change_pwd);
        assertEquals("验证码不可以为空", lastToast());

        // A wrong code: once the answer is in (its progress dialog gone), no next screen, the password stays.
        String code = sendCode(PHONE);
        // Picks a value that surely differs from the real code: if the sent code is "000000" the
        // wrong one is "111111", otherwise it is "000000".
        String wrong = code.equals("000000") ? "111111" : "000000";
        // The dialog history is cleared, so the latest dialog below can only be this check's
        // progress dialog.
        ShadowDialog.reset();
        type(R.id.login_nr_code, wrong);
        click(R.id.change_pwd);
        // The wait ends once that progress dialog has been dismissed, which marks the reply as
        // handled.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(host).peekNextStartedActivity());
        assertEquals("oldpass1", server().find("users", "mobile", PHONE).getString("password"));
    }

    @Test
    public void newPasswordIsChecked() throws Exception {
        // A token the server does not know, so the form's checks can be reached without going
        // through the dialog.
        Intent intent = new Intent(host, ChangePasswordActivity.class).putExtra("codePwd", "no-such-token");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        EditText pwd = change.findViewById(R.id.new_password);
        EditText again = change.findViewById(R.id.password_resumeLoad);

        pwd.setText("abc123");
        again.setText("abc124");
        change.findViewById(R.id.changePwd).performClick();
        assertEquals("密码和确认密码不同", lastToast());
        // Matching five-character passwords get the same message, so too short a password is
        // rejected under that text as well.
        pwd.setText("abc12");
        again.setText("abc12");
        change.findViewById(R.id.changePwd).performClick();
        assertEquals("密码和确认密码不同", lastToast());

        // Eight matching characters pass the local checks and reach the server, which rejects the
        // unknown token.
        pwd.setText("abc12345");
        again.setText("abc12345");
        ShadowToast.reset();
        change.findViewById(R.id.changePwd).performClick();
        waitFor(() -> lastToast() != null);
        assertEquals("验证已失效，请重新找回密码", lastToast());
        // A rejected change leaves the form open for another try.
        assertFalse(change.isFinishing());
        assertNotEquals("abc12345", server().find("users", "mobile", PHONE).getString("password"));

        // the new password goes in the request's body, not in its address
        String[] method = new String[1];
        // Replaces the handler to record the request's method and its password parameter, while
        // still answering with a failure.
        server().route("user/forget/updatePwd", r -> {
            method[0] = r.method + " " + r.param("password");
            return StandInServer.fail("验证已失效");
        });
        change.findViewById(R.id.changePwd).performClick();
        waitFor(() -> method[0] != null);
        // "POST abc12345" shows the request was a POST and the server read the password from its
        // parameters.
        assertEquals("POST abc12345", method[0]);
    }
}
