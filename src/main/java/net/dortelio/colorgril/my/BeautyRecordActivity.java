/*
 * Pages through beauty records from the MyItemRec endpoint. doItemRec sends a GET with the
 * session, an optional itemNo and the page index. Its reply feeds InitMyItemSuccess, which
 * advances mCurrentPage and either replaces or appends the rows. It then compares the page count
 * with PageCount to set the list's last-item flag. Pull-down restarts at page 0, and pull-up
 * fetches page mCurrentPage.
 */
package net.dortelio.colorgril.my;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.ItemRec;
import net.dortelio.colorgril.pull.PullListView;
import net.dortelio.colorgril.utils.TimeUtil;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 美容记录列表，可按项目编号筛选
 */
public class BeautyRecordActivity extends BaseActivity {

    private PullListView mPr;
    private List<ItemRec> mRecs;
    private int mCurrentPage;
    private CommonAdapter mAdapter;
    private View mEmptyView;
    private int mTotalCount;
    private long mItemNo;

    @Override
    public void initToolbar() {
        // -1 is the value when no data extra is given, and doItemRec then leaves itemNo out of the
        // request.
        mItemNo = getIntent().getLongExtra("data", -1);
        InitToolbar(R.string.title_my_beauty_record, true, true, false, 0, false, 0, false,
                false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_beauty_record;
    }

    @Override
    public void initSuccessView() {
        mEmptyView = findViewById(R.id.ll_empty);
        mPr = (PullListView) findViewById(R.id.pr);
        // Pull-down reloads from page 0, and pull-up loads the next page.
        mPr.setMode(PullToRefreshBase.Mode.BOTH);
        mPr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 0 makes the reply take the replace branch in InitMyItemSuccess.
                mCurrentPage = 0;
                doItemRec(mCurrentPage);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                doItemRec(mCurrentPage);
            }
        });
        mRecs = new ArrayList<>();
        mAdapter = new CommonAdapter<ItemRec>(this, mRecs,
                R.layout.beauty_record_item) {
            @Override
            public void convert(ViewHolder holder, ItemRec itemRec) {
                holder.setText(R.id.tv_2, itemRec.SellerName);
                holder.setText(R.id.tv_1, itemRec.ProductName);
                // CreateTime is scaled by 1000 in long arithmetic before formatting as a date.
                holder.setText(R.id.tv_3, TimeUtil.getOnlyDateToS(itemRec.CreateTime * 1000L));
            }
        };
        mPr.setAdapter(mAdapter);
        initData();
    }

    @Override
    public void initData() {
        doItemRec(mCurrentPage);
    }

    void doItemRec(int currentPage) {
        // The wait dialog shown here is closed in onAfterFinished.
        showWaitDialog();
        RequestParams requestParams = new RequestParams(ApiUser.MyItemRec());
        requestParams.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        if (mItemNo != -1) {
            requestParams.addBodyParameter("itemNo", mItemNo + "");
        }
        // pageIndex is the 0-based count of pages already loaded.
        requestParams.addBodyParameter("pageIndex", currentPage + "");
        x.http().get(requestParams, new WWXCallBack("MyItemRec") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // The response's PageCount becomes mTotalCount for the last-page check.
                InitMyItemSuccess(JSONArray.parseArray(result.getString("Data"), ItemRec.class), result.getIntValue("PageCount"));
            }

            @Override
            public void onAfterFinished() {
                dismissWaitDialog();
                // Ends the pull indicator along with the wait dialog.
                mPr.onRefreshComplete();
            }
        });
    }

    private void InitMyItemSuccess(List<ItemRec> datas, int totalCount) {
        mCurrentPage++;
        mTotalCount = totalCount;
        if (mCurrentPage > 1) {
            if (datas != null) {
                mRecs.addAll(datas);
            }
        } else {
            mRecs.clear();
            // A non-null reply replaces the field outright; a null one leaves the cleared list, so
            // the empty view shows.
            mRecs = datas == null ? mRecs : datas;
        }
        mAdapter.setDatas(mRecs);
        mAdapter.notifyDataSetChanged();
        mPr.setEmptyView(mEmptyView);
        // With PageCount 2, the first reply makes mCurrentPage 1 and passes true, and the second
        // makes it 2 and passes false. After a pull-down reset, the first reply passes true again.
        if (mCurrentPage >= mTotalCount) {
            mPr.onLastItemVisible(false, mPr.getHeight());
        } else {
            mPr.onLastItemVisible(true, mPr.getHeight());
        }
    }
}
