/*
 * Checks the my messages screen against the server's letters table. The signed-in user's letters
 * must be listed newest first and be marked read once listed. A letter whose content holds a
 * val="…" link opens the linked test or consultant when tapped. Tests that add a letter remove the
 * same object again in finally, so other tests see the table unchanged. Position 0 is the pull
 * header, so letters are read from position 1.
 */
package com.elvimex.ring;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.entity.LetterList;
import com.elvimex.yuningapp.CopyOfConsultantDetailsActivity;
import com.elvimex.yuningapp.MyMessageActivity;
import com.elvimex.yuningapp.R;
import com.elvimex.yuningapp.TestStartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My messages (the mine tab's and the home page's entry): 小明's letters newest first, read once
 * listed; a message that links a test opens it.
 */
public class MyMessagesTest extends RingTestBase {

    /** A new unread letter to 小明, the newest of his. */
    private static JSONObject newLetter(String content) {
        // Builds an unread letter for user 1 with a fresh id and adds it directly to the table.
        // Callers must remove the returned object afterwards.
        JSONObject letter = new JSONObject();
        letter.put("id", server().nextId("letters"));
        letter.put("userId", 1);
        letter.put("content", content);
        letter.put("createTime", "2016-04-06 10:00:00");
        letter.put("read", false);
        server().table("letters").add(letter);
        return letter;
    }

    /**
     * Starts the screen with a plain intent that has no extras and runs it through setup.
     */
    private static MyMessageActivity open() {
        return Robolectric.buildActivity(MyMessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyMessageActivity.class)).setup().get();
    }

    @Test
    public void myMessagesAreListedNewestFirstMarkedReadAndOpenWhatTheyLink() throws Exception {
        signIn(1);
        JSONObject unread = newLetter("你的提问有了新的回答");
        try {
            MyMessageActivity a = open();
            ListView list = a.findViewById(R.id.message_list);
            // Counted after newLetter, so the count includes the added letter.
            int mine = count("letters", "userId", 1);
            waitFor(() -> rows(list) == mine);
            screenshot(a, "ring_my_messages");
            // row 0 of the list is its pull header
            assertEquals("你的提问有了新的回答", ((LetterList) list.getItemAtPosition(1)).getContent());
            // The letter's object in the table has become read, so listing the letters is enough
            // to mark them read.
            assertTrue(unread.getBooleanValue("read"));

            // the test recommended by 小红 (letter 2, third newest) opens that test
            int row = 1;
            while (!((LetterList) list.getItemAtPosition(row)).getContent().contains("val=\"2,2\"")) row++;
            // row is found by scanning from position 1 for the letter whose content carries
            // val="2,2". Tapping it must start the test screen with id 2.
            tap(list, row);
            assertEquals(2, started(a, TestStartActivity.class).getIntExtra("id", 0));

            // a plain message opens nothing
            tap(list, 1);
            // The started call above already consumed the earlier intent, so null here means
            // tapping the plain, newest letter started nothing.
            assertNull(shadowOf(a).getNextStartedActivity());
        } finally {
            // Removes the very object that was added, leaving the table as it was.
            server().table("letters").remove(unread);
        }
    }

    @Test
    public void aLinkAfterLatinLettersOpensItsConsultant() {
        signIn(1);
        // The link follows Latin letters and a full-width exclamation mark. Tapping it must still
        // open the consultant with "Id" 1.
        JSONObject letter = newLetter("Hello！你关注的咨询师开放了新的预约时间：<a val=\"1,1\" href=\"#\">王芳</a>");
        try {
            MyMessageActivity a = open();
            ListView list = a.findViewById(R.id.message_list);
            waitFor(() -> rows(list) == count("letters", "userId", 1));
            tap(list, 1);
            assertEquals(1, started(a, CopyOfConsultantDetailsActivity.class).getIntExtra("Id", 0));
        } finally {
            server().table("letters").remove(letter);
        }
    }

    @Test
    public void anotherUsersMessagesAreNotListed() {
        signIn(3);
        MyMessageActivity a = open();
        ListView list = a.findViewById(R.id.message_list);
        // Waits for the adapter only. rows returns 0 before the adapter is set, so a count wait
        // could pass before loading when user 3 has no letters.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(count("letters", "userId", 3), rows(list));
        // Positions start at 1 to skip the pull header. None of the letters listed for user 3 may
        // contain a val= link.
        for (int i = 1; i <= rows(list); i++) {
            assertTrue(!((LetterList) list.getItemAtPosition(i)).getContent().contains("val="));
        }
    }
}
