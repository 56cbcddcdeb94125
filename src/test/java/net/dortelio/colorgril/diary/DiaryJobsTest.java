/*
 * Runs each diary feature end to end from MainActivity against fake backend tables for posts,
 * replies, subReplies, lauds and follows. Tests reach the diary tab through openDiary and act on
 * rows of its list. They follow started screens with startNext, started and start, and pass
 * results back with returnResult. Each test then checks both the views and the stored rows. The
 * seeded feed pages ten at a time, with post 12 by 晓晓 (followed as user 3) in row 0.
 */
package net.dortelio.colorgril.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.bean.LinkProduct;
import net.dortelio.colorgril.image.ImageSelectActivity;
import net.dortelio.colorgril.image.PreviewPhotoActivity;
import net.dortelio.colorgril.pull.PullListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The jobs of the diary, each run from the app's start: the feed, follow and like, a post and its
 * replies, a user's diary, publishing with a photo and a linked product, the photo preview.
 */
public class DiaryJobsTest extends DiaryTestCase {

    /**
     * Row 0 holds post 12 with 2 lauds and 2 replies. Pulling with true loads the second page to
     * 12 rows, whose last row carries a linked product. Pulling with false refreshes back to the
     * first 10.
     */
    @Test
    public void feedPagesHotPostsNewestFirstInTheTabAndFromHome() {
        MainActivity main = startMain();
        PullListView pull = (PullListView) openDiary(main).getView().findViewById(R.id.plv_main_diary);
        final ListView list = pull.getRefreshableView();
        View first = row(list, 0);
        assertEquals("终于学会了自己修眉", text(first, R.id.tv_diary_content));
        assertEquals("晓晓", text(first, R.id.tv_diary_name));
        // laud_num and comment are format strings, so the expected text is built with the same
        // resource rather than fixed wording.
        assertEquals(string(R.string.laud_num, "2"), text(first, R.id.tv_diary_laud_count));
        assertEquals(string(R.string.comment, "2"), text(first, R.id.tv_diary_comment));
        pull(pull, true);
        waitFor(() -> rows(list) == 12);
        assertEquals("今天做了法式美甲，简单又显气质", text(row(list, 11), R.id.tv_diary_content));
        assertEquals("法式美甲套装", text(row(list, 11), R.id.tv_diary_product_name));
        pull(pull, false);
        waitFor(() -> rows(list) == 10);

        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(MainActivity.PAGE_HOME);
        idle();
        main.findViewById(R.id.rl_home_diary).performClick();
        final DiaryActivity diary = startNext(main, DiaryActivity.class);
        waitFor(() -> rows(list(diary, R.id.plv_main_diary)) == 10);
    }

    @Test
    public void followAndLikeFromTheFeedShowTheNewState() {
        loginAs(1);
        MainActivity main = startMain();
        final ListView list = list(openDiary(main).getView(), R.id.plv_main_diary);
        // Following from row 0 adds a follows row for user 1 and user 3. Every loaded post by that
        // author then shows the followed label.
        clickInRow(list, 0, R.id.tv_diary_favorite);
        waitFor(() -> has("follows", "UserId", 1, "FollowUserId", 3));
        // post 9 (row 3) is by the same author
        waitFor(() -> string(R.string.favorited).equals(text(row(list, 3), R.id.tv_diary_favorite)));
        // The first laud raises the count from 2 to 3, switches to the lauted label and stores a
        // lauds row for user 1 and post 12. The second tap undoes it, and the stored LaudNum is
        // back at 2.
        clickInRow(list, 0, R.id.tv_diary_laud);
        waitFor(() -> string(R.string.laud_num, "3").equals(text(row(list, 0), R.id.tv_diary_laud_count)));
        assertEquals(string(R.string.lauted), text(row(list, 0), R.id.tv_diary_laud));
        assertTrue(has("lauds", "UserId", 1, "FlowId", 12));
        clickInRow(list, 0, R.id.tv_diary_laud);
        waitFor(() -> string(R.string.laud_num, "2").equals(text(row(list, 0), R.id.tv_diary_laud_count)));
        assertEquals(2, post(12).getIntValue("LaudNum"));
        // Tapping follow again removes the follows row.
        clickInRow(list, 0, R.id.tv_diary_favorite);
        waitFor(() -> !has("follows", "UserId", 1, "FollowUserId", 3));
    }

    @Test
    public void postShowsRepliesTakesRepliesAndDeletesOwnAfterConfirm() {
        loginAs(1);
        MainActivity main = startMain();
        ListView feed = list(openDiary(main).getView(), R.id.plv_main_diary);
        // Tapping the item body opens CommentActivity for post 12, which lists its two top-level
        // replies.
        clickInRow(feed, 0, R.id.ll_diary_item);
        final CommentActivity comment = startNext(main, CommentActivity.class);
        final LinearLayout replies = (LinearLayout) comment.findViewById(R.id.ll_comment_container);
        waitFor(() -> replies.getChildCount() == 2);
        // newest first: 阿丽's reply (not mine: no delete) with 晓晓's answer, then mine
        assertEquals("求教程", text(replies.getChildAt(0), R.id.tv_reply_content));
        assertEquals(View.GONE, replies.getChildAt(0).findViewById(R.id.tv_reply_delete).getVisibility());
        assertEquals(View.VISIBLE, replies.getChildAt(1).findViewById(R.id.tv_reply_delete).getVisibility());

        EditText input = (EditText) comment.findViewById(R.id.et_diary_comment);
        input.setText("好看");
        click(comment, R.id.tv_reply_send);
        // The new reply goes to the top, the post's comment count goes from 2 to 3, and the input
        // is cleared.
        waitFor(() -> replies.getChildCount() == 3);
        assertEquals("好看", text(replies.getChildAt(0), R.id.tv_reply_content));
        assertEquals(string(R.string.comment, "3"), text(comment, R.id.tv_diary_comment));
        assertEquals("", input.getText().toString());

        // After the new reply took index 0, index 1 is 阿丽's reply (ReplyId 2, with one answer).
        // Answering it raises its sub-replies from 1 to 2, both in the table and on screen.
        replies.getChildAt(1).findViewById(R.id.tv_reply_reply).performClick();
        input.setText("同求");
        click(comment, R.id.tv_reply_send);
        waitFor(() -> backend.db.where("subReplies", "ReplyId", 2).size() == 2);
        waitFor(() -> ((LinearLayout) replies.getChildAt(1).findViewById(R.id.ll_sub_reply_container)).getChildCount() == 2);

        // my sub-reply: delete it after confirming
        final LinearLayout subs = (LinearLayout) replies.getChildAt(1).findViewById(R.id.ll_sub_reply_container);
        // Sub-replies are listed oldest first, so the one just sent is index 1.
        subs.getChildAt(1).findViewById(R.id.tv_reply_sub_delete).performClick();
        idle();
        confirm(true);
        waitFor(() -> subs.getChildCount() == 1);
        assertEquals(1, backend.db.where("subReplies", "ReplyId", 2).size());

        // my new reply: delete it after confirming
        replies.getChildAt(0).findViewById(R.id.tv_reply_delete).performClick();
        idle();
        confirm(true);
        waitFor(() -> replies.getChildCount() == 2);
        // After both deletions the post's stored ReplyNum is back at 2.
        assertEquals(2, post(12).getIntValue("ReplyNum"));
    }

    @Test
    public void avatarOpensTheUsersDiaryToFollowFromItsHeader() {
        loginAs(1);
        MainActivity main = startMain();
        clickInRow(list(openDiary(main).getView(), R.id.plv_main_diary), 0, R.id.iv_diary);
        // The avatar opens MainDiaryActivity with the author's four posts. The row-level follow
        // buttons are hidden there, so following goes through the header.
        final MainDiaryActivity diary = startNext(main, MainDiaryActivity.class);
        final ListView list = list(diary, R.id.pv_main_diary);
        waitFor(() -> rows(list) == 4);
        assertEquals("晓晓", text(diary, R.id.tv_diary_main_nickname));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_diary_favorite).getVisibility());
        click(diary, R.id.tv_main_diary_favorite);
        waitFor(() -> string(R.string.favorited).equals(text(diary, R.id.tv_main_diary_favorite)));
        assertTrue(has("follows", "UserId", 1, "FollowUserId", 3));
    }

    @Test
    public void publishWithAPhotoAndALinkedProductPutsTheNewPostFirst() throws Exception {
        // User 2 publishes. The issue screen's result is kept in issueRequest and handed back to
        // MainActivity at the end.
        loginAs(2);
        MainActivity main = startMain();
        Fragment tab = openDiary(main);
        tab.getView().findViewById(R.id.ll_right).performClick();
        Intent issueRequest = started(main, IssueActivity.class);
        final IssueActivity issue = start(IssueActivity.class, issueRequest);

        // photo: the album through ImageSelectActivity, answered with a small PNG
        click(issue, R.id.tv_issue_add_photo);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_choose_album).performClick();
        Intent selectRequest = started(issue, ImageSelectActivity.class);
        ImageSelectActivity select = start(ImageSelectActivity.class, selectRequest);
        // The decoded bytes are written to a file in the cache directory, so the Uri sent back
        // points at a real file.
        File png = new File(issue.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0));
        }
        // ImageSelectActivity starts its own picker. Answering that request with RESULT_OK and the
        // file Uri makes it finish, and its result then adds one image to the grid.
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(select.isFinishing());
        returnResult(issue, selectRequest, select);
        assertEquals(1, ((GridView) issue.findViewById(R.id.gv_issue_images)).getAdapter().getCount());

        // product: the first of the list
        click(issue, R.id.tv_issue_link_product);
        Intent linkRequest = started(issue, LinkProductActivity.class);
        LinkProductActivity link = start(LinkProductActivity.class, linkRequest);
        final ListView products = list(link, R.id.pr_link_pro);
        waitFor(() -> rows(products) > 0);
        // The adapter counts header views first, so the item behind visible row 0 sits at
        // getHeaderViewsCount().
        long productId = ((LinkProduct) products.getAdapter().getItem(products.getHeaderViewsCount())).ProductId;
        clickInRow(products, 0, R.id.iv_link_check);
        assertTrue(row(products, 0).findViewById(R.id.iv_link_check).isSelected());
        // The title button confirms the checked product. Its result turns the link label into
        // linked_product.
        click(link, R.id.tv_title_right);
        returnResult(issue, linkRequest, link);
        assertEquals(string(R.string.linked_product), text(issue, R.id.tv_issue_link_product));

        ((EditText) issue.findViewById(R.id.et_issue)).setText("新的日记");
        // Here the title button publishes. The screen finishes once the post is stored as id 13,
        // with user 2, the text, the product id and an image path carrying the upload prefix the
        // fake backend hands out.
        click(issue, R.id.tv_title_right);
        waitFor(issue::isFinishing);
        JSONObject post = post(13);
        assertEquals(2, post.getLongValue("UserId"));
        assertEquals("新的日记", post.getString("Context"));
        assertEquals(productId, post.getLongValue("ProductId"));
        assertTrue(post.getJSONArray("Images").getString(0).startsWith("http://img.example/Upload/"));

        // Passing the issue screen's result back to MainActivity makes the tab show the new post
        // in row 0.
        returnResult(main, issueRequest, issue);
        final ListView feed = list(tab.getView(), R.id.plv_main_diary);
        waitFor(() -> "新的日记".equals(text(row(feed, 0), R.id.tv_diary_content)));
    }

    @Test
    public void aPostsPhotoOpensFullScreenAtThatPhoto() {
        MainActivity main = startMain();
        // Row 2's grid holds three images. Tapping image 1 opens the preview at page 1, and the
        // label counts from one, so it reads 2/3.
        View row = row(list(openDiary(main).getView(), R.id.plv_main_diary), 2);
        GridView grid = (GridView) row.findViewById(R.id.gv_diary_images);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        PreviewPhotoActivity preview = startNext(main, PreviewPhotoActivity.class);
        ViewPager pager = (ViewPager) preview.findViewById(R.id.vp_preview_photo);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", text(preview, R.id.tv_preview_index));
    }
}
