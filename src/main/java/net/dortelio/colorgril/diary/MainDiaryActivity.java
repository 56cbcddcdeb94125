/*
 * Shows one user's diary entries under a header with their name, avatar and follow button. The
 * user comes from the "data" extra in one of two forms. If it holds a MyFollowResult as JSON, that
 * fills the header at once. Otherwise it holds a plain user id, and the header is filled from the
 * first loaded entry, kept in mInfo. A MainDiaryP presenter loads pages for that user and reports
 * back to InitDiarySuccess, InitFavoriteSuccess and InitLaudSuccess. Follow changes update
 * whichever of mFollowResult or mInfo supplies the header, and results from the comment screen are
 * merged back into the list.
 */
package net.dortelio.colorgril.diary;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.DiaryAdapter;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.FriendCircleInfo;
import net.dortelio.colorgril.bean.MyFollowResult;
import net.dortelio.colorgril.diary.presenter.MainDiaryP;
import net.dortelio.colorgril.diary.presenter.ipresenter.IMainDiaryP;
import net.dortelio.colorgril.diary.view.IMainDiaryV;
import net.dortelio.colorgril.mj.ProductDetailActivity;
import net.dortelio.colorgril.personal.LoginActivity;
import net.dortelio.colorgril.pull.PullListView;
import net.dortelio.colorgril.utils.ImageUtils;

/**
 * 个人动态页面
 */
public class MainDiaryActivity extends BaseActivity implements DiaryAdapter.OnContentClick, IMainDiaryV {

	private PullListView mPrDiary;
	private DiaryAdapter mAdapter;
	private int mCurrentPage;
	private List<FriendCircleInfo> mFriends;
	private int mTotalCount;
	/**
	 * User whose entries are listed; -1 when neither form of the extra supplies one.
	 */
	private long mUserId;
	private IMainDiaryP mDiaryP;
	private FriendCircleInfo mCommentFriend;
	private View mEmptyView;
	private final int REQUEST_CODE = 111;
	/**
	 * First loaded entry, used as the header source only when mFollowResult is null.
	 */
	private FriendCircleInfo mInfo;
	private TextView mTvFollow;
	private ImageView mIvHead;
	private TextView mTvNickName;
	private MyFollowResult mFollowResult;

	@Override
	public void initToolbar() {
		// If the extra parses to a follow result, its FollowUserId is used; otherwise the same key
		// is read as a long user id.
		mFollowResult = JSONObject.parseObject(getIntent().getStringExtra("data"), MyFollowResult.class);
		if (mFollowResult == null) {
			mUserId = getIntent().getLongExtra("data", -1);
		} else {
			mUserId = mFollowResult.FollowUserId;
		}
		InitToolbar(R.string.title_personal_diary, true, true, false, 0, false, 0, false, false);
	}

	@Override
	public int successViewLayoutId() {
		return R.layout.activity_main_diary;
	}

	@Override
	public void initSuccessView() {
		mEmptyView = findViewById(R.id.ll_empty);
		mIvHead = (ImageView) findViewById(R.id.iv_main_diary);
		mTvNickName = (TextView) findViewById(R.id.tv_diary_main_nickname);
		mTvFollow = (TextView) findViewById(R.id.tv_main_diary_favorite);
		findViewById(R.id.tv_main_diary_favorite).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current follow state is sent with the request. The header source is
				// whichever was set, with the follow result checked before mInfo.
				if (JudgeIsLogin()) {
					if (mFollowResult != null) {
						mDiaryP.doFollow(mFollowResult.FollowUserId, mFollowResult.Followed);
					} else if (mInfo != null) {
						mDiaryP.doFollow(mInfo.UserId, mInfo.Followed);
					}
				}
			}
		});
		// 初始化界面
		mPrDiary = (PullListView) findViewById(R.id.pv_main_diary);
		// 设置刷新方式
		mPrDiary.setMode(PullToRefreshBase.Mode.BOTH);
		mFriends = new ArrayList<>();
		mAdapter = new DiaryAdapter(this, mFriends, R.layout.diary_item);
		mAdapter.setType(1);
		mAdapter.setClick(this);
		mPrDiary.setAdapter(mAdapter);
		// 设置刷新事件监听
		mPrDiary.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新获取最新分享数据
				mCurrentPage = 0;
				// Page 0 makes the next InitDiarySuccess replace the list.
				mDiaryP.doDiaryList(mUserId, mCurrentPage);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉更多
				mDiaryP.doDiaryList(mUserId, mCurrentPage);
			}
		});
		if (mFollowResult != null) {
			mTvNickName.setText(mFollowResult.FollowUserName);
			ImageUtils.setCircleHeaderImage(this, mFollowResult.FollowUserHead, mIvHead);
			if (mFollowResult.Followed) {
				mTvFollow.setText(getString(R.string.favorited));
			} else {
				mTvFollow.setText(getString(R.string.favorite));
			}
		}
		initData();
	}

	@Override
	public void initData() {
		// Created once and reused; initSuccessView calls this last, after the listeners that use
		// mDiaryP are set.
		mDiaryP = mDiaryP == null ? new MainDiaryP(this) : mDiaryP;
		mDiaryP.doDiaryList(mUserId, mCurrentPage);
	}

	@Override
	public void favoriteClick(FriendCircleInfo friend) {

	}

	@Override
	public void productClick(long productId) {
		intent(MainDiaryActivity.this, ProductDetailActivity.class, productId);
	}

	@Override
	public void laudClick(FriendCircleInfo friend) {
		if (JudgeIsLogin()) {
			// The entry's current like state is sent so the presenter can toggle it.
			if (friend != null) {
				mDiaryP.doLaud(friend, friend.Lauded);
			}
		}
	}

	@Override
	public void commentClick(FriendCircleInfo friend) {
		mCommentFriend = friend;
		intentForResult(this, CommentActivity.class, REQUEST_CODE, friend.FlowId);
	}

	@Override
	public void ivClick(long userId) {

	}

	@Override
	public boolean JudgeIsLogin() {
		if (!BeautyApplication.getInstance().isLogin()) {
			intent(this, LoginActivity.class);
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void InitDiarySuccess(List<FriendCircleInfo> friends, int totalCount) {
		// 记录页码
		mCurrentPage++;
		// 记录总页数
		mTotalCount = totalCount;
		// Example: the first load brings mCurrentPage to 1 and replaces the list; a pull-up then
		// requests page 1, brings the counter to 2 and appends.
		if (mCurrentPage > 1) {
			if (friends != null) mFriends.addAll(friends);
		} else {
			mFriends.clear();
			mFriends = friends == null ? mFriends : friends;
		}
		// The header is filled from the first entry only once, and only when no follow result was
		// passed and the list is not empty.
		if (mFollowResult == null && mInfo == null && mFriends.size() > 0) {
			mInfo = mFriends.get(0);
			mTvNickName.setText(mInfo.UserName);
			ImageUtils.setCircleHeaderImage(this, mInfo.HeadUrl, mIvHead);
			if (mInfo.Followed) {
				mTvFollow.setText(getString(R.string.favorited));
			} else {
				mTvFollow.setText(getString(R.string.favorite));
			}
		}
		mAdapter.setDatas(mFriends);
		mAdapter.notifyDataSetChanged();
		mPrDiary.setEmptyView(mEmptyView);
		// 判断是否滚动到ListView最后一个Item
		if (mCurrentPage >= totalCount) {
			mPrDiary.onLastItemVisible(false, mPrDiary.getHeight());
		} else {
			mPrDiary.onLastItemVisible(true, mPrDiary.getHeight());
		}
	}

	@Override
	public void InitFavoriteSuccess(boolean isFavorite) {
		// When mFollowResult is null, this relies on mInfo having been set by a non-empty first
		// page.
		if (mFollowResult == null) {
			mInfo.Followed = isFavorite;
			if (mInfo.Followed) {
				mTvFollow.setText(getString(R.string.favorited));
			} else {
				mTvFollow.setText(getString(R.string.favorite));
			}
		} else {
			mFollowResult.Followed = isFavorite;
			if (mFollowResult.Followed) {
				mTvFollow.setText(getString(R.string.favorited));
			} else {
				mTvFollow.setText(getString(R.string.favorite));
			}
		}
	}

	@Override
	public void InitLaudSuccess(boolean isLauded) {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE) {
				// Extras that are missing keep the entry's current values.
				mCommentFriend.Followed = data.getBooleanExtra("followed", mCommentFriend.Followed);
				mCommentFriend.Lauded = data.getBooleanExtra("lauded", mCommentFriend.Lauded);
				mCommentFriend.LaudNum = data.getIntExtra("laudNum", mCommentFriend.LaudNum);
				mCommentFriend.ReplyNum = data.getIntExtra("replyNum", mCommentFriend.ReplyNum);
				for (FriendCircleInfo info : mFriends) {
					if (info.UserId == mCommentFriend.UserId) {
						info.Followed = mCommentFriend.Followed;
					}
				}
				// When the author of the commented entry is this page's user, the header's follow
				// button is updated too.
				if (mCommentFriend.UserId == mUserId) {
					InitFavoriteSuccess(mCommentFriend.Followed);
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onLoadFinish() {
		super.onLoadFinish();
		// Stops the pull-to-refresh indicator when the presenter reports that loading has
		// finished.
		mPrDiary.onRefreshComplete();
	}
}
