/*
 * Lists the current user's own diary posts in a pull-to-refresh list backed by MyDiaryAdapter,
 * paging through the IMainDiaryP presenter. The page counter rises on each success, page 1
 * replaces the list and later pages append. The isLoad flag makes onResume fetch page 0 on first
 * display and again after the post screen is opened. Comment clicks open CommentActivity for a
 * result, and the follow, like and reply values it returns are written back into the clicked
 * entry.
 */
package net.dortelio.colorgril.my;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.MyDiaryAdapter;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.FriendCircleInfo;
import net.dortelio.colorgril.diary.CommentActivity;
import net.dortelio.colorgril.diary.IssueActivity;
import net.dortelio.colorgril.diary.presenter.MainDiaryP;
import net.dortelio.colorgril.diary.presenter.ipresenter.IMainDiaryP;
import net.dortelio.colorgril.diary.view.IMainDiaryV;
import net.dortelio.colorgril.mj.ProductDetailActivity;
import net.dortelio.colorgril.pull.PullListView;

public class MyDiaryActivity extends BaseActivity implements MyDiaryAdapter.OnContentClick,IMainDiaryV {

    private PullListView mPrDiary;
    private List<FriendCircleInfo> mFriends;
    private MyDiaryAdapter mAdapter;
    private int mTotalCount;
    private int mCurrentPage;
    private View mEmptyView;
    private long mUserId;
    /**
     * True means the next onResume reloads from page 0; it starts true so that the first resume
     * loads.
     */
    private boolean isLoad = true;
    private IMainDiaryP mDiaryP;
    private FriendCircleInfo mCommentFriend;
    /**
     * Ties the request started in commentClick to the check in onActivityResult.
     */
    private final int REQUEST_CODE = 111;

    @Override
    public void initToolbar() {
        // Read once here; every diary request on this screen uses this id.
        mUserId = BeautyApplication.getInstance().getUserId_2();
        InitToolbar(R.string.my_diary, true, true, false, 0, false, 0, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_my_diary;
    }

    @Override
    public void initSuccessView() {
        findViewById(R.id.ll_issue_riary).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Set before leaving, so returning from IssueActivity triggers a reload in
                // onResume.
                isLoad = true;
                intent(MyDiaryActivity.this,IssueActivity.class);
            }
        });
        mEmptyView = findViewById(R.id.ll_empty);
        mPrDiary = (PullListView) findViewById(R.id.pv_my_diary);
        mPrDiary.setMode(PullToRefreshBase.Mode.BOTH);

        mFriends = new ArrayList<>();
        mAdapter = new MyDiaryAdapter(this, mFriends, R.layout.my_diary_item);
        mAdapter.setClick(this);
        mPrDiary.setAdapter(mAdapter);
        mPrDiary.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurrentPage = 0;
                mDiaryP.doDiaryList(mUserId, mCurrentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mDiaryP.doDiaryList(mUserId, mCurrentPage);
            }
        });
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLoad) {
            mCurrentPage = 0;
            // The presenter is created on the first resume; the refresh listeners call it, which
            // works once onResume has run.
            mDiaryP = mDiaryP == null ? new MainDiaryP(this) : mDiaryP;
            mDiaryP.doDiaryList(mUserId, mCurrentPage);
            isLoad = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            // Each extra defaults to the entry's current value, so a missing key leaves that field
            // unchanged.
            mCommentFriend.Followed = data.getBooleanExtra("followed",mCommentFriend.Followed);
            mCommentFriend.Lauded = data.getBooleanExtra("lauded",mCommentFriend.Lauded);
            mCommentFriend.LaudNum = data.getIntExtra("laudNum",mCommentFriend.LaudNum);
            mCommentFriend.ReplyNum = data.getIntExtra("replyNum",mCommentFriend.ReplyNum);
            // Follow state belongs to the author, so every loaded entry with the same UserId
            // receives the new Followed value, not just the one that was commented on.
            for (FriendCircleInfo info:mFriends) {
                if (info.UserId == mCommentFriend.UserId) {
                    info.Followed = mCommentFriend.Followed;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void initData() {

    }

    @Override
    public void productClick(long productId) {
        intent(this, ProductDetailActivity.class,productId);
    }

    @Override
    public void laudClick(FriendCircleInfo friend) {

    }

    @Override
    public void commentClick(FriendCircleInfo friend) {
        mCommentFriend = friend;
        // Remembers the entry so that onActivityResult knows which one to update.
        intentForResult(this, CommentActivity.class, REQUEST_CODE, friend.FlowId);
    }

    @Override
    public boolean JudgeIsLogin() {
        return false;
    }

    @Override
    public void InitDiarySuccess(List<FriendCircleInfo> list, int totalCount) {
        // Example: a pull-down resets the counter to 0, and the first result raises it to 1 and
        // replaces the list; the next page raises it to 2 and is appended.
        mCurrentPage++;
        mTotalCount = totalCount;
        if (mCurrentPage > 1) {
            if (list != null) {
                mFriends.addAll(list);
            }
        } else {
            mFriends.clear();
            mFriends = list == null ? mFriends : list;
        }
        mAdapter.setDatas(mFriends);
        mAdapter.notifyDataSetChanged();
        mPrDiary.setEmptyView(mEmptyView);
        // Load-more stops once the pages received reach totalCount.
        if (mCurrentPage >= totalCount) {
            mPrDiary.onLastItemVisible(false,mPrDiary.getHeight());
        } else {
            mPrDiary.onLastItemVisible(true,mPrDiary.getHeight());
        }
    }

    @Override
    public void InitFavoriteSuccess(boolean isFavorite) {

    }

    @Override
    public void InitLaudSuccess(boolean isLauded) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        // Ends the refresh indicator whichever pull direction started the request.
        mPrDiary.onRefreshComplete();
    }
}
