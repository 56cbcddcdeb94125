/*
 * Shows a paged list of video entries and opens a video screen when an entry is tapped.
 * initSuccessView builds the list, adapter and click handler, then initData creates the presenter
 * and asks for page 0. Each InitVideosSuccess call advances mCurrentPage, replaces or extends
 * mResults, and toggles load-more by comparing loaded pages with totalCount.
 */
package net.dortelio.colorgril.home;

import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ClassAdapter;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.VideoResult;
import net.dortelio.colorgril.home.presenter.BeautyClassP;
import net.dortelio.colorgril.home.presenter.ipresenter.IBeautyClassP;
import net.dortelio.colorgril.home.view.IBeautyClassV;
import net.dortelio.colorgril.pull.PullListView;

public class BeautyClassActivity extends BaseActivity implements IBeautyClassV {

    private PullListView mPrClass;
    private List<VideoResult> mResults;
    private ClassAdapter mAdapter;
    /**
     * Count of pages loaded so far, which is also the page index sent with the next request.
     */
    private int mCurrentPage = 0;
    private int mTotalCount = 0;
    private View mEmptyView;
    private IBeautyClassP mBeautyClassP;

    @Override
    public void initToolbar() {
        InitToolbar(R.string.home_prelection, true, true, false, 0, false, 0, false, false);

    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_beauty_class;
    }

    @Override
    public void initSuccessView() {
        mEmptyView = findViewById(R.id.ll_empty);
        mPrClass = (PullListView) findViewById(R.id.pr_class);
        // With mode DISABLED the pull gestures are off, so the listener below takes effect only
        // once the mode is changed.
        mPrClass.setMode(PullToRefreshBase.Mode.DISABLED);
        mPrClass.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 0 makes the next success count as the first page, so it replaces
                // the list instead of appending to it.
                mCurrentPage = 0;
                mBeautyClassP.Videos(mCurrentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // After n successful loads mCurrentPage is n, which is the next page index still
                // to load.
                mBeautyClassP.Videos(mCurrentPage);
            }
        });
        mResults = new ArrayList<>();
        mAdapter = new ClassAdapter(this, mResults, R.layout.beauty_class_item);
        mPrClass.setAdapter(mAdapter);
        mAdapter.setDouItemClick(new ClassAdapter.DouItemClick() {
            @Override
            public void onDouItemClick(long value) {
                intent(BeautyClassActivity.this, VideoActivity.class, value);
            }
        });
        initData();
    }

    @Override
    public void initData() {
        // The presenter is created only after the adapter exists, so InitVideosSuccess can use
        // mAdapter.
        mBeautyClassP = new BeautyClassP(this);
        mBeautyClassP.Videos(mCurrentPage);
    }

    @Override
    public void InitVideosSuccess(List<VideoResult> datas, int totalCount) {
        // Trace: the first success moves 0 to 1 and takes the replace branch; the second moves 1
        // to 2 and appends.
        mCurrentPage++;
        mTotalCount = totalCount;
        if (mCurrentPage > 1) {
            if (datas != null) mResults.addAll(datas);
        } else {
            mResults.clear();
            // A null first page leaves the cleared old list, which gives an empty list.
            mResults = (datas == null ? mResults : datas);
        }
        // Needed because mResults may now be a different list object from the one the adapter was
        // built with.
        mAdapter.setDatas(mResults);
        mAdapter.notifyDataSetChanged();
        mPrClass.setEmptyView(mEmptyView);
        // For example, with totalCount 3, false is passed once the third page arrives; before
        // that, true is passed.
        if (mCurrentPage >= totalCount) {
            mPrClass.onLastItemVisible(false, mPrClass.getHeight());
        } else {
            mPrClass.onLastItemVisible(true, mPrClass.getHeight());
        }
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        // Closes the pull indicator each time the base class reports that a load has finished.
        mPrClass.onRefreshComplete();
    }
}
