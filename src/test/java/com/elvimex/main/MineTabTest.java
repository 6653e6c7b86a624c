/*
 * Drives the main screen's mine tab under Robolectric against the server reached through server(),
 * checking what a signed-in user, a consultant and a signed-out user see and which screen each
 * entry starts. mineTab builds the main activity and switches to the fourth radio tab. opens first
 * drains every start intent already recorded, then clicks one entry and asserts on the next
 * intent, so each check sees only what its own click started. The header counts are compared with
 * rows that count tallies from the server's tables. Receivers for the logout action are counted
 * before and after the screen is left and shown again.
 */
package com.elvimex.main;

import android.app.AlertDialog;
import android.content.Intent;

import com.elvimex.fragment.ThreeFragment;
import com.elvimex.yuningapp.AppraiseActivity;
import com.elvimex.yuningapp.CollectCounselorActivity;
import com.elvimex.yuningapp.ConsigneeAddressActivity;
import com.elvimex.yuningapp.ConsultOrderActivity;
import com.elvimex.yuningapp.ConsultantOccupancyAct;
import com.elvimex.yuningapp.FeedbackActivity;
import com.elvimex.yuningapp.LoginActivity;
import com.elvimex.yuningapp.MainActivity;
import com.elvimex.yuningapp.MineCourseActivity;
import com.elvimex.yuningapp.ModifyTeacherInformation;
import com.elvimex.yuningapp.MyAccountActivity;
import com.elvimex.yuningapp.MyBespeakActivity;
import com.elvimex.yuningapp.MyCourseActivity;
import com.elvimex.yuningapp.MyFootActivity;
import com.elvimex.yuningapp.MyFriendActivity;
import com.elvimex.yuningapp.MyHeartActivity;
import com.elvimex.yuningapp.MyIntegralActivity;
import com.elvimex.yuningapp.MyMessageActivity;
import com.elvimex.yuningapp.MyQuestionActivity;
import com.elvimex.yuningapp.MyScoreActivity;
import com.elvimex.yuningapp.MyTestActivity;
import com.elvimex.yuningapp.NoPayActivity;
import com.elvimex.yuningapp.R;
import com.elvimex.yuningapp.RefundActivity;
import com.elvimex.yuningapp.ReleaseClassActivity;
import com.elvimex.yuningapp.SetCenterActivity;
import com.elvimex.yuningapp.UpdateMyDataActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab: the signed-in user and each of its entries; a signed-out user is asked to log in. */
public class MineTabTest extends MainTestBase {

    /**
     * Tests call this after signIn where they sign in, so the tab loads with that user already in
     * place.
     */
    private MainActivity mineTab() {
        MainActivity main = main();
        tab(main, R.id.home_rb4);
        return main;
    }

    /** Taps the entry and checks the screen it opens. */
    private static Intent opens(MainActivity main, int entry, Class<?> screen) {
        // The empty body is intended: getNextStartedActivity removes one recorded intent per call,
        // so the loop consumes every earlier start until it returns null. Without it, the
        // assertion below could read a screen started by a previous click.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        main.findViewById(entry).performClick();
        // peek leaves the intent in place, so the wait does not consume the intent that
        // getNextStartedActivity takes on the next line.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        // Only the target class name is compared; callers check extras through the returned
        // intent.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Counts the server table's rows whose userId equals the given id. For example, footprints
     * rows with userIds 1, 1, 2 and 1 give 3 for user 1.
     */
    private static int count(String table, int userId) {
        int n = 0;
        for (Object o : server().table(table)) if (((com.alibaba.fastjson.JSONObject) o).getIntValue("userId") == userId) n++;
        return n;
    }

    @Test
    public void showsTheUserAndOpensEachEntry() throws Exception {
        signIn(1);
        MainActivity main = mineTab();
        // The name appears only after the user's info has come back, so the count checks below run
        // after that load.
        waitFor(() -> "小明".equals(text(main, R.id.my_click)));
        // The header shows the counts as plain text, so each expected count is turned into a
        // string before comparing.
        assertEquals(String.valueOf(count("footprints", 1)), text(main, R.id.foot_fav));
        assertEquals(String.valueOf(count("courseFavorites", 1)), text(main, R.id.course_fav));
        assertEquals(String.valueOf(count("teacherFavorites", 1)), text(main, R.id.teacher_fav));
        // A regular user sees the consultant application entry and not the class release entry;
        // the consultant test checks the reverse.
        assertTrue(main.findViewById(R.id.consultant).isShown());
        assertFalse(main.findViewById(R.id.my_class_release).isShown());
        screenshot(main, "main-mine");

        // With 0 as the default, an intent that lacks the userId extra fails this check.
        assertEquals(1, opens(main, R.id.my_system, SetCenterActivity.class).getIntExtra("userId", 0));
        opens(main, R.id.my_head, UpdateMyDataActivity.class);
        opens(main, R.id.my_fix_info, UpdateMyDataActivity.class);
        opens(main, R.id.my_foot, MyFootActivity.class);
        opens(main, R.id.my_course, MyCourseActivity.class);
        opens(main, R.id.my_collectCounselor, CollectCounselorActivity.class);
        // ThreeFragment is started as an activity, the way MyOrdersTest also builds it.
        opens(main, R.id.my_order, ThreeFragment.class);
        opens(main, R.id.my_nopay, NoPayActivity.class);
        opens(main, R.id.my_appraise, AppraiseActivity.class);
        opens(main, R.id.my_refund, RefundActivity.class);
        opens(main, R.id.my_appointment, ConsultOrderActivity.class);
        opens(main, R.id.layout_course, MineCourseActivity.class);
        opens(main, R.id.my_test_linear, MyTestActivity.class);
        opens(main, R.id.my_worry, MyHeartActivity.class);
        opens(main, R.id.my_question, MyQuestionActivity.class);
        opens(main, R.id.my_notifition, MyMessageActivity.class);
        opens(main, R.id.my_friend, MyFriendActivity.class);
        opens(main, R.id.my_my_integral, MyIntegralActivity.class);
        opens(main, R.id.my_my_address, ConsigneeAddressActivity.class);
        opens(main, R.id.my_feedback, FeedbackActivity.class);
        // applying to be a consultant: the server answers the form's user
        assertNotNull(opens(main, R.id.consultant, ConsultantOccupancyAct.class).getSerializableExtra("datas"));
    }

    @Test
    public void consultantSeesTheConsultantEntries() {
        signIn(2); // 王老师, a consultant
        MainActivity main = mineTab();
        // The release entry becomes visible only once user 2's info has loaded, so this wait also
        // covers that load.
        waitFor(() -> main.findViewById(R.id.my_class_release).isShown());
        assertFalse(main.findViewById(R.id.consultant).isShown());
        // For a consultant, the head image and the info entry open the teacher editor, not the
        // data editor the regular user gets. The appointment entry opens MyBespeakActivity instead
        // of ConsultOrderActivity.
        opens(main, R.id.my_head, ModifyTeacherInformation.class);
        opens(main, R.id.my_fix_zixunshi_info, ModifyTeacherInformation.class);
        opens(main, R.id.my_class_release, ReleaseClassActivity.class);
        opens(main, R.id.my_my_branch, MyScoreActivity.class);
        opens(main, R.id.my_account, MyAccountActivity.class);
        opens(main, R.id.my_appointment, MyBespeakActivity.class);
    }

    /**
     * Counts the receivers registered on the application whose intent filter includes the
     * "Exit_Login" action, as Robolectric's shadow of the application records them.
     */
    private static long exitLoginReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.getIntentFilter().hasAction("Exit_Login")).count();
    }

    @Test
    public void comingBackKeepsOneLogoutReceiverAndOddRepliesAreDropped() {
        signIn(2);
        MainActivity main = mineTab();
        waitFor(() -> main.findViewById(R.id.my_class_release).isShown());
        // The count is taken after the first load rather than assumed to be one. The check is
        // therefore that coming back adds no receiver, whatever number the screen registers at
        // start.
        long receivers = exitLoginReceivers();
        leaveAndReturn(main);
        assertEquals(receivers, exitLoginReceivers());

        // an empty reply to the user's info
        server().route("user/info", r -> "");
        // No assertion follows: the test passes as long as handling the empty reply throws nothing
        // while runFor lets queued work run.
        leaveAndReturn(main);
        runFor(500);

        // a reply that comes after the screen has gone
        server().reset();
        // The screen is left and shown again after the server reset, so the info request is made
        // once more.
        leaveAndReturn(main);
        // The screens are closed before runFor, so the reply can only be handled after the screen
        // has gone.
        closeScreens();
        runFor(500);
    }

    @Test
    public void signedOutUserIsAskedToLogIn() throws Exception {
        // Without signIn, the tab shows the login prompt and zero counts.
        MainActivity main = mineTab();
        assertEquals("点击登录", text(main, R.id.my_click));
        assertEquals("0", text(main, R.id.foot_fav));
        // The course entry is guarded: it shows an alert dialog instead of a screen, and the null
        // next-started activity below confirms that.
        main.findViewById(R.id.my_course).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还没有登录，请先登录", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Only the dialog's positive button leads on to LoginActivity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The name area opens the login screen directly, and the feedback entry opens even for a
        // signed-out user.
        opens(main, R.id.my_click, LoginActivity.class);
        opens(main, R.id.my_feedback, FeedbackActivity.class);
    }
}
