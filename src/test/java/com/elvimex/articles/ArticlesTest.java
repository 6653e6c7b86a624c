/*
 * Tests the article screens against the local test server with user 1 signed in. They cover the
 * paged article list and its classification filter, an article's page with favourite and comment
 * actions, and the refusals for empty, blank, repeated and signed-out actions. Each test builds
 * activities with Robolectric and clicks their views. It then calls waitFor, which runs the main
 * looper until loopj's replies arrive, before checking both the screen and the server's tables.
 * The helpers open an article with the extras a list row sends and drive the write-comment screen
 * up to its send button.
 */
package com.elvimex.articles;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elvimex.AppTestBase;
import com.elvimex.yuningapp.AdvisoryDetailsActivity;
import com.elvimex.yuningapp.CommentActivty;
import com.elvimex.yuningapp.ConsultationActivity;
import com.elvimex.yuningapp.R;
import com.elvimex.yuningapp.WriteCommentActivity;
import com.elvimex.utils.Address;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Articles: the list with its carousel and side menu, an article's page, favourite and comments. */
public class ArticlesTest extends AppTestBase {

    @Before
    public void reset() {
        ShadowToast.reset();
        signIn(1);
    }

    /**
     * Plain blocking HTTP GET read whole as UTF-8; QuestionsTest also uses it to fetch the pages a
     * WebView is told to load.
     */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Inflates the row through the adapter with no convertView, so it reads the adapter's data
     * whether or not the row is laid out on screen.
     */
    private static String title(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)
                .findViewById(R.id.consultation_item_title)).getText().toString();
    }

    /**
     * The extras match what a list row sends, as the first test checks: the id, "/images/article/"
     * plus the id plus ".png", and the title.
     */
    private static AdvisoryDetailsActivity openArticle(int id, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvisoryDetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("path", "/images/article/" + id + ".png");
        intent.putExtra("title", title);
        return Robolectric.buildActivity(AdvisoryDetailsActivity.class, intent).setup().get();
    }

    /**
     * The comment button must start WriteCommentActivity, because its recorded intent is used to
     * build the screen. The helper returns that screen so the caller can check toasts and whether
     * it finished.
     */
    private static WriteCommentActivity writeComment(AdvisoryDetailsActivity article, String text) {
        article.findViewById(R.id.comment_butt).performClick();
        WriteCommentActivity write = Robolectric.buildActivity(WriteCommentActivity.class,
                shadowOf(article).getNextStartedActivity()).setup().get();
        ((EditText) write.findViewById(R.id.comment_edit)).setText(text);
        write.findViewById(R.id.comment_out).performClick();
        return write;
    }

    @Test
    public void articlesPageByPageAndByClassification() throws Exception {
        // HeartActivity opens it with no extras.
        ConsultationActivity activity = Robolectric.buildActivity(ConsultationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConsultationActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.consultant_listView);
        // The first page holds 5 rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        assertEquals("调剂是什么意思", title(list, 0));
        // The carousel's ViewPager is the first child of the indicator view; the seed gives it 3
        // banners.
        ViewPager carousel = (ViewPager) ((android.view.ViewGroup) activity.findViewById(R.id.indicator_default_circle)).getChildAt(0);
        waitFor(() -> carousel.getAdapter().getCount() == 3);
        screenshot(activity, "articles_list");

        // Pull up: the next page is added; the third (last) page ends pulling up.
        PullToRefreshScrollView pull = activity.findViewById(R.id.consultation_PullToRefreshScrollView);
        // The listener is called directly rather than through a gesture. Pages bring 5, 5 and then
        // 1 rows, so the counts run 5 → 10 → 11, and the short third page turns pulling up off.
        activity.onPullUpToRefresh(pull);
        waitFor(() -> list.getAdapter().getCount() == 10);
        activity.onPullUpToRefresh(pull);
        waitFor(() -> list.getAdapter().getCount() == 11);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());

        // The side menu lists the classifications; choosing one reloads the list with its articles.
        activity.findViewById(R.id.my_headLinear).performClick();
        ListView menu = activity.findViewById(R.id.slidingmenu_list);
        waitFor(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 3);
        assertEquals("心理调适", ((TextView) menu.getAdapter().getView(2, null, menu)
                .findViewById(R.id.slidingmenu_textview)).getText().toString());
        // Position 2 and id 2 select the third classification.
        menu.performItemClick(null, 2, 2);
        // The list is replaced, not appended to: 11 rows become the classification's 2.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("和父母好好谈一谈", title(list, 0));
        assertEquals("考前焦虑怎么办", title(list, 1));
        // Its one page is also its last: pulling up is off again.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, pull.getMode());

        // A row opens the article with its id, picture and title.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdvisoryDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10, next.getIntExtra("id", 0));
        assertEquals("/images/article/10.png", next.getStringExtra("path"));
        assertEquals("考前焦虑怎么办", next.getStringExtra("title"));
    }

    @Test
    public void anArticleIsShownFavouritedAndCommented() throws Exception {
        AdvisoryDetailsActivity article = openArticle(7, "考前一个月怎样复习");
        assertEquals("考前一个月怎样复习", ((TextView) article.findViewById(R.id.title_textview)).getText().toString());
        // The WebView loads the article's page, which the stand-in builds from the stored article.
        String url = shadowOf((android.webkit.WebView) article.findViewById(R.id.consultation_webview)).getLastLoadedUrl();
        // The WebView is pointed at Address.HOST followed by "article/info/" and the article id.
        assertEquals(Address.HOST + "article/info/7", url);
        screenshot(article, "article_details");

        // Favourite: stored for the user, the icon turns to the selected one.
        article.findViewById(R.id.collection_linear).performClick();
        // Favouriting is asynchronous, so the test waits for the success toast before reading the
        // server's articleFavorites table.
        waitFor(() -> "收藏成功".equals(lastToast()));
        JSONObject fav = server().find("articleFavorites", "articleId", 7);
        assertNotNull(fav);
        assertEquals(1, fav.getIntValue("userId"));
        ImageView star = article.findViewById(R.id.collection_img);
        // getCreatedFromResId identifies which drawable resource the star now shows.
        assertEquals(R.drawable.collectionselected2, shadowOf(star.getDrawable()).getCreatedFromResId());

        // A comment written from the article shows in the article's comments.
        WriteCommentActivity write = writeComment(article, "复习计划很实用");
        screenshot(write, "write_comment");
        // The write screen finishes itself once the server accepts the comment; waiting on
        // isFinishing covers the round trip.
        waitFor(write::isFinishing);
        assertEquals("评论成功", lastToast());
        // The comments area starts CommentActivty with the article's id, 7.
        article.findViewById(R.id.comment_frame).performClick();
        Intent comments = shadowOf(article).getNextStartedActivity();
        assertEquals(7, comments.getIntExtra("id", 0));
        CommentActivty list = Robolectric.buildActivity(CommentActivty.class, comments).setup().get();
        ListView rows = list.findViewById(R.id.comment_listview);
        waitFor(() -> rows.getAdapter() != null);
        // Each test starts from the seed, so the new comment is the article's only row.
        assertEquals(1, rows.getAdapter().getCount());
        android.view.View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("复习计划很实用", ((TextView) row.findViewById(R.id.comment_item_content)).getText().toString());
        // The row names the commenter, the signed-in user 1.
        assertEquals("小明", ((TextView) row.findViewById(R.id.comment_item_name)).getText().toString());
        screenshot(list, "article_comments");
    }

    @Test
    public void refusedCommentsAndFavourites() throws Exception {
        // Counted first so the end of the test can show that no comment was stored.
        int before = server().table("articleAssesses").size();
        // An empty comment is refused on the phone and nothing is sent.
        AdvisoryDetailsActivity article = openArticle(8, "错题本的正确用法");
        // An empty comment is caught on the phone: the toast is already there without waiting, and
        // the screen stays open.
        WriteCommentActivity write = writeComment(article, "");
        assertEquals("您还没有评论，请评论", lastToast());
        assertTrue(!write.isFinishing());
        // A blank comment reaches the server, which refuses it; the page stays open.
        ShadowToast.reset();
        ((EditText) write.findViewById(R.id.comment_edit)).setText("   ");
        write.findViewById(R.id.comment_out).performClick();
        waitFor(() -> "评论内容不能为空".equals(lastToast()));
        assertTrue(!write.isFinishing());
        assertEquals(before, server().table("articleAssesses").size());

        // Favouriting the same article twice is refused the second time.
        article.findViewById(R.id.collection_linear).performClick();
        waitFor(() -> "收藏成功".equals(lastToast()));
        ShadowToast.reset();
        // The first favourite is now stored on the server, so the same tap is refused with the
        // already-favourited message.
        article.findViewById(R.id.collection_linear).performClick();
        waitFor(() -> "您已经收藏过这篇文章了".equals(lastToast()));
    }

    @Test
    public void aSignedOutUserCanNeitherFavouriteNorComment() {
        // Clearing the "userId" preferences that signIn wrote signs the user out before the
        // article opens.
        RuntimeEnvironment.getApplication().getSharedPreferences("userId", Context.MODE_PRIVATE).edit().clear().commit();
        int comments = server().table("articleAssesses").size();
        AdvisoryDetailsActivity article = openArticle(8, "错题本的正确用法");
        article.findViewById(R.id.collection_linear).performClick();
        waitFor(() -> "请先登录".equals(lastToast()));
        // No favourite row exists for article 8 after the refusal.
        assertNull(server().find("articleFavorites", "articleId", 8));
        ShadowToast.reset();
        // The comment is not empty, so only the sign-in check can refuse it; the screen stays open
        // and the comment count is unchanged.
        WriteCommentActivity write = writeComment(article, "写得很好");
        waitFor(() -> "请先登录".equals(lastToast()));
        assertTrue(!write.isFinishing());
        assertEquals(comments, server().table("articleAssesses").size());
    }
}
