/*
 * Fetches paper 2 from the EXAMASSEMBLE endpoint, then hosts a TestSublicFragment for its first
 * question in a bare FragmentActivity. It checks the question text, the two options and the
 * broadcast sent when an option is chosen. The whole paper entity is passed to the fragment
 * together with the question index, and the broadcast is read from the ones the application
 * recorded.
 */
package com.elvimex.papers;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elvimex.AppTestBase;
import com.elvimex.entity.PublicEntity;
import com.elvimex.fragment.TestSublicFragment;
import com.elvimex.utils.Address;
import com.elvimex.yuningapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A paper's questions (EXAMASSEMBLE) as TextSubjectActivity pages them: one TestSublicFragment each. */
public class PaperQuestionsTest extends AppTestBase {

    /**
     * Posts id=paperId as a form and maps the JSON answer onto PublicEntity.
     */
    private static PublicEntity assemble(int paperId) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Address.EXAMASSEMBLE).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("id=" + paperId).getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(body);
        }
        return JSON.parseObject(body.toString("UTF-8"), PublicEntity.class);
    }

    @Test
    public void questionPageShowsTheQuestionAndItsOptions() throws Exception {
        PublicEntity paper = assemble(2);
        assertEquals(3, paper.getEntity().getExamQuestions().size());

        // A plain FragmentActivity whose content is a LinearLayout with a generated id gives the
        // fragment a container to live in.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout box = new LinearLayout(host);
        box.setId(View.generateViewId());
        host.setContentView(box);
        host.getSupportFragmentManager().beginTransaction().add(box.getId(), new TestSublicFragment(paper, 0)).commit();
        // Runs the commit right away, so the fragment's views exist before the wait below.
        host.getSupportFragmentManager().executePendingTransactions();
        // The option list fills in after layout, so the test waits for exactly two option rows.
        waitFor(() -> ((ListView) host.findViewById(R.id.test_option)).getChildCount() == 2);
        screenshot(host, "papers_question_page");

        assertEquals("周末你更愿意？", ((TextView) host.findViewById(R.id.test_context)).getText().toString());
        ListView options = (ListView) host.findViewById(R.id.test_option);
        assertEquals("在家看书", ((TextView) options.getChildAt(1).findViewById(R.id.test_option_content)).getText().toString());

        // Choosing an option tells the pager which question (1-based) was answered.
        options.performItemClick(options.getChildAt(1), 1, 1);
        // Robolectric records every broadcast the application sends, and the last one is the one
        // this click produced.
        List<Intent> sent = shadowOf(host.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("position", last.getAction());
        // Question index 0 is reported as position 1.
        assertEquals(1, last.getIntExtra("position", 0));
    }
}
