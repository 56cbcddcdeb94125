/*
 * Checks the guards around the diary jobs: it acts on a screen, then asserts that the backend
 * tables keep their seeded sizes (1 follow, 3 replies, 12 posts, and post 12's LaudNum of 2).
 * Screens are opened either from MainActivity through openDiary or directly with an Intent whose
 * data extra is a post id.
 */
package net.dortelio.colorgril.diary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.personal.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the diary jobs rest on: the login gate, empty input sends nothing, deleting waits for
 * the confirmation, and the counts a post returns update the feed.
 */
public class DiaryRulesTest extends DiaryTestCase {

    @Test
    public void loggedOutFollowLikeAndPublishGoToLogin() {
        // With no login, follow, laud and publish each start LoginActivity instead. After idling,
        // the follow and laud data are unchanged.
        MainActivity main = startMain();
        Fragment tab = openDiary(main);
        ListView list = list(tab.getView(), R.id.plv_main_diary);
        clickInRow(list, 0, R.id.tv_diary_favorite);
        started(main, LoginActivity.class);
        clickInRow(list, 0, R.id.tv_diary_laud);
        started(main, LoginActivity.class);
        tab.getView().findViewById(R.id.ll_right).performClick();
        started(main, LoginActivity.class);
        idle();
        assertEquals(1, backend.db.list("follows").size());
        assertEquals(2, post(12).getIntValue("LaudNum"));
    }

    @Test
    public void emptyReplyAndEmptyPostSendNothing() {
        loginAs(1);
        // The data extra is the post id. Post 12 has two top-level replies on screen, while the
        // replies table holds three rows in total.
        CommentActivity comment = start(CommentActivity.class, new Intent().putExtra("data", 12L));
        final LinearLayout replies = (LinearLayout) comment.findViewById(R.id.ll_comment_container);
        waitFor(() -> replies.getChildCount() == 2);
        ((EditText) comment.findViewById(R.id.et_diary_comment)).setText("   ");
        click(comment, R.id.tv_reply_send);
        idle();
        assertEquals(3, backend.db.list("replies").size());
        assertNull(ShadowToast.getLatestToast());

        // Publishing from an empty IssueActivity keeps the screen open and stores no 13th post.
        IssueActivity issue = start(IssueActivity.class, new Intent());
        click(issue, R.id.tv_title_right);
        idle();
        assertEquals(12, backend.db.list("posts").size());
        assertFalse(issue.isFinishing());
    }

    @Test
    public void aReplyToAPostThatDidNotLoadSendsNothing() {
        loginAs(1);
        // 999 is not a seeded post, so loading fails with a toast. A reply typed afterwards is not
        // stored.
        CommentActivity comment = start(CommentActivity.class, new Intent().putExtra("data", 999L));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        ((EditText) comment.findViewById(R.id.et_diary_comment)).setText("好看");
        click(comment, R.id.tv_reply_send);
        idle();
        assertEquals(3, backend.db.list("replies").size());
    }

    @Test
    public void aReplyIsDeletedOnlyAfterConfirming() {
        loginAs(1);
        CommentActivity comment = start(CommentActivity.class, new Intent().putExtra("data", 12L));
        final LinearLayout replies = (LinearLayout) comment.findViewById(R.id.ll_comment_container);
        waitFor(() -> replies.getChildCount() == 2);
        // Index 1 is user 1's own reply, stored as FlowId 1. Cancelling the dialog keeps it on
        // screen and in the table, and only a confirmed delete removes both.
        replies.getChildAt(1).findViewById(R.id.tv_reply_delete).performClick();
        idle();
        confirm(false);
        idle();
        assertEquals(2, replies.getChildCount());
        assertTrue(backend.db.find("replies", "FlowId", 1) != null);
        replies.getChildAt(1).findViewById(R.id.tv_reply_delete).performClick();
        idle();
        confirm(true);
        waitFor(() -> replies.getChildCount() == 1);
        assertNull(backend.db.find("replies", "FlowId", 1));
    }

    @Test
    public void countsChangedInAPostUpdateTheFeedOnBack() {
        loginAs(1);
        MainActivity main = startMain();
        final ListView feed = list(openDiary(main).getView(), R.id.plv_main_diary);
        clickInRow(feed, 0, R.id.ll_diary_item);
        Intent request = started(main, CommentActivity.class);
        final CommentActivity comment = start(CommentActivity.class, request);
        waitFor(() -> ((LinearLayout) comment.findViewById(R.id.ll_comment_container)).getChildCount() == 2);
        // Lauds and follows from inside the post. Both changes must reach the backend and the post
        // screen before going back.
        click(comment, R.id.tv_diary_laud);
        click(comment, R.id.tv_diary_favorite);
        waitFor(() -> string(R.string.laud_num, "3").equals(text(comment, R.id.tv_diary_laud_count)));
        waitFor(() -> has("follows", "UserId", 1, "FollowUserId", 3));
        waitFor(() -> string(R.string.favorited).equals(text(comment, R.id.tv_diary_favorite)));
        comment.onBackPressed();
        // Going back and returning the result updates feed row 0 right away, with no wait: 3 lauds
        // and the lauted label.
        returnResult(main, request, comment);
        assertEquals(string(R.string.laud_num, "3"), text(row(feed, 0), R.id.tv_diary_laud_count));
        assertEquals(string(R.string.lauted), text(row(feed, 0), R.id.tv_diary_laud));
        // the author's other posts take the follow too
        assertEquals(string(R.string.favorited), text(row(feed, 3), R.id.tv_diary_favorite));
    }
}
