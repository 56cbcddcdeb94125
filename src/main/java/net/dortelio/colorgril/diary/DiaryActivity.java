/*
 * Shows a paged, pull-to-refresh list of diary entries and handles their follow, like, comment and
 * product actions. A DiaryP presenter loads pages and reports back through InitDiarySuccess,
 * InitFavoriteSuccess and InitLaudSuccess, which rebuild the shared mFriends list and refresh the
 * DiaryAdapter. mCurrentPage counts the pages loaded so far and is also the index of the next page
 * to request. Pull-down and a newly published post reset it to 0, so the next result replaces the
 * list. Results from the comment and post screens come back through onActivityResult and are
 * merged into the loaded entries.
 */
package net.dortelio.colorgril.diary;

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
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.FriendCircleInfo;
import net.dortelio.colorgril.main.IView.IDiaryV;
import net.dortelio.colorgril.main.presenter.DiaryP;
import net.dortelio.colorgril.main.presenter.ipresenter.IDiaryP;
import net.dortelio.colorgril.mj.ProductDetailActivity;
import net.dortelio.colorgril.personal.LoginActivity;
import net.dortelio.colorgril.pull.PullListView;

/**
 * 美好日记列表
 */
public class DiaryActivity extends BaseActivity implements IDiaryV, DiaryAdapter.OnContentClick {

    private View                   mEmptyView;
    private PullListView           mPrDiary;
    private DiaryAdapter           mAdapter;
    /**
     * Number of pages loaded so far, passed as the next page to request; 0 means the next result
     * replaces the list.
     */
    private int                    mCurrentPage;
    private List<FriendCircleInfo> mFriends;
    private int                    mTotalCount;
    private boolean                isReLoad=true;
    private LinearLayout           mLlIssue;
    private IDiaryP                mDiaryP;
    /**
     * Entry whose comment screen is open; onActivityResult writes the returned counts and flags
     * into it.
     */
    private FriendCircleInfo       mCommentFriend;
    private Intent                 mIntent;
    /**
     * Set after a new post is published so the next reload scrolls the list back to the top.
     */
    private boolean                isIssue;
    /**
     * Request codes that let onActivityResult tell a return from the comment screen apart from a
     * return from the post screen.
     */
    private final int REQUEST_CODE = 111,REQUEST_ISSUE_CODE=112;
    

    @Override
    public void initToolbar() {
        mLlIssue = (LinearLayout) findViewById(R.id.ll_right);

        showView(mLlIssue);
        mLlIssue.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
               // Posting needs a login; when logged out, JudgeIsLogin has already opened the login
               // screen, so nothing else happens here.
               if (JudgeIsLogin()) {
                   isReLoad = false;
                  intentForResult(DiaryActivity.this, IssueActivity.class,REQUEST_ISSUE_CODE,-1);
               }
            }
        });
        InitToolbar(R.string.title_my_diary, true, true, false, 0);
    }

    @Override
    public int successViewLayoutId() {

        return R.layout.fragment_diary;
    }

    @Override
    public void initSuccessView() {
        // 初始化界面
        mEmptyView = findViewById(R.id.ll_empty);
        mPrDiary = (PullListView) findViewById(R.id.plv_main_diary);
        // 设置刷新方式
        mPrDiary.setMode(PullToRefreshBase.Mode.BOTH);
        mFriends = new ArrayList<>();
        mAdapter = new DiaryAdapter(this, mFriends, R.layout.diary_item);
        mAdapter.setClick(this);
        mPrDiary.setAdapter(mAdapter);
        // 设置刷新事件监听
        mPrDiary.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新获取最新分享数据
                mCurrentPage = 0;
                // Requesting page 0 makes InitDiarySuccess take its replace branch, because the
                // counter becomes 1.
                mDiaryP.doDiaryList(mCurrentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉更多
                mDiaryP.doDiaryList(mCurrentPage);
            }
        });
        initData();
    }

    @Override
    public void initData() {
        // Creates the presenter only once, so repeated calls reuse it; it must exist before any
        // pull, which is why initSuccessView calls this last.
        mDiaryP = mDiaryP == null ? new DiaryP(this) : mDiaryP;
        mDiaryP.doDiaryList(mCurrentPage);
    }

    @Override
    public boolean JudgeIsLogin() {
        // Opens the login screen and returns false when no user is logged in; every caller acts
        // only on true.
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
        // Example: after a pull-down, mCurrentPage becomes 1 and the list is replaced; a later
        // pull-up requests page 1, the counter becomes 2, and the entries are appended.
        if (mCurrentPage > 1) {
            if (friends != null) mFriends.addAll(friends);
        } else {
            mFriends.clear();
            // A non-null result becomes the list object itself, so later appends go into that
            // list; a null result leaves the cleared list.
            mFriends = friends == null ? mFriends : friends;
        }
        mAdapter.setDatas(mFriends);
        mAdapter.notifyDataSetChanged();
        if (isIssue) {
            mPrDiary.getRefreshableView().smoothScrollToPosition(0);
            isIssue = false;
        }
        mPrDiary.setEmptyView(mEmptyView);
        // 判断是否滚动到ListView最后一个Item
        if (mCurrentPage >= totalCount) {
            mPrDiary.onLastItemVisible(false, mPrDiary.getHeight());
        } else {
            mPrDiary.onLastItemVisible(true, mPrDiary.getHeight());
        }
    }

    @Override
    public void InitFavoriteSuccess(boolean isFavorite, long userId) {
        for (FriendCircleInfo info : mFriends) {
            // One user can own several entries, so every entry by that user gets the new follow
            // state.
            if (userId == info.UserId) {
                info.Followed = isFavorite;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void InitLaudSuccess(boolean isLauded) {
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
        mCommentFriend = friend;
        intentForResult(this, CommentActivity.class, REQUEST_CODE, friend.FlowId);
    }

    @Override
    public void ivClick(long userId) {
        intent(this, MainDiaryActivity.class, userId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE:
                // Each extra falls back to the entry's current value, so fields the comment screen
                // did not return stay unchanged.
                mCommentFriend.Followed = data.getBooleanExtra("followed", mCommentFriend.Followed);
                mCommentFriend.Lauded = data.getBooleanExtra("lauded", mCommentFriend.Lauded);
                mCommentFriend.LaudNum = data.getIntExtra("laudNum", mCommentFriend.LaudNum);
                mCommentFriend.ReplyNum = data.getIntExtra("replyNum", mCommentFriend.ReplyNum);
                // Follow state belongs to the author, so it is copied to all of that author's
                // entries, not only the one that was commented on.
                for (FriendCircleInfo info : mFriends) {
                    if (info.UserId == mCommentFriend.UserId) {
                        info.Followed = mCommentFriend.Followed;
                    }
                }
                mAdapter.notifyDataSetChanged();
                break;
            case REQUEST_ISSUE_CODE:
                // Reloads from page 0 with isIssue set, so the new post is shown at the top after
                // InitDiarySuccess.
                mCurrentPage = 0;
                isIssue = true;
                mDiaryP.doDiaryList(mCurrentPage);
                break;
            }
        }
    }

    private void intent(long productId) {
        // One Intent is reused across clicks; its "data" extra is overwritten with each new
        // product id.
        mIntent = mIntent == null ? new Intent() : mIntent;
        mIntent.putExtra("data", productId);
        mIntent.setClass(this, ProductDetailActivity.class);
        startActivity(mIntent);
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        // Stops the pull-to-refresh indicator once the presenter reports that loading has
        // finished.
        mPrDiary.onRefreshComplete();
    }

   
}
