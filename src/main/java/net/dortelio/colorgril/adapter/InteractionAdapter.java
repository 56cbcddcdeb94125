/*
 * Binds friend-circle notification rows. Each FriendCircleNotify's NotifyType decides which of
 * three views show, then the row gets the operator's avatar, name and time and two taps that open
 * other screens. Tapping the operator area opens MainDiaryActivity with OperUserId as the "data"
 * extra. Tapping the quoted-post block opens CommentActivity with the post's FlowId. Text and
 * visibility are set again on every bind, so each NotifyType branch has to set all three views
 * itself.
 */
package net.dortelio.colorgril.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.bean.FriendCircleNotify;
import net.dortelio.colorgril.diary.CommentActivity;
import net.dortelio.colorgril.diary.MainDiaryActivity;
import net.dortelio.colorgril.utils.TimeUtil;

public class InteractionAdapter extends CommonAdapter<FriendCircleNotify> {

    public InteractionAdapter(Context context, List<FriendCircleNotify> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(final ViewHolder holder, final FriendCircleNotify friendCircleNotify) {
        TextView tvLike = holder.getView(R.id.tv_like_your_friend);
        TextView tvContent = holder.getView(R.id.tv_notify_content);
        LinearLayout llMy = holder.getView(R.id.ll_notify_my);
        // Types 0 and 3 show only a fixed caption, type 1 shows a caption plus the quoted post,
        // and type 2 shows the notification's own Context text plus the quoted post. Any other
        // type leaves the three views as they were before this bind.
        if (friendCircleNotify.NotifyType == 0) {
            tvLike.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);
            llMy.setVisibility(View.GONE);
            tvLike.setText(R.string.attention_your_friend);
        } else if (friendCircleNotify.NotifyType == 1) {
            tvLike.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);
            llMy.setVisibility(View.VISIBLE);
            tvLike.setText(R.string.like_your_friend);
        } else if (friendCircleNotify.NotifyType == 2) {
            tvLike.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
            llMy.setVisibility(View.VISIBLE);
            tvContent.setText(friendCircleNotify.Context);
        } else if (friendCircleNotify.NotifyType == 3) {
            tvLike.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);
            llMy.setVisibility(View.GONE);
            tvLike.setText(R.string.push_other_friend);
        }

        holder.setCircleIamgeUrl(R.id.iv_notify_head, friendCircleNotify.OperUserHead);
        holder.setText(R.id.tv_notify_name, friendCircleNotify.OperUserName);
        // CreateTime is multiplied by 1000 in long arithmetic, turning seconds into the
        // milliseconds TimeUtil receives; for example, 60 becomes 60000.
        holder.setText(R.id.tv_notify_time, TimeUtil.getTimeToM2(friendCircleNotify.CreateTime * 1000L));

        holder.getView(R.id.ll_notify_oper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mContext comes from CommonAdapter. The listener captures this row's
                // friendCircleNotify, which is why the parameter is final.
                Intent intent = new Intent(mContext, MainDiaryActivity.class);
                intent.putExtra("data", friendCircleNotify.OperUserId);
                mContext.startActivity(intent);
            }
        });
        // The original post's text, image and CommentActivity link are bound only when MasterInfo
        // is present; otherwise the block is hidden.
        if (friendCircleNotify.MasterInfo != null) {
            holder.setText(R.id.tv_notify_my_content, friendCircleNotify.MasterInfo.Context);
            holder.setIamgeUrl(R.id.iv_notify_my_head, friendCircleNotify.MasterInfo.HeadUrl);
            // Whether ll_notify_my shows is still decided by NotifyType above. For types 0 and 3
            // the text, image and listener are bound but stay hidden.
            holder.getView(R.id.ll_notify_my).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CommentActivity.class);
                    intent.putExtra("data", friendCircleNotify.MasterInfo.FlowId);
                    mContext.startActivity(intent);
                }
            });
        } else {
            llMy.setVisibility(View.GONE);
        }
    }
}
