/*
 * Lists the user's team members page by page and shows a level name for each member by looking it
 * up in a level list fetched first. initData requests the levels, and InitLevelSuccess stores them
 * and requests the team page at the current counter. A pull from the end loads the next page, or
 * requests the levels again if they never arrived. On its first call only, InitTeamsSuccess either
 * shows the referrer's number or makes the label open an input dialog. SetReferenceSuccess then
 * fills the label in and locks it.
 */
package net.dortelio.colorgril.my;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.User;
import net.dortelio.colorgril.bean.UserLevel;
import net.dortelio.colorgril.my.presenter.MyTeamP;
import net.dortelio.colorgril.my.presenter.ipresenter.IMyTeamP;
import net.dortelio.colorgril.my.view.IMyTeamV;
import net.dortelio.colorgril.pull.PullListView;

/**
 * @title 我的团队
 */
public class MyTeamActivity extends BaseActivity implements IMyTeamV {
    private IMyTeamP mMyTeamP;
    private PullListView mPrTeams;
    private List<User> mTeams;
    private CommonAdapter mAdapter;
    private List<UserLevel> mUserLevels;
    /**
     * Counts pages loaded; only pull-from-end is enabled and nothing resets it, so it only grows.
     */
    private int mCurrentPage = 0;
    private int mPageCount = 0;
    /**
     * Ensures the referrer label is set up only from the first team response.
     */
    private boolean isSetRefference;
    private String mInviterNo;
    private TextView mTvHierarchy, mTvNumber, mTvReference;
    private View mEmptyView;

    @Override
    public void initToolbar() {
        // Read from the "data" extra before the toolbar is built.
        mInviterNo = getIntent().getStringExtra("data");
        InitToolbar(R.string.my_team, true, true, false, 0, false, 0, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_my_team;
    }

    @Override
    public void initSuccessView() {
        mEmptyView = findViewById(R.id.ll_empty);
        mTvHierarchy = (TextView) findViewById(R.id.tv_hierarchy);
        mTvNumber = (TextView) findViewById(R.id.tv_team_number);
        mTvReference = (TextView) findViewById(R.id.tv_my_referrer);
        mPrTeams = (PullListView) findViewById(R.id.pr_team);
        mPrTeams.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPrTeams.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without levels the pull retries the level request, whose success then requests
                // the page at mCurrentPage, so teams are never fetched before levels.
                if (mUserLevels == null) {
                    mMyTeamP.doUerLevels();
                } else {
                    mMyTeamP.getTeams(mCurrentPage);
                }
            }
        });
        mTeams = new ArrayList<>();
        mAdapter = new CommonAdapter<User>(this, mTeams, R.layout.teams_item) {
            @Override
            public void convert(ViewHolder holder, User user) {
                holder.setText(R.id.tv_team_phone, user.Mobile);
                holder.setText(R.id.tv_team_name, user.UserName);
                holder.setText(R.id.tv_team_hierarchy, user.RelLevel + "");
                // Scans the levels linearly and takes the first matching LevelId; with no match or
                // no level list, tv_team_level is left unchanged.
                if (mUserLevels != null) {
                    for (UserLevel userLevel : mUserLevels) {
                        if (userLevel.LevelId == user.LevelId) {
                            holder.setText(R.id.tv_team_level, userLevel.LevelName);
                            break;
                        }
                    }
                }
            }
        };
        mPrTeams.setAdapter(mAdapter);
        initData();
    }

    @Override
    public void initData() {
        mMyTeamP = mMyTeamP == null ? new MyTeamP(this) : mMyTeamP;
        mMyTeamP.doUerLevels();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_my_referrer:
                // The text entered in the dialog's right-button action is sent to the presenter as
                // the referrer.
                showCommonDialog2(R.string.please_reference_phone, true,
                        new CommonDialogListen2() {
                            @Override
                            public void rightButtonClick(String message) {
                                mMyTeamP.setReference(message);
                            }
                        });
                break;
        }
    }

    @Override
    public void InitLevelSuccess(List<UserLevel> userLevels) {
        mUserLevels = userLevels;
        // Chains the level load into the team load; with mCurrentPage still 0 this requests the
        // first page.
        mMyTeamP.getTeams(mCurrentPage);
    }

    @Override
    public void InitTeamsSuccess(List<User> users, int pageCount, int Total, String Mobile) {
        // Same paging as the counter: after the first response it is 1 and the list is replaced,
        // and later responses append.
        mCurrentPage++;
        mPageCount = pageCount;
        mTvNumber.setText(Total + "");
        if (mCurrentPage > 1) {
            if (users != null) mTeams.addAll(users);
        } else {
            mTeams.clear();
            mTeams = users == null ? mTeams : users;
        }
        mAdapter.setDatas(mTeams);
        mAdapter.notifyDataSetChanged();
        mPrTeams.setEmptyView(mEmptyView);
        // Only the false case is signalled here, once the loaded pages reach pageCount.
        if (mCurrentPage >= mPageCount) {
            mPrTeams.onLastItemVisible(false, mPrTeams.getHeight());
        }

        // On the first response an empty Mobile makes the label clickable to open the input
        // dialog; otherwise it shows the referrer's number. Later responses skip this block.
        if (!isSetRefference) {
            if (TextUtils.isEmpty(Mobile)) {
                mTvReference.setOnClickListener(this);
            } else {
                mTvReference.setText(String.format(getString(R.string.reference), Mobile));
            }
        }
        isSetRefference = true;
        // tv_hierarchy is passed to hideView2 when the list has members and to hideView when it is
        // empty.
        if (mTeams != null && mTeams.size() != 0) {
            hideView2(mTvHierarchy);
        } else {
            hideView(mTvHierarchy);
        }
    }

    @Override
    public void SetReferenceSuccess(String Mobile) {
        mTvReference.setText(String.format(getString(R.string.reference), Mobile));
        // Disabling and removing the listener stop the input dialog from opening again once a
        // referrer is set.
        mTvReference.setEnabled(false);
        mTvReference.setOnClickListener(null);
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        mPrTeams.onRefreshComplete();
        // Also closes the referrer input dialog when a request finishes.
        dismissCommonDialog();
    }
}
