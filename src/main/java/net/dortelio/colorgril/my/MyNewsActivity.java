/*
 * Message centre screen with three entries, each opening a different screen, and two unread-count
 * badges. The presenter re-fetches both counts on every onResume, so the badges update whenever
 * the screen becomes visible again. It then reports each count through MessageInfoSuccess or
 * InterationMessageInfoSuccess, which show or hide the matching badge.
 */
package net.dortelio.colorgril.my;

import android.view.View;
import android.widget.TextView;

import net.dortelio.colorgril.EmptyActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.my.presenter.MyNewsP;
import net.dortelio.colorgril.my.presenter.ipresenter.IMyNewsP;
import net.dortelio.colorgril.my.view.IMyNewsV;

/**
 * @title 我的消息
 */
public class MyNewsActivity extends BaseActivity implements IMyNewsV {
    private IMyNewsP mNewsP;
    private TextView mTvNewsCount, mTvInterationCount;

    @Override
    public void initToolbar() {
        InitToolbar(R.string.title_my_news, true, true, false, 0, false, 0, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_my_news;
    }

    @Override
    public void initSuccessView() {
        // The activity is the click listener for all three entries; onClick forwards to the base
        // class first, then routes by view id.
        findViewById(R.id.rl_interaction).setOnClickListener(this);
        findViewById(R.id.rl_notice).setOnClickListener(this);
        findViewById(R.id.rl_news).setOnClickListener(this);
        mTvNewsCount = (TextView) findViewById(R.id.tv_news_count);
        mTvInterationCount = (TextView) findViewById(R.id.tv_interaction_count);
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in the empty initData refreshes the counts each time the user
        // comes back from a detail screen.
        mNewsP = mNewsP == null ? new MyNewsP(this) : mNewsP;
        mNewsP.getMessageInfo();
        mNewsP.getInterationMessageInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_interaction:
                intent(this, InteractionActivity.class);
                break;
            case R.id.rl_notice:
                // The helper's trailing argument passes a value along to the started screen; here
                // 3 for the notice entry and 2 for the news entry.
                intent(this, EmptyActivity.class, 3);
                break;
            case R.id.rl_news:
                intent(this, NoticeActivity.class, 2);
                break;
        }
    }

    @Override
    public void MessageInfoSuccess(int NoReadCount) {
        // Zero hides the badge; counts of 100 or more show as "99", e.g. 150 shows 99, while 42
        // shows 42.
        if (NoReadCount != 0) {
            mTvNewsCount.setVisibility(View.VISIBLE);
            mTvNewsCount.setText(NoReadCount < 100 ? "" + NoReadCount : "99");
        } else {
            mTvNewsCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void InterationMessageInfoSuccess(int NoReadCount) {
        // Same badge rule as MessageInfoSuccess, applied to the interaction count.
        if (NoReadCount != 0) {
            mTvInterationCount.setVisibility(View.VISIBLE);
            mTvInterationCount.setText(NoReadCount < 100 ? "" + NoReadCount : "99");
        } else {
            mTvInterationCount.setVisibility(View.GONE);
        }
    }
}
