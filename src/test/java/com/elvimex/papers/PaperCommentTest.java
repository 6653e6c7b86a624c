/*
 * Exercises posting a comment on paper 1 through WriteTestActivity, then reads the paper's
 * comments back straight from the ASSESS_LIST endpoint over HTTP. Before each test the
 * examAssesses table is replaced with the seed copy of a newly built server, and user 1 signs in,
 * so every test starts with two comments. The posted comment is rendered through
 * TestCommentAdapter to check its name and text. The empty and blank cases check that nothing is
 * added.
 */
package com.elvimex.papers;

import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvimex.AppTestBase;
import com.elvimex.adapter.TestCommentAdapter;
import com.elvimex.entity.PublicEntity;
import com.elvimex.standin.StandInServer;
import com.elvimex.utils.Address;
import com.elvimex.yuningapp.R;
import com.elvimex.yuningapp.WriteTestActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Commenting on a paper (WriteTestActivity) and the comment list the test pages show. */
public class PaperCommentTest extends AppTestBase {

    @Before
    public void reset() {
        ShadowToast.reset();
        // Restoring only this table undoes comments posted by earlier tests and leaves every other
        // table as it is.
        server().state.put("examAssesses", new StandInServer().state.getJSONArray("examAssesses"));
        signIn(1);
    }

    /**
     * Builds and fully starts the write screen, with the paper id as the id extra.
     */
    private static WriteTestActivity open(int paperId) {
        // TestStartActivity and TestEndActivity open it with the paper's id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WriteTestActivity.class);
        intent.putExtra("id", paperId);
        return Robolectric.buildActivity(WriteTestActivity.class, intent).setup().get();
    }

    /** ASSESS_LIST as TestStartActivity asks it: the paper's first page of comments. */
    private static PublicEntity comments(int paperId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Address.ASSESS_LIST).openConnection();
        // setDoOutput(true) makes HttpURLConnection send a POST carrying the form body written
        // below.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("page.currentPage=1&paperId=" + paperId).getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(body);
        }
        // Decodes the body as UTF-8 and maps it onto PublicEntity, whose entity holds the page
        // totals and the comment list.
        return JSON.parseObject(body.toString("UTF-8"), PublicEntity.class);
    }

    @Test
    public void commentIsPostedAndListedFirst() throws Exception {
        WriteTestActivity activity = open(1);
        ((EditText) activity.findViewById(R.id.comment_edit)).setText("测完心里踏实多了");
        screenshot(activity, "papers_write_comment");
        activity.findViewById(R.id.comment_out).performClick();
        // The screen finishes only after the server accepts the comment, so this wait puts the
        // toast and list checks after the post.
        waitFor(activity::isFinishing);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        // The test pages list it first, under the signed-in user's name.
        PublicEntity list = comments(1);
        // The two seeded comments plus the new one give a total of 3.
        assertEquals(3, list.getEntity().getPage().getTotalResultSize());
        TestCommentAdapter adapter = new TestCommentAdapter(list.getEntity().getExamPaperAssessesList(),
                RuntimeEnvironment.getApplication());
        // A throwaway FrameLayout serves as the parent so the adapter can inflate row 0 with
        // layout params.
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("小明", ((TextView) row.findViewById(R.id.test_comment_name)).getText().toString());
        assertEquals("测完心里踏实多了", ((TextView) row.findViewById(R.id.test_comment_content)).getText().toString());
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        WriteTestActivity activity = open(1);
        activity.findViewById(R.id.comment_out).performClick();
        // The empty-text check happens on the screen without any request, so the toast is there at
        // once and needs no wait.
        assertEquals("您还没有评论，请评论", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(2, comments(1).getEntity().getPage().getTotalResultSize());

        // Blank text gets past the screen's check; the server refuses it.
        ((EditText) activity.findViewById(R.id.comment_edit)).setText("   ");
        activity.findViewById(R.id.comment_out).performClick();
        // Text made only of spaces reaches the server, so its toast comes only after the reply and
        // has to be waited for.
        waitFor(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // The total is still 2: neither attempt added a comment.
        assertEquals(2, comments(1).getEntity().getPage().getTotalResultSize());
    }
}
