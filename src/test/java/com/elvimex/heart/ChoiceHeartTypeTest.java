/*
 * Drives the new-post flow end to end under Robolectric. Tapping the category field on
 * AddHeartContentActivity starts ChoiceHeartTypeActivity for a result. The test builds that
 * chooser from the very intent it captured, picks row 1, and hands the chooser's result back to
 * the first screen before posting. The second test checks that committing with no text shows a
 * toast and leaves the hearts table and navigation as they were.
 */
package com.elvimex.heart;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.yuningapp.AddHeartContentActivity;
import com.elvimex.yuningapp.ChoiceHeartTypeActivity;
import com.elvimex.yuningapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ChoiceHeartTypeActivity lists the categories and returns the chosen one (to the new-post screen). */
public class ChoiceHeartTypeTest extends HeartTestBase {

    @Test
    public void chooseTypeAndPost() throws Exception {
        AddHeartContentActivity add = Robolectric.buildActivity(AddHeartContentActivity.class).setup().get();
        add.findViewById(R.id.add_heart_type).performClick();
        // The captured request intent is reused twice: once to build the chooser, and again in
        // receiveResult so the reply matches this request.
        ShadowActivity.IntentForResult asked = shadowOf(add).getNextStartedActivityForResult();
        assertEquals(ChoiceHeartTypeActivity.class.getName(), asked.intent.getComponent().getClassName());

        ChoiceHeartTypeActivity choice = Robolectric.buildActivity(ChoiceHeartTypeActivity.class, asked.intent).setup().get();
        ListView list = (ListView) choice.findViewById(R.id.choice_listview);
        // Categories arrive from the server asynchronously, so the test waits until the adapter
        // holds as many rows as the seeded heartClassifies table.
        waitFor(() -> count(list) == server().table("heartClassifies").size());
        TextView row = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.item_type_text);
        assertEquals("人际关系", row.getText().toString());
        screenshot(choice, "heart_choice_type");
        // Position 1 and id 1 are passed. The chooser must answer RESULT_OK with both an "id"
        // extra (2 here) and a "heartType" extra, then finish itself.
        list.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());
        Intent result = shadowOf(choice).getResultIntent();
        assertEquals(2, result.getIntExtra("id", 0));
        assertEquals("人际关系", result.getStringExtra("heartType"));
        assertTrue(choice.isFinishing());

        // Replays onActivityResult on the post screen, whose category label must then show the
        // chosen name.
        shadowOf(add).receiveResult(asked.intent, Activity.RESULT_OK, result);
        assertEquals("人际关系", ((TextView) add.findViewById(R.id.add_heart_type_text)).getText().toString());
        ((EditText) add.findViewById(R.id.add_heart_edit)).setText("社团招新，不知道该报哪个。");
        waitFor(() -> true);
        screenshot(add, "heart_add");
        add.findViewById(R.id.add_heart_commit).performClick();
        // The commit goes to the server asynchronously, and the screen finishing marks that it is
        // done. Only then is the stored row looked up by its exact content.
        waitFor(add::isFinishing);
        JSONObject heart = server().find("hearts", "content", "社团招新，不知道该报哪个。");
        assertNotNull(heart);
        // classifyId 2 comes from the chosen category, and userId 1 from the user that
        // HeartTestBase signs in.
        assertEquals(2, heart.getIntValue("classifyId"));
        assertEquals(1, heart.getIntValue("userId"));
    }

    @Test
    public void emptyPostRefused() {
        AddHeartContentActivity add = Robolectric.buildActivity(AddHeartContentActivity.class).setup().get();
        // The table size is snapshotted first, so the test can show that the refused commit added
        // no row.
        int hearts = server().table("hearts").size();
        add.findViewById(R.id.add_heart_commit).performClick();
        assertEquals("内容不能为空~", lastToast());
        assertFalse(add.isFinishing());
        assertEquals(hearts, server().table("hearts").size());
        assertNull(shadowOf(add).getNextStartedActivity());
    }
}
