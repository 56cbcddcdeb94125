/*
 * Presenter actions a comment screen calls: reply, load an item's full info, follow, laud, and
 * delete a reply or sub-reply, where the delete calls also take the row View and its container.
 */
package net.dortelio.colorgril.diary.presenter.ipresenter;

import android.view.View;
import android.widget.LinearLayout;

public interface ICommentP {
    void doReply(long pkId, long replyId, String replyContent, LinearLayout ll_reply, boolean isSub);

    void doFriendCircleFullInfo(long pkId);

    void doFollow(final long follow, final boolean isFollow);

    void doLaud(final long pkId, final boolean isLaud);

    void doReplyDelete(final long pkId, final View value, final LinearLayout ll_reply);

    void doSubDelete(final long pkId, final View value, final LinearLayout ll_reply);
}
