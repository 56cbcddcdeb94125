/*
 * Shows a paged, pull-to-refresh diary feed and routes each entry's actions (follow, like,
 * comment, product, avatar) to the presenter or to other screens. The presenter is created in
 * initData and answers through InitDiarySuccess, InitFavoriteSuccess and InitLaudSuccess, which
 * all work on mFriends, the list the adapter shows. mCurrentPage counts the pages received since
 * the last reset: it is set to 0 before a fresh load and raised by each success callback, so the
 * same value is also the next page to request. Follow, like and publish first check login and open
 * the login screen when there is none.
 */
package net.dortelio.colorgril.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.DiaryAdapter;
import net.dortelio.colorgril.base.BaseFragment;
import net.dortelio.colorgril.bean.FriendCircleInfo;
import net.dortelio.colorgril.diary.CommentActivity;
import net.dortelio.colorgril.diary.IssueActivity;
import net.dortelio.colorgril.diary.MainDiaryActivity;
import net.dortelio.colorgril.main.IView.IDiaryV;
import net.dortelio.colorgril.main.presenter.DiaryP;
import net.dortelio.colorgril.main.presenter.ipresenter.IDiaryP;
import net.dortelio.colorgril.mj.ProductDetailActivity;
import net.dortelio.colorgril.personal.LoginActivity;
import net.dortelio.colorgril.pull.PullListView;

public class DiaryFragment extends BaseFragment implements IDiaryV,
        DiaryAdapter.OnContentClick {


    private PullListView mPrDiary;
    private DiaryAdapter mAdapter;
    private List<FriendCircleInfo> mFriends;
    private IDiaryP mDiaryP;
    private View mEmptyView;
    /**
     * Pages received since the last reset; also the zero-based index of the next page to fetch.
     */
    private int mCurrentPage;
    private int mTotalCount;
    private Intent mIntent;

    /**
     * Entry whose comment screen is open, kept so the screen's result can be written back to it in
     * onActivityResult.
     */
    private FriendCircleInfo mCommentFriend;
    private LinearLayout mLlIssue;
    private boolean isReLoad = true;
    /**
     * Set when a reload follows publishing a diary, so the next successful load scrolls the list
     * to the top once.
     */
    private boolean isIssue;

    /**
     * Request codes that let onActivityResult tell comment results apart from publish results.
     */
    private final int REQUEST_CODE = 111;
    private final int REQUEST_ISSUE_CODE = 112;

    @Override
    public void initToolbar() {
        mLlIssue = (LinearLayout) mView.findViewById(R.id.ll_right);
        showView(mLlIssue);
        mLlIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login, JudgeIsLogin has already opened the login screen and the
                // publish screen is not started.
                if (JudgeIsLogin()) {
                    isReLoad = false;
                    intentForResult(getActivity(), IssueActivity.class, REQUEST_ISSUE_CODE, -1);
                }
            }
        });
        InitToolbar(R.string.title_my_diary, true,false, false, 0);


    }
    @Override
    public Integer getSuccessViewLayoutId() {
        return R.layout.fragment_diary;
    }

    @Override
    public void initSuccessView() {
        mEmptyView = mView.findViewById(R.id.ll_empty);
        mPrDiary = (PullListView) mView.findViewById(R.id.plv_main_diary);
        mPrDiary.setMode(PullToRefreshBase.Mode.BOTH);
        mFriends = new ArrayList<>();
        mAdapter = new DiaryAdapter(getActivity(), mFriends, R.layout.diary_item);
        mAdapter.setClick(this);
        mPrDiary.setAdapter(mAdapter);
        mPrDiary.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts over at page 0, so the next success callback replaces the list
                // instead of appending to it.
                mCurrentPage = 0;
                mDiaryP.doDiaryList(mCurrentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up requests the page numbered by mCurrentPage; for example, after two
                // received pages it asks for page 2.
                mDiaryP.doDiaryList(mCurrentPage);
            }
        });
    }

    @Override
    public void initData() {
        // The presenter is created once and reused on later calls, such as those from
        // lazyFetchData.
        mDiaryP = mDiaryP == null ? new DiaryP(this) : mDiaryP;
        mDiaryP.doDiaryList(mCurrentPage);
    }

    @Override
    public boolean JudgeIsLogin() {
        // Returns true when logged in; otherwise it opens the login screen as a side effect and
        // returns false.
        boolean isLogin = true;
        if (!BeautyApplication.getInstance().isLogin()) {
            intent(getActivity(), LoginActivity.class);
            isLogin = false;
        }
        return isLogin;
    }

    @Override
    public void InitDiarySuccess(List<FriendCircleInfo> friends, int totalCount) {
        // Incrementing first means the first response after a reset gives 1 and replaces the list,
        // while later responses give 2, 3 and so on and append; a null page adds nothing.
        mCurrentPage++;
        mTotalCount = totalCount;
        if (mCurrentPage > 1) {
            if (friends != null) {
                mFriends.addAll(friends);
            }
        } else {
            mFriends.clear();
            // A non-null first page replaces the list reference itself, which is why the adapter
            // is handed mFriends again right after.
            mFriends = friends == null ? mFriends : friends;
        }
        mAdapter.setDatas(mFriends);
        mAdapter.notifyDataSetChanged();
        //如果是查询发布日记的详情，则默认跳到顶部
        if (isIssue) {
            mPrDiary.getRefreshableView().smoothScrollToPosition(0);
            isIssue = false;
        }
        mPrDiary.setEmptyView(mEmptyView);
        // Load-more is turned off once the received page count reaches totalCount; with totalCount
        // 3, the third response disables it.
        if (mCurrentPage >= totalCount) {
            mPrDiary.onLastItemVisible(false, mPrDiary.getHeight());
        } else {
            mPrDiary.onLastItemVisible(true, mPrDiary.getHeight());
        }
    }

    @Override
    public void InitFavoriteSuccess(boolean isFavorite, long userId) {
        // Follow state belongs to a user, so every entry by that user is updated, not only the one
        // that was clicked.
        for (FriendCircleInfo info : mFriends) {
            if (userId == info.UserId) {
                info.Followed = isFavorite;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void InitLaudSuccess(boolean isLauded) {
        // Only redraws the list; the argument is not used here.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void favoriteClick(FriendCircleInfo friend) {
        if (JudgeIsLogin()) {
            mDiaryP.doFollow(friend, friend.Followed);
        }

    }

    @Override
    public void productClick(long productId) {
        intent(productId);
    }

    @Override
    public void laudClick(FriendCircleInfo friend) {
        if (JudgeIsLogin()) {
            mDiaryP.doLaud(friend, friend.Lauded);
        }
    }

    @Override
    public void commentClick(FriendCircleInfo friend) {
        // The entry is remembered so the comment screen's result can be applied to it; its flow id
        // goes along as the extra.
        mCommentFriend = friend;
        intentForResult(getActivity(), CommentActivity.class, REQUEST_CODE, friend.FlowId);
    }

    @Override
    public void ivClick(long userId) {
        intent(getActivity(), MainDiaryActivity.class, userId);
    }

    @Override
    protected void lazyFetchData() {
        super.lazyFetchData();
        // The first visible load always starts at page 0 and marks the fragment as fetched;
        // isIssue is cleared so this load does not scroll.
        mCurrentPage = 0;
        initData();
        isIssue = false;
        hasFetchData = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                // Each extra falls back to the entry's current value when absent, so a partial
                // result leaves the other fields unchanged.
                mCommentFriend.Followed = data.getBooleanExtra("followed", mCommentFriend.Followed);
                mCommentFriend.Lauded = data.getBooleanExtra("lauded", mCommentFriend.Lauded);
                mCommentFriend.LaudNum = data.getIntExtra("laudNum", mCommentFriend.LaudNum);
                mCommentFriend.ReplyNum = data.getIntExtra("replyNum", mCommentFriend.ReplyNum);
                // The follow change is copied to every other entry by the same user, matching
                // InitFavoriteSuccess.
                for (FriendCircleInfo info : mFriends) {
                    if (info.UserId == mCommentFriend.UserId) {
                        info.Followed = mCommentFriend.Followed;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
            if (requestCode == REQUEST_ISSUE_CODE) {
                // After publishing, the feed reloads from page 0, and isIssue makes the list
                // scroll to the top when that page arrives.
                mCurrentPage = 0;
                isIssue = true;
                mDiaryP.doDiaryList(mCurrentPage);
            }
        }
    }

    private void intent(long productId) {
        // One Intent is created lazily and reused for every product click; its data extra is
        // overwritten each time.
        mIntent = mIntent == null ? new Intent() : mIntent;
        mIntent.putExtra("data", productId);
        mIntent.setClass(getActivity(), ProductDetailActivity.class);
        startActivity(mIntent);
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        // Stops the pull-to-refresh indicator once the base class reports a load as finished.
        mPrDiary.onRefreshComplete();
    }
}
