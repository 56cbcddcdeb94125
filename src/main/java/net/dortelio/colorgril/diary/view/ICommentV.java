/*
 * View callbacks, on top of IBaseView, that receive the results of the ICommentP actions: reply
 * lists and single replies, sub-reply rows, the item's full info, follow and laud states, and row
 * removals.
 */
package net.dortelio.colorgril.diary.view;

import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.FriendCircleFullInfo;
import net.dortelio.colorgril.bean.ReplyInfo;
import net.dortelio.colorgril.bean.SubReply;

/**
 * The single-item callbacks carry an isReply flag. The sub-reply callbacks also take the LinearLayout
 * that receives the rows.
 */
public interface ICommentV extends IBaseView {
    void ShowReply(List<ReplyInfo> datas);

    void ShowReplyItem(boolean isReply, ReplyInfo replyInfo);

    /**
     * Takes the same arguments as ICommentP.doReply except replyId.
     */
    void ReplySuccess(long pkId, String replyContent, LinearLayout ll_reply, boolean isSub);

    void ShowSubReplyItem(boolean isReply, SubReply subReply, LinearLayout layout);

    void ShowSubReply(List<SubReply> subReply, LinearLayout replies);

    void InitFriendInfoSucess(FriendCircleFullInfo info);

    void InitFavoriteSuccess(boolean isFavorite);

    void InitLaudSuccess(boolean isLaud);

    /**
     * Receives the row View and container that ICommentP.doReplyDelete and doSubDelete take, so
     * that row can be taken out of that layout.
     */
    void DeleteReplySuccess(View value, LinearLayout ll_reply);

    void DeleteSubReplySuccess(View value, LinearLayout ll_reply);

}
