/*
 * Shows a seller's rating and a paged, pull-to-refresh list of customer comments. The fragment
 * arguments supply the seller id and the score. initView builds the score header and the list
 * adapter. doJudgesGet then requests one page at a time, and InitJudgesGetSuccess either replaces
 * the list (first page) or appends to it. mCurrentPage counts the pages loaded so far and is also
 * the next zero-based page index to request.
 */
package net.dortelio.colorgril.merchant;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.api.ApiSeller;
import net.dortelio.colorgril.base.BaseFragment2;
import net.dortelio.colorgril.bean.Comment;
import net.dortelio.colorgril.pull.PullListView;
import net.dortelio.colorgril.utils.Arith;
import net.dortelio.colorgril.utils.TimeUtil;
import net.dortelio.colorgril.weight.RatingBar;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class EvaluateFragment extends BaseFragment2 {

    private long mSellerId;
    private PullListView mPrEvas;
    private int mCurrentPage = 0;
    private int mTotalCount = 0;
    private List<Comment> mComments;
    private CommonAdapter mAdapter;
    private View mView;
    private float mPingFen;
    private TextView mTvPoint;
    private RatingBar mRatingBar;
    private View mEmptyView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must carry "data" (seller id) and "pingFen" (score); a null Bundle throws
        // here, and a missing key reads as 0.
        Bundle bundle = getArguments();
        mSellerId = bundle.getLong("data");
        mPingFen = bundle.getFloat("pingFen");
        mView = inflater.inflate(R.layout.fragment_evaluate, container, false);
        initView();
        return mView;
    }

    private void initView() {
        mRatingBar = (RatingBar) mView.findViewById(R.id.rb);
        mTvPoint = (TextView) mView.findViewById(R.id.tv_point);
        double star = Arith.round(mPingFen, 1);//只显示一位小数
        mTvPoint.setText("" + star);
        mRatingBar.setStar((float) star);

        mEmptyView = mView.findViewById(R.id.ll_empty);
        mPrEvas = (PullListView) mView.findViewById(R.id.plv_evaluate);
        mPrEvas.setMode(PullToRefreshBase.Mode.BOTH);
        mPrEvas.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 0 so the next success takes the replace branch in
                // InitJudgesGetSuccess.
                mCurrentPage = 0;
                doJudgesGet(mCurrentPage);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for mCurrentPage, which only advances on success, so a failed
                // request asks for the same page again; after pages 0 and 1 have loaded it
                // requests 2.
                doJudgesGet(mCurrentPage);
            }
        });
        mComments = new ArrayList<>();
        mAdapter = new CommonAdapter<Comment>(getActivity(), mComments, R.layout.listview_comm_item) {
            @Override
            public void convert(ViewHolder holder, Comment comm) {
                // CreateTime is multiplied by 1000L so the product is computed in long arithmetic
                // before formatting.
                holder.setText(R.id.tv_data, TimeUtil.getTimeToM2(comm.CreateTime * 1000L));
                if (comm.IsAnonymous) {
                    holder.setText(R.id.tv_name, mContext.getResources().getString(R.string.no_name));
                } else {
                    holder.setText(R.id.tv_name, comm.UserName);
                }
                RatingBar rb = (RatingBar) holder.getView(R.id.rb);
                rb.setStar(comm.JudgeLevel);
                holder.setCircleIamgeUrl(R.id.iv_head, comm.HeadUrl);
                if (comm.Content != null) {
                    holder.setText(R.id.tv_comm, comm.Content);
                } else {
                    holder.setText(R.id.tv_comm, mContext.getResources().getString(R.string.good_goods));
                }
            }
        };
        mPrEvas.setAdapter(mAdapter);
    }

    @Override
    protected void lazyFetchData() {
        // Requests page 0 without resetting mCurrentPage, so this relies on the counter still
        // being 0; otherwise the reply is appended as a later page.
        doJudgesGet(0);
    }

    private void doJudgesGet(int currentPage) {
        // Paired with onLoadFinish, which the callback's onAfterFinished calls.
        onLoadStart(true);
        RequestParams params = new RequestParams(ApiSeller.JudgesGet());
        params.addBodyParameter("pageIndex", "" + currentPage);
        params.addBodyParameter("sellerId", "" + mSellerId);
        x.http().get(params, new WWXCallBack("JudgesGet") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // Data holds the comment array and PageCount the number of pages, which
                // InitJudgesGetSuccess compares with the pages loaded.
                InitJudgesGetSuccess(JSONObject.parseArray(data.getString("Data"), Comment.class),
                        data.getIntValue("PageCount"));

            }

            @Override
            public void onAfterFinished() {
                onLoadFinish();
            }
        });
    }

    /**
     * The counter is raised first, so a value of 1 means this reply was page 0: the old list is
     * cleared and replaced by the reply (or stays empty if the reply is null); any later page is
     * appended. Example: with PageCount 2, after the second success mCurrentPage is 2 >= 2 and
     * onLastItemVisible(false, height) is called on the list.
     */
    void InitJudgesGetSuccess(List<Comment> comments, int totalCount) {
        mCurrentPage++;
        mTotalCount = totalCount;
        if (mCurrentPage > 1) {
            if (comments != null) {
                mComments.addAll(comments);
            }
        } else {
            mComments.clear();
            // After this assignment mComments and the adapter hold the reply's own list, and later
            // pages are added into it.
            mComments = comments == null ? mComments : comments;
        }
        mAdapter.setDatas(mComments);
        mAdapter.notifyDataSetChanged();
        // The empty view is attached only once a reply arrives, so it cannot show during the first
        // load.
        mPrEvas.setEmptyView(mEmptyView);
        if (mCurrentPage >= totalCount) {
            mPrEvas.onLastItemVisible(false, mPrEvas.getHeight());
        }
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        // Ends the pull-to-refresh indicator started by either pull direction.
        mPrEvas.onRefreshComplete();
    }
}
