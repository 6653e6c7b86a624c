/*
 * Checks that recommending paper 2 to a friend writes one server record, with the paper as
 * objectId and the friend as userId. It also checks that nothing is written when the only friend
 * is chosen and then unchosen. Before each test the friendships and examRecommends tables are
 * restored from the seed of a newly built server, and user 1 signs in. User 1 then has one listed
 * friend and there are no recommendations.
 */
package com.elvimex.papers;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.AppTestBase;
import com.elvimex.standin.StandInServer;
import com.elvimex.view.NoScrollListView;
import com.elvimex.yuningapp.R;
import com.elvimex.yuningapp.TestRecommendFriendsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Recommending a paper to friends (TestRecommendFriendsActivity). */
public class RecommendFriendsTest extends AppTestBase {

    @Before
    public void reset() {
        ShadowToast.reset();
        JSONObject seed = new StandInServer().state;
        server().state.put("friendships", seed.getJSONArray("friendships"));
        server().state.put("examRecommends", seed.getJSONArray("examRecommends"));
        signIn(1);
    }

    /**
     * Builds and fully starts the screen, with the paper id as its id extra.
     */
    private static TestRecommendFriendsActivity open(int paperId) {
        // TestEndActivity opens it with the paper's id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestRecommendFriendsActivity.class);
        intent.putExtra("id", paperId);
        return Robolectric.buildActivity(TestRecommendFriendsActivity.class, intent).setup().get();
    }

    @Test
    public void recommendsThePaperToTheChosenFriend() throws Exception {
        TestRecommendFriendsActivity activity = open(2);
        NoScrollListView list = (NoScrollListView) activity.findViewById(R.id.test_list);
        // The friend list loads from the server after setup, and one row is expected.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("小红", ((TextView) list.getChildAt(0).findViewById(R.id.friend_name)).getText().toString());

        // Clicking a row toggles whether it is chosen; the second test clicks twice to unchoose.
        list.performItemClick(list.getChildAt(0), 0, 0);
        screenshot(activity, "papers_recommend_friends");
        activity.findViewById(R.id.test_button).performClick();
        waitFor(activity::isFinishing);
        assertEquals("推荐成功", ShadowToast.getTextOfLatestToast());
        // The table started empty, so exactly one record means one recommendation was sent.
        assertEquals(1, server().table("examRecommends").size());
        JSONObject rec = server().table("examRecommends").getJSONObject(0);
        assertEquals(2, rec.getIntValue("objectId"));
        // userId holds the chosen friend, user 3, not the signed-in user 1.
        assertEquals(3, rec.getIntValue("userId"));
    }

    @Test
    public void nothingIsSentWithoutAChosenFriend() throws Exception {
        TestRecommendFriendsActivity activity = open(2);
        NoScrollListView list = (NoScrollListView) activity.findViewById(R.id.test_list);
        waitFor(() -> list.getChildCount() == 1);
        // Chosen, then unchosen again.
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        activity.findViewById(R.id.test_button).performClick();
        // A condition that is already true still passes through waitFor once before the checks
        // below, as in tests that wait on the main looper.
        waitFor(() -> true);
        assertFalse(activity.isFinishing());
        // An empty table shows the button sent no recommendation.
        assertTrue(server().table("examRecommends").isEmpty());
    }
}
