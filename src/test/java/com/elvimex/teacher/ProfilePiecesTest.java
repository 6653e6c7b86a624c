/*
 * Checks three consultant-profile fragments against the test server's data. Each fragment is
 * hosted with a teacher id, then the test polls with waitFor until the fragment's asynchronous
 * load reaches its views, asserts, and takes a screenshot. The first test checks teacher 1's
 * introduction, credential image and single review. The second checks teacher 3, who has no
 * reviews, and then a non-JSON reply from the review-list route.
 */
package com.elvimex.teacher;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.fragment.AptitudeFragment;
import com.elvimex.fragment.CommentFragment;
import com.elvimex.fragment.PersonalIntroductionFragment;
import com.elvimex.utils.Address;
import com.elvimex.yuningapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pieces of a consultant's profile that ConsultantDetailsActivity pages through, each given
 * the "TeacherId" argument as that screen does; here each in a plain host activity.
 */
public class ProfilePiecesTest extends TeacherTestBase {

    /**
     * Arguments are set before the fragment is added, since a fragment already added cannot take
     * new ones. executePendingTransactions runs the commit at once, so the fragment's views exist
     * when the caller looks them up.
     */
    private static FragmentActivity host(Fragment piece, int teacherId) {
        Bundle args = new Bundle();
        args.putInt("TeacherId", teacherId);
        piece.setArguments(args);
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, piece).commit();
        a.getSupportFragmentManager().executePendingTransactions();
        return a;
    }

    @Test
    public void theIntroductionCredentialsAndReviewsComeFromTheServer() throws Exception {
        JSONObject teacher = server().find("consultants", "id", 1);
        FragmentActivity intro = host(new PersonalIntroductionFragment(), 1);
        WebView web = intro.findViewById(R.id.good_webView);
        // The data arrives asynchronously, so the test polls the text view until majorAcademy
        // shows, then treats the rest of the page as loaded.
        waitFor(() -> teacher.getString("majorAcademy").equals(text(intro.getWindow().getDecorView(), R.id.majorAcademy_tv)));
        // The WebView is filled through loadDataWithBaseURL, so the shadow's last such call holds
        // the raw introduction HTML.
        assertEquals(teacher.getString("introduction"), shadowOf(web).getLastLoadDataWithBaseURL().data);
        screenshot(intro, "personal_introduction");

        FragmentActivity aptitude = host(new AptitudeFragment(), 1);
        ImageView image = aptitude.findViewById(R.id.image_aptitude);
        String url = Address.IMAGE_NET + teacher.getString("qualificationsUrl");
        // The cache key is matched by prefix rather than equality, since the image loader's keys
        // can carry size information after the URL. The drawable must also be a bitmap 48 pixels
        // wide.
        waitFor(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(url))
                && image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 48);
        screenshot(aptitude, "aptitude");

        FragmentActivity comments = host(new CommentFragment(), 1);
        ListView list = comments.findViewById(R.id.consultant_comment_listView);
        // The adapter is checked first so the child count is only trusted once data is bound;
        // teacher 1 has exactly one review.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("小明", text(row, R.id.comment_userName_tv));
        assertEquals("王老师很耐心，帮我理清了思路。", text(row, R.id.comment_content_tv));
        assertEquals("2016-03-02", text(row, R.id.comment_createTime_tv));
        assertEquals(5f, ((RatingBar) row.findViewById(R.id.comment_user_rating)).getRating(), 0.01);
        screenshot(comments, "comment_fragment");
    }

    @Test
    public void aConsultantWithoutReviewsSaysSo() {
        FragmentActivity comments = host(new CommentFragment(), 3);
        View none = comments.findViewById(R.id.no_comment_tv);
        // Teacher 3 should show the empty-state text and hide the scrolling list.
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, comments.findViewById(R.id.comt_refreshScrollView).getVisibility());
        // Confirms the empty state comes from the server data holding no review for teacher 3.
        assertTrue(server().find("consultAssesses", "teacherId", 3) == null);

        // a reply that is not JSON (an error page) is reported, not thrown
        server().route("consult/teacher/assessList", r -> "<html>502 Bad Gateway</html>");
        // The route is replaced before hosting, so the fragment's first review request already
        // gets the HTML page.
        host(new CommentFragment(), 1);
        waitFor(() -> "系统异常～".equals(lastToast()));
    }
}
