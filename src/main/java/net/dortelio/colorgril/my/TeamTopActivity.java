/*
 * Shows a paged list of team members with each member's avatar, name, team size, follow state and
 * level icon, and lets a logged-in user follow or unfollow them. Every onResume resets paging and
 * asks the presenter for the level list. InitLevelSuccess stores that list for the row binder,
 * InitTeamTopSuccess appends or replaces pages, and InitFollowed redraws after a follow change.
 * Pull-down restarts from page 0, pull-up requests the next page, and onLoadFinish ends the pull
 * indicator.
 */
package net.dortelio.colorgril.my;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.TeamTop;
import net.dortelio.colorgril.bean.UserLevel;
import net.dortelio.colorgril.my.presenter.TeamTopP;
import net.dortelio.colorgril.my.presenter.ipresenter.ITeamTopP;
import net.dortelio.colorgril.my.view.ITeamTopV;
import net.dortelio.colorgril.personal.LoginActivity;
import net.dortelio.colorgril.pull.PullListView;

/**
 * 团队列表
 */

public class TeamTopActivity extends BaseActivity implements ITeamTopV {

    private PullListView mPrTeam;
    private CommonAdapter mAdapter;
    private List<TeamTop> mTeamTops;
    private List<UserLevel> mLevels;
    private View mEmptyView;
    private ITeamTopP mTeamTopP;
    //分页
    private int mCurrentPage = 0;
    private int mTotalCount = 0;


    @Override
    public void initToolbar() {
        InitToolbar(R.string.home_team, true, true, false, 0, false, 0, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_team_top;
    }

    @Override
    public void initSuccessView() {
        mEmptyView = findViewById(R.id.ll_empty);
        mPrTeam = (PullListView) findViewById(R.id.pr_team_top);
        mPrTeam.setMode(PullToRefreshBase.Mode.BOTH);
        mPrTeam.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 0 makes the next successful load count as page 1, which replaces
                // the list instead of appending to it.
                mCurrentPage = 0;
                mTeamTopP.doTeamTops(mCurrentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // mCurrentPage already holds the number of pages loaded, which is the next page
                // index to request.
                mTeamTopP.doTeamTops(mCurrentPage);
            }
        });
        mTeamTops = new ArrayList<>();
        mAdapter = new CommonAdapter<TeamTop>(this, mTeamTops, R.layout.team_top_item) {
            @Override
            public void convert(ViewHolder holder, final TeamTop teamTop) {
                holder.setCircleIamgeUrl(R.id.iv_team_top, teamTop.HeadUrl);//显示会员头像
                holder.setText(R.id.tv_team_top_name, teamTop.UserName);//用户名
                holder.setText(R.id.tv_team_top_num, String.format(getString(R.string.team_top_num), "" + teamTop.TeamSum));
                //显示关注状态
                if (teamTop.Followed) {
                    holder.setText(R.id.tv_team_top_favorite, mContext.getString(R.string.favorited));
                } else {
                    holder.setText(R.id.tv_team_top_favorite, mContext.getString(R.string.favorite));
                }
                holder.getView(R.id.tv_team_top_favorite).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A logged-out user is sent to LoginActivity instead of following.
                        if(BeautyApplication.getInstance().isLogin()){
                            mTeamTopP.doFollow(teamTop, teamTop.Followed);
                        }else{
                            intent(TeamTopActivity.this,LoginActivity.class);
                        }
                    }
                });
                // If levels have not arrived or none match, the icon view is hidden.
                View levelView = holder.getView(R.id.iv_team_top_level);
                // The visibility is reset on every bind before the search, because a reused row
                // view may still show the previous row's icon; INVISIBLE keeps the icon's space in
                // the row.
                levelView.setVisibility(View.INVISIBLE);
                if (mLevels != null) {
                    for (UserLevel level : mLevels) {
                        if (teamTop.LevelId == level.LevelId) {
                            levelView.setVisibility(View.VISIBLE);
                            holder.setCircleIamgeUrl(R.id.iv_team_top_level, level.IcoUrl);//会员级别
                            break;
                        }
                    }
                }
            }
        };
        mPrTeam.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume resets paging and refreshes levels each time the screen returns to
        // the foreground.
        initData();
    }

    @Override
    public void initData() {
        mCurrentPage = 0;
        mTeamTopP = mTeamTopP == null ? new TeamTopP(this) : mTeamTopP;
        // Only levels are requested here; rows bound before they arrive show no level icon until
        // their next bind.
        mTeamTopP.doUerLevels();
    }

    @Override
    public void InitLevelSuccess(List<UserLevel> userLevels) {
        // The list is stored without notifying the adapter, so existing rows pick up level icons
        // only at their next bind.
        this.mLevels = userLevels;
    }

    @Override
    public void InitTeamTopSuccess(List<TeamTop> teamTops, int totalCount) {
        // Example with totalCount 2: the first success makes the counter 1, replaces the list and
        // keeps loading enabled; the second makes it 2, appends, and switches further loading off.
        ++mCurrentPage;
        mTotalCount = totalCount;
        if (mCurrentPage > 1) {
            if (teamTops != null) mTeamTops.addAll(teamTops);
        } else {
            mTeamTops.clear();
            // After a reset the list reference may switch to the presenter's list, so setDatas
            // hands the current one to the adapter.
            mTeamTops = teamTops == null ? mTeamTops : teamTops;
        }
        mAdapter.setDatas(mTeamTops);
        mAdapter.notifyDataSetChanged();
        mPrTeam.setEmptyView(mEmptyView);
        if (mCurrentPage >= totalCount) {//已加载到最后一页
            mPrTeam.onLastItemVisible(false, mPrTeam.getHeight());
        } else {
            mPrTeam.onLastItemVisible(true, mPrTeam.getHeight());
        }

    }

    @Override
    public void InitFollowed() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        mPrTeam.onRefreshComplete();
    }


}
