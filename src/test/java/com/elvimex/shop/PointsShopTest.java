/*
 * Covers redeeming gifts with points under Robolectric: the shop list, the redeem screen with its
 * address picker, the points page and the list of redeemed gifts. Points are read from the
 * userIntegrals table before and after each action. A refusal is checked by an unchanged balance,
 * and a successful redemption by a drop equal to the gift's price. The address picker returns
 * through startActivityForResult, and the test hands its result back to the redeem screen itself.
 */
package com.elvimex.shop;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.AppTestBase;
import com.elvimex.ring.RingTestBase;
import com.elvimex.view.NoScrollGridView;
import com.elvimex.view.NoScrollListView;
import com.elvimex.yuningapp.ActivitySelectorGift;
import com.elvimex.yuningapp.ConvertGiftActivity;
import com.elvimex.yuningapp.CopyOfCourseDetailsActivity;
import com.elvimex.yuningapp.IntegralShopActivity;
import com.elvimex.yuningapp.MyGiftListActivity;
import com.elvimex.yuningapp.MyIntegralActivity;
import com.elvimex.yuningapp.R;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Points shop: redeem a gift to a chosen address, my points, my gifts. */
public class PointsShopTest extends AppTestBase {

    @Before
    public void reset() {
        ShadowToast.reset();
    }

    private static int points(int userId) {
        // Reads a user's current balance as the server holds it; a user with no row makes this
        // throw.
        return server().find("userIntegrals", "userId", userId).getIntValue("currentIntegral");
    }

    private IntegralShopActivity openShop() {
        // MyIntegralActivity opens it with no extras.
        IntegralShopActivity shop = Robolectric.buildActivity(IntegralShopActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IntegralShopActivity.class)).setup().get();
        NoScrollListView list = shop.findViewById(R.id.integral_shop_grid);
        // At least 4 laid-out rows are needed because redeemAGiftToTheChosenAddress reads child 3
        // directly.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() >= 4);
        return shop;
    }

    /** Taps "兑换" on the row showing this gift name. */
    private static void tapRedeem(IntegralShopActivity shop, String name) {
        NoScrollListView list = shop.findViewById(R.id.integral_shop_grid);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches rows by the gift's name text, searching only the laid-out children.
            if (name.equals(((TextView) row.findViewById(R.id.integral_jianjie)).getText().toString())) {
                row.findViewById(R.id.integral_duihuan).performClick();
                return;
            }
        }
        // A name that is not shown fails the test instead of tapping nothing.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void redeemAGiftToTheChosenAddress() throws Exception {
        signIn(1);
        int before = points(1);
        IntegralShopActivity shop = openShop();
        screenshot(shop, "integral_shop");
        // Child 3 is the fourth gift, the course gift used below.
        TextView courseGift = (TextView) ((NoScrollListView) shop.findViewById(R.id.integral_shop_grid)).getChildAt(3).findViewById(R.id.integral_jianjie);
        assertEquals("高考志愿填报指导", courseGift.getText().toString());

        tapRedeem(shop, "高考志愿填报指导");
        // The redeem screen is started asynchronously after the tap, so the test waits until an
        // activity has been started.
        waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null);
        ConvertGiftActivity convert = Robolectric.buildActivity(ConvertGiftActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
        TextView name = convert.findViewById(R.id.address_name);
        TextView address = convert.findViewById(R.id.address);
        // The screen first loads user 1's default address, whose receiver is 李明.
        waitFor(() -> "李明".equals(name.getText().toString()) && address.getText().length() > 0);
        assertEquals("所需积分 : 500", ((TextView) convert.findViewById(R.id.gift_jifen)).getText().toString());

        // choose the Guangzhou address instead of the default one
        convert.findViewById(R.id.address_updata).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(convert).getNextStartedActivityForResult();
        ActivitySelectorGift selector = Robolectric.buildActivity(ActivitySelectorGift.class, pick.intent).setup().get();
        ListView addresses = selector.findViewById(R.id.address_listView);
        screenshot(selector, "selector_gift");
        int row = -1;
        JSONObject a = server().find("addresses", "id", 2);
        for (int i = 0; i < addresses.getCount(); i++) {
            View v = addresses.getChildAt(i);
            // Matches the row whose address text ends with the street of address 2, because rows
            // show province, city and district before the street.
            if (((TextView) v.findViewById(R.id.address)).getText().toString().endsWith(a.getString("address"))) row = i;
        }
        addresses.performItemClick(addresses.getChildAt(row), row, row);
        // Picking a row finishes the selector at once, with no wait needed.
        assertTrue(selector.isFinishing());
        shadowOf(convert).receiveResult(pick.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        // The redeem screen now shows the chosen address in full.
        assertEquals("广东省广州市天河区天河路100号", address.getText().toString());
        screenshot(convert, "convert_gift");

        int gifts = server().table("userGifts").size();
        convert.findViewById(R.id.confirm_conversion).performClick();
        waitFor(convert::isFinishing);
        assertEquals("兑换成功", lastToast());
        // The gift costs 500, as the screen showed, and exactly that much leaves the balance.
        assertEquals(before - 500, points(1));
        // The new row sits at the old table size, the first index past the rows counted before.
        JSONObject got = server().table("userGifts").getJSONObject(gifts);
        assertEquals(4, got.getIntValue("giftId"));
        assertEquals(2, got.getIntValue("addressId"));

        MyGiftListActivity mine = Robolectric.buildActivity(MyGiftListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyGiftListActivity.class)).setup().get();
        NoScrollGridView grid = mine.findViewById(R.id.integral_shop_grid);
        waitFor(() -> grid.getAdapter() != null);
        ListAdapter shown = grid.getAdapter();
        int found = -1;
        for (int i = 0; i < shown.getCount(); i++) {
            // Builds each item with getView, so every redeemed gift is checked even if the grid
            // has not laid them all out.
            View v = shown.getView(i, null, grid);
            if ("高考志愿填报指导".equals(((TextView) v.findViewById(R.id.integral_jianjie)).getText().toString())) found = i;
            assertEquals(View.GONE, v.findViewById(R.id.integral_duihuan).getVisibility());
        }
        screenshot(mine, "my_gift_list");
        // the course gift opens its course
        grid.performItemClick(grid.getChildAt(found), found, found);
        Intent course = shadowOf(mine).getNextStartedActivity();
        assertEquals(CopyOfCourseDetailsActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(1, course.getIntExtra("courseId", 0));
    }

    @Test
    public void aGiftWithNoAddressToSendItToIsRefused() {
        signIn(1);
        int before = points(1);
        // Removes every address of user 1, so the redeem screen has none to show.
        server().table("addresses").removeIf(o -> ((JSONObject) o).getIntValue("userId") == 1);
        IntegralShopActivity shop = openShop();
        tapRedeem(shop, "愉宁定制笔记本");
        waitFor(() -> shadowOf(shop).peekNextStartedActivity() != null);
        ConvertGiftActivity convert = Robolectric.buildActivity(ConvertGiftActivity.class,
                shadowOf(shop).getNextStartedActivity()).setup().get();
        convert.findViewById(R.id.confirm_conversion).performClick();
        // The refusal comes straight from the confirm tap, with no wait, and leaves the screen
        // open.
        assertEquals("请先添加收货地址", lastToast());
        assertFalse(convert.isFinishing());
        assertEquals(before, points(1));
    }

    @Test
    public void aPullDownThatBringsNoGiftsEndsWithAnEmptyList() throws Exception {
        signIn(1);
        IntegralShopActivity shop = openShop();
        PullToRefreshScrollView scroll = shop.findViewById(R.id.integral_shop_scroll);
        NoScrollListView list = shop.findViewById(R.id.integral_shop_grid);
        // Emptying gifts after the first load means the refresh returns nothing.
        server().table("gifts").clear();
        // In the pull-to-refresh library this argument only turns off the scroll; the view still
        // enters its refreshing state, as after a real pull, so the wait below ends when the
        // screen completes the refresh.
        scroll.setRefreshing(false);
        RingTestBase.pull(scroll, false);
        waitFor(() -> !scroll.isRefreshing());
        // Runs main-looper work posted up to 100 ms ahead, so a delayed list update lands before
        // the rows are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The rows from the first load are removed, not kept.
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void aGiftDearerThanMyPointsIsRefused() {
        // User 3's balance is below the lamp's price.
        signIn(3);
        int before = points(3);
        IntegralShopActivity shop = openShop();
        tapRedeem(shop, "护眼台灯");
        // This refusal arrives as a toast without opening a screen, so the test waits for any
        // toast first.
        waitFor(() -> lastToast() != null);
        assertEquals("您的积分不足，无法兑换该礼品", lastToast());
        assertNull(shadowOf(shop).getNextStartedActivity());
        assertEquals(before, points(3));
    }

    @Test
    public void myPointsShowAndLeadToShopAndGifts() throws Exception {
        signIn(1);
        MyIntegralActivity mine = Robolectric.buildActivity(MyIntegralActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyIntegralActivity.class)).setup().get();
        TextView balance = mine.findViewById(R.id.integral_yue);
        // The balance is shown with the suffix 分.
        String expected = points(1) + "分";
        waitFor(() -> expected.equals(balance.getText().toString()));
        // 850 experience: level 2 学童, 150 short of level 3 (1000)
        assertEquals("2", ((TextView) mine.findViewById(R.id.integral_grade)).getText().toString());
        assertEquals("学童", ((TextView) mine.findViewById(R.id.integral_name)).getText().toString());
        assertEquals("150", ((TextView) mine.findViewById(R.id.integral_juli)).getText().toString());
        screenshot(mine, "my_integral");

        mine.findViewById(R.id.integral_shop).performClick();
        // Each entry on the points page starts its screen directly.
        assertEquals(IntegralShopActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        mine.findViewById(R.id.my_gift_list).performClick();
        assertEquals(MyGiftListActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }
}
