/*
 * Tests the my account screen and the withdrawal form against the server's userAccounts and
 * cashouts tables. User 2 sees the withdrawal button and user 1 does not. openAccount signs in,
 * opens the account screen with no extras and waits for the records adapter. openWithdrawal goes
 * from there through the withdrawal button to the form. A withdrawal needs the fields typed, then
 * sendCode to request an SMS code and type it from the server, then submit to click and wait for
 * the reply toast. Balances before and after are compared with BigDecimal.compareTo, and the new
 * cashouts row is read at the table's old size.
 */
package com.elvimex.shop;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.AppTestBase;
import com.elvimex.view.NoScrollListView;
import com.elvimex.yuningapp.MyAccountActivity;
import com.elvimex.yuningapp.R;
import com.elvimex.yuningapp.WithdrawalsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My account (balance and records) and withdrawal to a bank card or Alipay with an SMS code. */
public class AccountTest extends AppTestBase {
    /**
     * User 2's mobile. The form shows it, and SMS codes are looked up under it.
     */
    private static final String MOBILE = "13800000002"; // 王老师, the consultant

    @Before
    public void reset() {
        // Clears recorded toasts so lastToast only reports toasts from this test.
        ShadowToast.reset();
    }

    private static BigDecimal balance(int userId) {
        // Balance of the user's userAccounts row. It is read afresh on each call, so values taken
        // before and after a withdrawal can be compared.
        return server().find("userAccounts", "userId", userId).getBigDecimal("balance");
    }

    private MyAccountActivity openAccount(int userId) {
        signIn(userId);
        // FourFragment opens it with no extras.
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAccountActivity.class)).setup().get();
        NoScrollListView records = account.findViewById(R.id.myAccount_listView);
        // The records list is filled from the server's reply. Waiting for its adapter means the
        // account data has arrived.
        waitFor(() -> records.getAdapter() != null);
        return account;
    }

    /** From my account, the withdrawal button opens the form with the balance and mobile. */
    private WithdrawalsActivity openWithdrawal() {
        MyAccountActivity account = openAccount(2);
        account.findViewById(R.id.tixian_btn).performClick();
        // Waits until an intent is pending, then builds the form from that intent.
        waitFor(() -> shadowOf(account).peekNextStartedActivity() != null);
        WithdrawalsActivity form = Robolectric.buildActivity(WithdrawalsActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        // Runs pending main-looper tasks so the form's initial values are in place before the
        // tests read them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return form;
    }

    private static void type(WithdrawalsActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static void chooseAlipay(WithdrawalsActivity form) {
        Spinner type = form.findViewById(R.id.tixian_type);
        // Position 1 of the type spinner switches the form to the account label checked next.
        // withdrawToABankCard selects nothing and its cashout is stored as "bank".
        type.setSelection(1);
        waitFor(() -> "支付宝账号：".equals(((TextView) form.findViewById(R.id.account_bank_tv)).getText().toString()));
    }

    /** Asks for the code and types the one the stand-in sent (or another one). */
    private static void sendCode(WithdrawalsActivity form, boolean right) {
        // The previous code is kept so the wait only passes once a new code has been issued, not
        // on one left from an earlier request.
        String old = server().lastCode(MOBILE);
        form.findViewById(R.id.tixian_code_btn).performClick();
        waitFor(() -> server().lastCode(MOBILE) != null && !server().lastCode(MOBILE).equals(old));
        waitFor(() -> "验证码已发到您的手机!".equals(lastToast()));
        String code = server().lastCode(MOBILE);
        // For a wrong code, types 000000, or 111111 if 000000 happens to be the real code, so the
        // typed code always differs from the one sent.
        type(form, R.id.phone_code_tixian, right ? code : "000000".equals(code) ? "111111" : "000000");
    }

    private static void submit(WithdrawalsActivity form) {
        // Clearing first makes the wait end on the reply to this submit, not on an earlier toast.
        ShadowToast.reset();
        form.findViewById(R.id.tixian_next_btn).performClick();
        waitFor(() -> lastToast() != null);
    }

    @Test
    public void myAccountShowsBalanceAndRecords() throws Exception {
        MyAccountActivity account = openAccount(2);
        TextView cash = account.findViewById(R.id.myAccount_accountcash);
        // The balance is shown as a double's string, for example "259.0" for 259, not as a
        // two-decimal amount.
        assertEquals(String.valueOf(balance(2).doubleValue()), cash.getText().toString());
        NoScrollListView records = account.findViewById(R.id.myAccount_listView);
        // User 2 has three records. Item 0 must be the newest: a refund of 59.00 shown with a plus
        // sign.
        assertEquals(3, records.getAdapter().getCount());
        View newest = records.getAdapter().getView(0, null, records);
        assertEquals("退款", ((TextView) newest.findViewById(R.id.myAccount_actHistoryType_tv)).getText().toString());
        assertEquals("+59.00", ((TextView) newest.findViewById(R.id.myAccout_trxAmount)).getText().toString());
        // Visible for user 2. The next test expects GONE for user 1.
        assertEquals(View.VISIBLE, account.findViewById(R.id.tixian_btn).getVisibility());
        screenshot(account, "my_account");
    }

    @Test
    public void aPlainUserSeesNoWithdrawal() {
        MyAccountActivity account = openAccount(1);
        // Waits until the balance text matches, so the visibility is checked after the account
        // reply has been applied.
        waitFor(() -> ((TextView) account.findViewById(R.id.myAccount_accountcash)).getText().toString().equals(String.valueOf(balance(1).doubleValue())));
        assertEquals(View.GONE, account.findViewById(R.id.tixian_btn).getVisibility());
    }

    @Test
    public void withdrawToABankCard() throws Exception {
        BigDecimal before = balance(2);
        WithdrawalsActivity form = openWithdrawal();
        // The form shows the same balance string as the account screen, and user 2's mobile.
        assertEquals(String.valueOf(before.doubleValue()), ((TextView) form.findViewById(R.id.keyong)).getText().toString());
        assertEquals(MOBILE, ((TextView) form.findViewById(R.id.phone_num)).getText().toString());
        type(form, R.id.want_tixian, "100");
        type(form, R.id.bank_num, "6222020200001234567");
        type(form, R.id.bank_name, "杭州文三路支行");
        type(form, R.id.user_name, "王芳");
        sendCode(form, true);
        screenshot(form, "withdrawals");
        // The table size before submitting is the index the new cashout row will take.
        int n = server().table("cashouts").size();
        submit(form);
        assertEquals("提现申请已提交", lastToast());
        // Uses compareTo rather than equals because BigDecimal.equals also compares scale: 100 and
        // 100.00 would not be equal.
        assertEquals(before.subtract(new BigDecimal("100")).compareTo(balance(2)), 0);
        JSONObject c = server().table("cashouts").getJSONObject(n);
        assertEquals("bank", c.getString("cashType"));
        assertEquals("6222020200001234567", c.getString("bankCard"));
        // bankName holds the typed branch. openBankName holds a value the form never typed.
        assertEquals("中国工商银行", c.getString("openBankName"));
        assertEquals("杭州文三路支行", c.getString("bankName"));
    }

    @Test
    public void withdrawToAlipay() {
        BigDecimal before = balance(2);
        WithdrawalsActivity form = openWithdrawal();
        chooseAlipay(form);
        // A fractional amount. The stored balance must equal the balance before minus exactly
        // 20.5.
        type(form, R.id.want_tixian, "20.5");
        type(form, R.id.bank_num, "wangfang@example.com");
        sendCode(form, true);
        int n = server().table("cashouts").size();
        submit(form);
        assertEquals("提现申请已提交", lastToast());
        assertEquals(before.subtract(new BigDecimal("20.5")).compareTo(balance(2)), 0);
        JSONObject c = server().table("cashouts").getJSONObject(n);
        assertEquals("alipay", c.getString("cashType"));
        assertEquals("wangfang@example.com", c.getString("alipayAccount"));
    }

    @Test
    public void aWrongCodeOrTooMuchIsRefused() {
        BigDecimal before = balance(2);
        WithdrawalsActivity form = openWithdrawal();
        chooseAlipay(form);
        type(form, R.id.bank_num, "wangfang@example.com");
        type(form, R.id.want_tixian, "10");
        // The amount and account are valid, so the wrong code is the only reason for the first
        // refusal.
        sendCode(form, false);
        submit(form);
        assertEquals("验证码错误", lastToast());

        type(form, R.id.phone_code_tixian, server().lastCode(MOBILE));
        // Balance plus one, for example 260.5 for 259.5, is just over what is available.
        // toPlainString keeps exponent notation out of the typed text.
        type(form, R.id.want_tixian, before.add(BigDecimal.ONE).toPlainString());
        submit(form);
        assertEquals("提现金额超出可用余额", lastToast());

        // An empty amount gives the missing-amount message.
        type(form, R.id.want_tixian, "");
        submit(form);
        assertEquals("请输入提现金额.", lastToast());
        // None of the three refused submits changed the balance.
        assertEquals(0, before.compareTo(balance(2)));
    }
}
