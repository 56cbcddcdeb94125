/*
 * Shows one post, chosen by a long id from the launching intent, with its replies and nested
 * sub-replies, and lets the user reply, like, follow, and delete their own replies. A CommentP
 * presenter does the loading and posting, and reports back through the ICommentV callbacks in this
 * activity. After the views are bound, initData asks the presenter for the full post.
 * InitFriendInfoSucess then fills the header and calls ShowReply, which rebuilds each reply row
 * and its sub-reply rows. The fields isSubReply, mEditReplyInfo, mEditSubReplyContainer and
 * mTvEditReply decide whether the send button posts a top-level comment or a sub-reply. When the
 * screen is closed, the like, follow and count state is returned as the activity result.
 */
package net.dortelio.colorgril.diary;

import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.FriendCircleFullInfo;
import net.dortelio.colorgril.bean.ReplyInfo;
import net.dortelio.colorgril.bean.SubReply;
import net.dortelio.colorgril.diary.presenter.CommentP;
import net.dortelio.colorgril.diary.presenter.ipresenter.ICommentP;
import net.dortelio.colorgril.diary.view.ICommentV;
import net.dortelio.colorgril.image.PreviewPhotoIntent;
import net.dortelio.colorgril.personal.LoginActivity;
import net.dortelio.colorgril.utils.DensityUtil;
import net.dortelio.colorgril.utils.DialogUtils;
import net.dortelio.colorgril.utils.ImageUtils;
import net.dortelio.colorgril.utils.TimeUtil;
import net.dortelio.colorgril.utils.ZLog;
import net.dortelio.colorgril.weight.CommonDialog;

public class CommentActivity extends BaseActivity implements ICommentV {

	private TextView mTvName;
	private GridView mGvImgs;
	private ImageView mIvHead;
	private TextView mTvContent;
	private TextView mTvFollow;
	private LinearLayout mLlCommentContainer;
	private TextView mTvTime;
	private TextView mTvLaudNum;
	private TextView mTvLaud;
	private TextView mTvCommentNum;
	private TextView mTvDoCommentNum;
	private EditText mEtComment;
	/**
	 * Trimmed text of the input box, refreshed by onTextChanged on every edit and sent as the
	 * reply content.
	 */
	private String mCommentText;
	/**
	 * 详情对象
	 */
	private FriendCircleFullInfo mFriendFullInfo;
	/**
	 * Created on the first initData and reused by every later reload, reply, delete, like and
	 * follow call.
	 */
	private ICommentP mCommentP;
	/**
	 * 点赞点击
	 */
	boolean isLaudClicked = true;
	/**
	 * 关注点击
	 */
	boolean isFollowClicked = true;
	/**
	 * Post id read from the "data" extra, or -1 when the extra is absent; every reload of the post
	 * uses this id.
	 */
	private long flowedId;
	private CommonDialog mDeleteReplyDialog;
	/**
	 * True while the input box targets a specific reply rather than the post itself; it is set by
	 * a row's reply button and cleared by several paths.
	 */
	private boolean isSubReply;
	/**
	 * Sub-reply container of the reply being answered, passed to the presenter when a sub-reply is
	 * sent.
	 */
	private LinearLayout mEditSubReplyContainer;
	/**
	 * 回复实体
	 */
	private ReplyInfo mEditReplyInfo;
	private ScrollView mSvComment;
	/**
	 * Reply button of the row being answered; the layout listener measures it to keep that row
	 * visible above the input bar.
	 */
	private View mTvEditReply;
	/**
	 * Set by JudgeIsLogin when it opens the login screen, so that onResume knows a login attempt
	 * happened.
	 */
	private boolean isReload;
	private boolean isLogin;
	private LinearLayout mLlReplySend;
	/**
	 * How far the comment list was scrolled up when the keyboard appeared, kept so the same
	 * distance can be scrolled back.
	 */
	private int mOldY;
	private BaseActivity.CommonDialogListen listen;

	@Override
	public void initToolbar() {
		// Login state and post id are captured here; the login state is refreshed later only in
		// onResume.
		isLogin = BeautyApplication.getInstance().isLogin();
		flowedId = getIntent().getLongExtra("data", -1);
		InitToolbar(R.string.do_comment, true, true, false, 0, false, 0, false,
				false);
	}

	@Override
	public int successViewLayoutId() {
		return R.layout.activity_comment;
	}

	@Override
	public void initSuccessView() {
		mGvImgs = (GridView) findViewById(R.id.gv_diary_images);
		mIvHead = (ImageView) findViewById(R.id.iv_diary);
		mIvHead.setOnClickListener(this);
		mTvName = (TextView) findViewById(R.id.tv_diary_name);
		mTvContent = (TextView) findViewById(R.id.tv_diary_content);
		mTvFollow = (TextView) findViewById(R.id.tv_diary_favorite);
		mTvTime = (TextView) findViewById(R.id.tv_diary_time);
		mTvLaudNum = (TextView) findViewById(R.id.tv_diary_laud_count);
		mTvLaud = (TextView) findViewById(R.id.tv_diary_laud);
		mTvCommentNum = (TextView) findViewById(R.id.tv_diary_comment);
		mTvDoCommentNum = (TextView) findViewById(R.id.tv_do_comment_num);
		mLlReplySend = (LinearLayout) findViewById(R.id.ll_reply_send);
		// 键盘弹出时滚动评论区，使被回复的条目保持在输入栏上方
		mLlReplySend.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				ZLog.e(top + "====" + oldTop + "======" + bottom + "==="
						+ oldBottom);
				int[] location = new int[2];
				mLlReplySend.getLocationOnScreen(location);// 获取当前控件在屏幕中的绝对位置
				int mLlReplySendTop = location[1];
				int i = location[1] + mLlReplySend.getHeight();
				// The scroll adjustment only happens while a sub-reply is being written.
				if (isSubReply) {

					mTvEditReply.getLocationOnScreen(location);// 获取当前控件在屏幕中的绝对位置
					int viewByIdTop = location[1];

					int viewByIdBottom = location[1] + mTvEditReply.getHeight();

					ZLog.e("mLlReplySend======" + viewByIdBottom + "==="
							+ viewByIdTop);

					// Example: the input bar's top is at 900px and the reply button's bottom is at
					// 1100px, so the list scrolls by 1100-900+20 = 220 and stores 220; on the next
					// layout with the bar below the button, it scrolls back by -220 and resets to
					// 0.
					if (mLlReplySendTop < viewByIdBottom) {
						mSvComment.scrollBy(0, viewByIdBottom - mLlReplySendTop
								+ 20);
						mOldY = viewByIdBottom - mLlReplySendTop + 20;
					} else {
						mSvComment.scrollBy(0, -mOldY);
						mOldY = 0;
					}
					// A larger top than before means the input bar moved down, which is taken as
					// the keyboard closing, so the box falls back to commenting on the post.
					if (top - oldTop > 0) {
						isSubReply = false;
						mEtComment.setHint(getString(R.string.comment_hint));
					}

				}
			}
		});
		mTvCommentNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the comment count leaves sub-reply mode and toggles the keyboard for a
				// top-level comment.
				isSubReply = false;
				mEtComment.setHint(getString(R.string.comment_hint));
				InputMethodManager imm = (InputMethodManager) mEtComment
						.getContext().getSystemService(
								INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		findViewById(R.id.tv_reply_send).setOnClickListener(this);
		mTvLaud.setOnClickListener(this);
		mTvFollow.setOnClickListener(this);
		mEtComment = (EditText) findViewById(R.id.et_diary_comment);
		mEtComment.addTextChangedListener(this);
		mLlCommentContainer = (LinearLayout) findViewById(R.id.ll_comment_container);
		mSvComment = (ScrollView) findViewById(R.id.sv_comment);
		initData();
	}

	@Override
	public void initData() {

		// Reusing the existing presenter keeps one instance across repeated calls from onResume,
		// deletes and replies.
		mCommentP = mCommentP == null ? new CommentP(this) : mCommentP;
		mCommentP.doFriendCircleFullInfo(flowedId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only when this screen sent a logged-out user to the login screen and the user is
		// now logged in; isReload is cleared either way so later resumes do not reload.
		if (!isLogin && isReload) {
			isLogin = BeautyApplication.getInstance().isLogin();
			if (isLogin) {
				initData();
			}
			isReload = false;
		}
	}

	@Override
	public void ShowReply(List<ReplyInfo> replyInfos) {
		// The container is cleared first, so each reload replaces the rows instead of appending
		// duplicates.
		mLlCommentContainer.removeAllViews();
		for (ReplyInfo info : replyInfos) {
			ShowReplyItem(false, info);
		}
	}

	@Override
	public void ShowReplyItem(boolean isReply, final ReplyInfo info) {
		final View view = View.inflate(this, R.layout.reply_item, null);
		TextView tvContent = (TextView) view.findViewById(R.id.tv_reply_content);
		TextView tvName = (TextView) view.findViewById(R.id.tv_reply_name);
		TextView tvTime = (TextView) view.findViewById(R.id.tv_reply_time);
		TextView tvReplyDelete = (TextView) view
				.findViewById(R.id.tv_reply_delete);
		ImageView ivHead = (ImageView) view.findViewById(R.id.iv_reply);
		final LinearLayout llSubContainer = (LinearLayout) view
				.findViewById(R.id.ll_sub_reply_container);
		final View viewById = view.findViewById(R.id.tv_reply_reply);
		view.findViewById(R.id.tv_reply_reply).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Records the target reply in shared fields that the send handler and the
						// layout listener read later.
						mEditReplyInfo = info;
						isSubReply = true;
						mEditSubReplyContainer = llSubContainer;
						mTvEditReply = viewById;
						mEtComment.setHint(String.format(
								getString(R.string.reply_hint), info.UserName));
						mEtComment.requestFocus();
						InputMethodManager imm = (InputMethodManager) mEtComment
								.getContext().getSystemService(
										INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});
		// The delete button is shown only when the reply's UserId equals the current user's id.
		if (info.UserId == BeautyApplication.getInstance().getUserId_2()) {
			showView(tvReplyDelete);
			tvReplyDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final CommonDialog commonDialog = DialogUtils
							.getCommonDialogTwiceConfirm(CommentActivity.this,
									R.string.make_sure_delete_reply, true);
					commonDialog.setRightButtonCilck(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The row view and container are handed to the presenter; the matching
							// DeleteReplySuccess reloads the whole post rather than removing just
							// this view.
							mCommentP.doReplyDelete(info.FlowId, view,
									mLlCommentContainer);
							commonDialog.dismiss();
						}
					});
					commonDialog.show();
				}
			});
		} else {

			hideView(tvReplyDelete);
		}
		ivHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent(CommentActivity.this, MainDiaryActivity.class,
						info.UserId);
			}
		});

		tvContent.setText(info.Context);
		tvName.setText(info.UserName);
		// CreateTime is multiplied by 1000 to turn seconds into milliseconds; the long literal
		// keeps the product in long arithmetic.
		tvTime.setText("" + TimeUtil.getTimeToM2(info.CreateTime * 1000L));
		ImageUtils.setCircleHeaderImage(this, info.HeadUrl, ivHead);
		// A null or empty sub-reply list leaves the sub-container as inflated.
		if (info.SubReplys != null && info.SubReplys.size() > 0) {

			ShowSubReply(info.SubReplys, llSubContainer);
		}
		if (isReply) {

			mLlCommentContainer.addView(view, 0);
			mSvComment.fullScroll(ScrollView.FOCUS_UP);
		} else {
			mLlCommentContainer.addView(view);
		}
	}

	@Override
	public void ShowSubReply(List<SubReply> subReplies,
			LinearLayout llSubContainer) {
		// Clearing first lets this method be called again on the same container without
		// duplicating rows.
		llSubContainer.removeAllViews();
		for (SubReply reply : subReplies) {
			ShowSubReplyItem(false, reply, llSubContainer);
		}
	}

	@Override
	public void ShowSubReplyItem(boolean isReply, final SubReply reply,
			final LinearLayout subContainer) {
		final View view = View.inflate(this, R.layout.reply_sub_item, null);
		view.setTag(reply.ReplyId);
		TextView tvName = (TextView) view.findViewById(R.id.tv_reply_sub_name);
		TextView tvContent = (TextView) view
				.findViewById(R.id.tv_reply_sub_content);
		TextView tvDelete = (TextView) view
				.findViewById(R.id.tv_reply_sub_delete);
		tvName.setText(String.format(getString(R.string.sub_reply_name),
				reply.UserName));
		tvContent.setText(reply.Context);
		// As with top-level replies, only the current user's own sub-replies get a delete button.
		if (reply.UserId == BeautyApplication.getInstance().getUserId_2()) {
			showView(tvDelete);
			tvDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					showCommonDialog(R.string.make_sure_delete_sub_reply,
							true, new CommonDialogListen() {

								@Override
								public void rightButtonClick() {
									// The dialog is dismissed before the delete request is handed
									// to the presenter.
									dismissCommonDialog();
									mCommentP.doSubDelete(reply.FlowId, view,
											subContainer);
								}
							});
				}
			});
		} else {

			hideView(tvDelete);
		}
		if (isReply) {
			subContainer.addView(view, 0);
		} else {
			subContainer.addView(view);
		}
	}

	@Override
	public void InitFriendInfoSucess(final FriendCircleFullInfo fullInfo) {
		mFriendFullInfo = fullInfo;
		mTvName.setText(mFriendFullInfo.UserName);
		// An empty or null text hides the content view rather than showing a blank line.
		if (!TextUtils.isEmpty(mFriendFullInfo.Context)) {
			showView(mTvContent);
			mTvContent.setText(mFriendFullInfo.Context);
		} else {

			hideView(mTvContent);
		}
		mTvTime.setText(""
				+ TimeUtil.getTimeToM2(mFriendFullInfo.CreateTime * 1000L));
		// Both the like count and the reply counts are formatted into string resources as text.
		mTvLaudNum.setText(String.format(getString(R.string.laud_num), ""
				+ mFriendFullInfo.LaudNum));
		mTvCommentNum.setText(String.format(getString(R.string.comment), ""
				+ mFriendFullInfo.ReplyNum));
		mTvDoCommentNum.setText(String.format(
				getString(R.string.do_comment_num), ""
						+ mFriendFullInfo.ReplyNum));
		if (mFriendFullInfo.Followed) {
			mTvFollow.setText(getString(R.string.favorited));
		} else {
			mTvFollow.setText(getString(R.string.favorite));
		}
		if (mFriendFullInfo.Lauded) {
			mTvLaud.setText(getString(R.string.lauted));
		} else {
			mTvLaud.setText(getString(R.string.laut));
		}
		// Selected state mirrors Lauded and Followed, so the views' selected styling matches the
		// text set above.
		mTvLaud.setSelected(mFriendFullInfo.Lauded);
		mTvFollow.setSelected(mFriendFullInfo.Followed);
		ImageUtils.setCircleHeaderImage(this, mFriendFullInfo.HeadUrl, mIvHead);
		// The image grid is shown only when the post has at least one image; otherwise it is
		// hidden.
		if (mFriendFullInfo.Images != null && mFriendFullInfo.Images.size() > 0) {
			showView(mGvImgs);
			mGvImgs.setNumColumns(3);
			mGvImgs.setAdapter(new CommonAdapter<String>(this,
					mFriendFullInfo.Images, R.layout.diary_img_item) {

				@Override
				public void convert(ViewHolder holder, String s) {

					// 获取屏幕宽度
					DisplayMetrics dm = mContext.getResources()
							.getDisplayMetrics();
					// Cell size is the screen width minus 46dp and 55dp and the grid's left and
					// right padding, split over the column count. Example: 1080px at density 3
					// gives 1080-138-165 = 777, or 259px per square image with zero padding.
					int width = dm.widthPixels
							- DensityUtil.dip2px(mContext, 46)
							- DensityUtil.dip2px(mContext, 55);
					width -= mGvImgs.getPaddingLeft()
							+ mGvImgs.getListPaddingRight();
					int ivWidth = width / mGvImgs.getNumColumns();
					holder.setIamgeUrl(R.id.imageView, s, ivWidth, ivWidth);
				}
			});
			mGvImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Opens the photo preview at the tapped position, with the post's full image
					// list.
					PreviewPhotoIntent intent = new PreviewPhotoIntent(
							CommentActivity.this);
					intent.setCurrentItem(position);
					intent.setPhotoPaths((ArrayList<String>) mFriendFullInfo.Images);
					startActivity(intent);
				}
			});
		} else {

			hideView(mGvImgs);
		}
		// Replies are rebuilt on every load, so a reload after a reply or delete refreshes the
		// whole list.
		ShowReply(mFriendFullInfo.Replys);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_reply_send:
			if (JudgeIsLogin()) {
				if (isSubReply) {
					// A sub-reply sends the target reply's FlowId and MasterId and goes into that
					// reply's sub-container; a top-level comment sends 0 and the post's FlowId.
					mCommentP.doReply(mEditReplyInfo.FlowId,
							mEditReplyInfo.MasterId, mCommentText,
							mEditSubReplyContainer, true);
				} else if (mFriendFullInfo != null) {

					mCommentP.doReply(0, mFriendFullInfo.FlowId, mCommentText,
							mLlCommentContainer, false);
				}
			}
			break;
		case R.id.iv_diary:
			if (mFriendFullInfo != null) {
				intent(CommentActivity.this, MainDiaryActivity.class,
						mFriendFullInfo.UserId);
			}
			break;
		case R.id.tv_diary_favorite:
			// isFollowClicked and isLaudClicked block repeated taps; only the matching success
			// callback sets them back to true.
			if (JudgeIsLogin() && isFollowClicked) {
				if (mFriendFullInfo != null) {

					mCommentP.doFollow(mFriendFullInfo.UserId,
							mFriendFullInfo.Followed);
					isFollowClicked = false;
				}
			}
			break;
		case R.id.tv_diary_laud:
			if (JudgeIsLogin() && isLaudClicked) {
				if (mFriendFullInfo != null) {
					mCommentP.doLaud(mFriendFullInfo.FlowId,
							mFriendFullInfo.Lauded);
					isLaudClicked = false;
				}
			}
			break;

		}
	}
	/**
	 * Checks the live login state; when logged out, it opens the login screen and sets isReload so
	 * that onResume can reload afterwards.
	 */
	public boolean JudgeIsLogin() {
		boolean isLogin = true;
		if (!BeautyApplication.getInstance().isLogin()) {
			isReload = true;
			intent(this, LoginActivity.class);
			isLogin = false;
		}
		return isLogin;
	}

	@Override
	public void InitFavoriteSuccess(boolean isFavorite) {
		isFollowClicked = true;
		// The local Followed flag is flipped whatever value is passed in, and the text and
		// selection follow the new value.
		mFriendFullInfo.Followed = !mFriendFullInfo.Followed;
		mTvFollow.setSelected(mFriendFullInfo.Followed);
		if (mFriendFullInfo.Followed) {
			mTvFollow.setText(getString(R.string.favorited));
		} else {
			mTvFollow.setText(getString(R.string.favorite));
		}
	}

	@Override
	public void InitLaudSuccess(boolean isLauded) {
		isLaudClicked = true;
		// The count is adjusted before the flag flips: a liked post at 10 drops to 9 and becomes
		// unliked.
		if (mFriendFullInfo.Lauded) {
			mFriendFullInfo.LaudNum--;
		} else {
			mFriendFullInfo.LaudNum++;
		}
		mFriendFullInfo.Lauded = !mFriendFullInfo.Lauded;
		mTvLaudNum.setText(String.format(getString(R.string.laud_num), ""
				+ mFriendFullInfo.LaudNum));
		mTvLaud.setSelected(mFriendFullInfo.Lauded);
		if (mFriendFullInfo.Lauded) {
			mTvLaud.setText(getString(R.string.lauted));
		} else {
			mTvLaud.setText(getString(R.string.laut));
		}
	}

	@Override
	public void DeleteSubReplySuccess(final View view,
			final LinearLayout subContainer) {
		// The view removal and count refresh are posted to the UI thread; the counts are read from
		// mFriendFullInfo, which this method does not change.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				subContainer.removeView(view);
				mTvCommentNum.setText(String.format(
						getString(R.string.comment), ""
								+ mFriendFullInfo.ReplyNum));
				mTvDoCommentNum.setText(String.format(
						getString(R.string.do_comment_num), ""
								+ mFriendFullInfo.ReplyNum));
			}
		});  
	}

	@Override
	public void DeleteReplySuccess(View view, LinearLayout subContainer) {
		// Deleting a top-level reply reloads the whole post instead of removing the single row.
		mCommentP.doFriendCircleFullInfo(flowedId);
	}

	@Override
	public void ReplySuccess(long replyId, String content,
			LinearLayout subContainer, boolean isSubReply) {
		// After a successful send, the box leaves sub-reply mode, clears its text, reloads the
		// post and hides the keyboard.
		if (isSubReply) {
			this.isSubReply = false;
		}
		mEtComment.setText(null);
		mCommentP.doFriendCircleFullInfo(flowedId);
		InputMethodManager imm = (InputMethodManager) getSystemService(
				INPUT_METHOD_SERVICE);
		if (imm != null) {
			// 隐藏软键盘
			imm. hideSoftInputFromWindow(
					getWindow().getDecorView().getWindowToken(), 0);
		}

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);
		// The text is read from the box rather than from s, and trimmed before being stored.
		mCommentText = mEtComment.getText().toString().trim();
	}

	@Override
	public void onLoadFinish() {
		super.onLoadFinish();
		// Each finished load resets the input box to commenting on the post.
		isSubReply = false;
		mEtComment.setHint(getString(R.string.comment_hint));
	}

	@Override
	public void onBackPressed() {
		// The updated like, follow and count values are returned only when the post has loaded;
		// otherwise no result is set.
		if (mFriendFullInfo != null) {

			Intent intent = new Intent();
			intent.putExtra("lauded", mFriendFullInfo.Lauded);
			intent.putExtra("followed", mFriendFullInfo.Followed);
			intent.putExtra("replyNum", mFriendFullInfo.ReplyNum);
			intent.putExtra("laudNum", mFriendFullInfo.LaudNum);
			setResult(RESULT_OK, intent);
		}
		super.onBackPressed();
	}

	@Override
	public void leftIvOnClick() {
		// Returns the same result extras as onBackPressed before finishing.
		if (mFriendFullInfo != null) {

			Intent intent = new Intent();
			intent.putExtra("lauded", mFriendFullInfo.Lauded);
			intent.putExtra("followed", mFriendFullInfo.Followed);
			intent.putExtra("replyNum", mFriendFullInfo.ReplyNum);
			intent.putExtra("laudNum", mFriendFullInfo.LaudNum);
			setResult(RESULT_OK, intent);
		}
		finish();
	}
}
