/*
 * Tests the matching questionnaire. match() opens the screen and answers the questions in TOPICS
 * order by tapping option rows on the pager's pages. It then taps the last page's button and waits
 * for the result screen to be started. page() finds a question's page by its topic text among the
 * pager's current children, idling the main looper so the pager can add pages. The shared pager
 * field must point at the current screen's pager before any lookup, which is why the recreate test
 * sets it again after recreating.
 */
package com.elvimex.consult;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elvimex.entity.TeacherListEntity;
import com.elvimex.yuningapp.MatachingResultAct;
import com.elvimex.yuningapp.MatchingTeacherActivity;
import com.elvimex.yuningapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Precise matching (the home tab opens MatchingTeacherActivity with no extras). */
public class MatchingTest extends ConsultTestBase {
    private ViewPager pager;

    /** The question page with this topic, once the pager holds it. */
    private View page(String topic) {
        waitFor(() -> {
            // The pager only holds some pages as children. Idling the looper 50 ms on each poll
            // lets pending page changes run so the wanted page can appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return find(topic) != null;
        });
        return find(topic);
    }

    private View find(String topic) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Children without a topic view give null here and are skipped.
            TextView t = pager.getChildAt(i).findViewById(R.id.single_topic);
            if (t != null && topic.equals(t.getText().toString())) return pager.getChildAt(i);
        }
        return null;
    }

    /** The user taps option `position` of a question. */
    private void answer(String topic, int position) {
        pick((AdapterView<?>) page(topic).findViewById(R.id.single_st_list), position);
    }

    /**
     * The order must match the pager's question order, because match() answers option i on the
     * page whose topic is TOPICS[i].
     */
    private static final String[] TOPICS = {"你想资讯的问题类型？", "您理想的咨询方式是？", "您希望咨询师在哪个城市？",
            "你希望咨询师的性别是？", "你希望咨询的日期是？", "你需要预约咨询的时间段是？", "你现在最困扰的是什么？", "这种状况持续多久了？"};

    /** Answers the questions in turn with these options and taps 匹配. */
    private MatchingTeacherActivity match(int... options) throws Exception {
        MatchingTeacherActivity m = open(MatchingTeacherActivity.class);
        pager = m.findViewById(R.id.matching_viewPager);
        for (int i = 0; i < options.length; i++) {
            answer(TOPICS[i], options[i]);
            if (i == 0) screenshot(m, "matching");
        }
        // Only the last page's button reads 匹配, and it is the one that starts the result screen.
        View last = page(TOPICS[7]);
        assertEquals("匹配", text(last, R.id.btn_next));
        last.findViewById(R.id.btn_next).performClick();
        waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        return m;
    }

    private Set<String> matched(MatchingTeacherActivity m) {
        AdapterView<?> list = next(m, MatachingResultAct.class).findViewById(R.id.matching_list);
        Set<String> names = new TreeSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((TeacherListEntity) list.getAdapter().getItem(i)).getName());
        return names;
    }

    @Test
    public void answerTheQuestionsAndSeeTheMatchedConsultants() throws Exception {
        // 学习压力, 视频咨询, 北京, 都可以, 明天, 上午, 成绩下滑, 一个月左右
        MatchingTeacherActivity m = match(0, 0, 0, 2, 1, 0, 0, 1);

        // the answers are stored
        JSONArray records = server().table("matchRecords");
        // The newest record is the one this test's match just created.
        JSONObject record = records.getJSONObject(records.size() - 1);
        assertEquals("1", record.getString("specialId"));
        assertEquals("1101", record.getString("areaId"));
        // The 都可以 answer is stored as gender "-1", so the record holds codes and ids rather than
        // the option texts.
        assertEquals("-1", record.getString("gender"));
        assertEquals(day(1), record.getString("dateDay").substring(0, 10));
        // The answers array holds the later questions' choices: the first entry is the 成绩下滑 pick
        // and the second has quesId 2.
        assertEquals("成绩下滑", record.getJSONArray("answers").getJSONObject(0).getString("userAnswer"));
        assertEquals(2, record.getJSONArray("answers").getJSONObject(1).getIntValue("quesId"));

        // 学习压力 in 北京 with a morning hour free tomorrow: not 李强 (afternoons only)
        assertEquals(new TreeSet<>(Arrays.asList("周婷", "王芳")), matched(m));
    }

    @Test
    public void anAfternoonMatchesOnlyConsultantsFreeInTheAfternoon() throws Exception {
        // 人际关系, 电话咨询, 广州, 都可以, 明天, 下午: 张敏 (15:00), not 孙伟 (09:00 and 19:00)
        assertEquals(new TreeSet<>(Arrays.asList("张敏")), matched(match(5, 1, 2, 2, 1, 1, 0, 1)));
    }

    @Test
    public void aQuestionKeepsItsOptionsWhenTheScreenIsRecreated() {
        ActivityController<MatchingTeacherActivity> c = Robolectric.buildActivity(MatchingTeacherActivity.class,
                new Intent(app(), MatchingTeacherActivity.class));
        pager = c.setup().get().findViewById(R.id.matching_viewPager);
        // The adapter is set once the questions are loaded, so the first page can be looked up
        // after this.
        waitFor(() -> pager.getAdapter() != null); // every question loaded
        int options = ((AdapterView<?>) page(TOPICS[0]).findViewById(R.id.single_st_list)).getCount();
        // recreate() destroys and rebuilds the activity, so the old pager is detached and has to
        // be looked up again.
        c.recreate(); // as on turning the device
        pager = c.get().findViewById(R.id.matching_viewPager);
        waitFor(() -> pager.getAdapter() != null);
        // The first question must offer as many options after recreation as before.
        assertEquals(options, ((AdapterView<?>) page(TOPICS[0]).findViewById(R.id.single_st_list)).getCount());
    }
}
