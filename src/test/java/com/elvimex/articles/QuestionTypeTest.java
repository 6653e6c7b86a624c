/*
 * Opens the category picker with no extras and waits for its four categories. It then taps the
 * third and checks that the picker finishes by itself with result code 1, the category's id and
 * its name.
 */
package com.elvimex.articles;

import android.content.Intent;
import android.widget.ListView;

import com.elvimex.AppTestBase;
import com.elvimex.yuningapp.QuestionTypeActivity;
import com.elvimex.yuningapp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Question categories: the chosen one goes back to the caller. */
public class QuestionTypeTest extends AppTestBase {

    @Test
    public void theChosenCategoryGoesBackToTheCaller() throws Exception {
        QuestionTypeActivity types = Robolectric.buildActivity(QuestionTypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuestionTypeActivity.class)).setup().get();
        ListView list = types.findViewById(R.id.choice_listview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
        screenshot(types, "question_types");
        // The row's own view is passed so the item-click listener receives a real row; position 2
        // is the category with id 3.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        assertTrue(types.isFinishing());
        // Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK (-1).
        assertEquals(1, shadowOf(types).getResultCode());
        Intent result = shadowOf(types).getResultIntent();
        assertEquals(3, result.getIntExtra("id", 0));
        assertEquals("情绪管理", result.getStringExtra("typeName"));
    }
}
