/*
 * Shows delivery tracking for one order: the order id arrives in the long "data" extra, initData
 * fetches that order's log with the session id and fills in the status text, the delivery company
 * name and icon, and a list of timestamped log entries. initSuccessView builds the views and
 * adapter before calling initData, so the callback can fill them in directly.
 */
package net.dortelio.colorgril.order;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.radapter.CommonViewHolder;
import net.dortelio.colorgril.adapter.radapter.RvCommonAdapter;
import net.dortelio.colorgril.api.ApiShop;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.Logs;
import net.dortelio.colorgril.bean.ShopOrderLog;
import net.dortelio.colorgril.utils.ImageUtils;
import net.dortelio.colorgril.utils.TimeUtil;
import net.dortelio.colorgril.weight.EmptyRecyclerView;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class FollowDeliverActivity extends BaseActivity {
    private ImageView mIvFollow;
    private TextView mTvCompany;
    private TextView mTvStatu;
    private EmptyRecyclerView mRvFollow;
    private RvCommonAdapter mAdapter;
    private List<Logs> mLogs;
    private View mEmptyView;
    /**
     * Stays -1 when the extra is missing, and is then sent to the server as "-1".
     */
    private long mOrderId;      //当前订单Id

    @Override
    public void initToolbar() {
        mOrderId = getIntent().getLongExtra("data", -1);
        InitToolbar(R.string.follow_deliver_detail, true, true, false, 0, false, 0, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_follow_deliver;
    }

    @Override
    public void initSuccessView() {
        mEmptyView = View.inflate(this, R.layout.layout_empty, null);
        mIvFollow = (ImageView) findViewById(R.id.iv_post);
        mTvCompany = (TextView) findViewById(R.id.tv_post_company);
        mTvStatu = (TextView) findViewById(R.id.tv_post_state);
        mRvFollow = (EmptyRecyclerView) findViewById(R.id.rv_follow);
        mRvFollow.setLayoutManager(new LinearLayoutManager(this));
        mLogs = new ArrayList<>();
        mAdapter = new RvCommonAdapter<Logs>(this, mLogs, R.layout.follow_deliver_item) {
            @Override
            public void convert(CommonViewHolder holder, Logs logs) {
                // CreateTime is in seconds and is widened to milliseconds, for example 1500000000
                // becomes 1500000000000; the long literal keeps the multiply from overflowing int.
                holder.setText(R.id.tv_follow_time, TimeUtil.getOnlyTimeToS(logs.CreateTime * 1000L));
                holder.setText(R.id.tv_follow_date, TimeUtil.getOnlyDateToS(logs.CreateTime * 1000L));
                holder.setText(R.id.tv_follow_content, logs.Explain);
            }
        };
        mRvFollow.setAdapter(mAdapter);
        initData();
    }

    @Override
    public void initData() {
        RequestParams params = new RequestParams(ApiShop.OrderLog());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        params.addBodyParameter("orderId", "" + mOrderId);
        x.http().get(params, new WWXCallBack("OrderLog") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                // Only the "Data" member of the response is parsed; a null result leaves the views
                // as they were.
                ShopOrderLog shopOrderLog = JSONObject.parseObject(result.getString("Data"), ShopOrderLog.class);
                if (shopOrderLog != null) {
                    mTvStatu.setText(String.format(getString(R.string.follow_statu), shopOrderLog.Status));
                    mTvCompany.setText(String.format(getString(R.string.follow_company), shopOrderLog.DeliverName));
                    // A missing Logs array keeps the current list rather than passing null to the
                    // adapter.
                    mLogs = shopOrderLog.Logs == null ? mLogs : shopOrderLog.Logs;
                    mAdapter.setDatas(mLogs);
                    ImageUtils.setCommonImage(FollowDeliverActivity.this, shopOrderLog.DeliverName, mIvFollow);
                    mAdapter.notifyDataSetChanged();
                }
                // Set even when parsing gave null, so an empty or unreadable reply falls back to
                // the empty view.
                mRvFollow.setEmptyView(mEmptyView);
            }

            @Override
            public void onAfterFinished() {
                // Runs after the request ends, so the wait dialog is cleared on success and on
                // error.
                dismissWaitDialog();
            }
        });
    }
}
