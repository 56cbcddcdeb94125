/*
 * Shows the agent's withdrawal records as a list that loads one page at a time when pulled from
 * the end, with an optional single-day filter. mCurrentPage is both the pageIndex sent to the
 * server and the count of pages already received: doCashList requests it, and InitCashSuccess
 * increments it and then either replaces the list (first page) or appends to it. The toolbar's
 * right button opens a date picker: confirming filters by the chosen day, while its "全部" cancel
 * button removes the filter, and both restart at page 0.
 */
package net.dortelio.colorgril.agency;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.TimePickerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.api.ApiAgency;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.AgencyChargeAccount;
import net.dortelio.colorgril.pull.PullListView;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.utils.TimeUtil;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

/*
* 代理提现列表
*/
public class AgentCashDetailActivity
        extends BaseActivity {

    /**
     * The request adds agentId and queryDate only when this is not -1.
     */
    private long mAgentId = -1;
    private PullListView mPrCash;
    private List<AgencyChargeAccount> mCashes;
    private CommonAdapter mAdapter;
    /**
     * Zero-based page to request next; it also equals the number of pages loaded so far.
     */
    private int mCurrentPage;
    private TimePickerView mTimePV;
    /**
     * Chosen day as eight digits from getTime; it is sent only while queryTime is true or mAgentId
     * is set.
     */
    private String time;
    private boolean queryTime;
    private View mEmptyView;

    /**
     * Page count reported by the server, not a record count.
     */
    private int mTotalCount;

    @Override
    public void initToolbar() {
        InitToolbar(R.string.cash_detail,
                true,
                true,
                false,
                0,
                true,
                R.string.query,
                false,
                false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_agent_cash_detail;
    }

    @Override
    public void initSuccessView() {
        mEmptyView = findViewById(R.id.ll_empty);
        mPrCash = (PullListView) findViewById(R.id.plv_detail);
        // Pulling only from the end of the list means the gesture always loads the next page with
        // the current filter.
        mPrCash.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPrCash.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                //请求更多数据
                doCashList(queryTime, time, mCurrentPage);
            }
        });

        mCashes = new ArrayList<>();
        mAdapter = new CommonAdapter<AgencyChargeAccount>(AgentCashDetailActivity.this, mCashes,
                R.layout.cash_detail__agent_item) {
            @Override
            public void convert(ViewHolder holder, final AgencyChargeAccount cash) {

                holder.setText(R.id.tv_money, MyViewUtils.numberFormatPrice(cash.ApplyAmt));
                // CreateTime is multiplied by 1000, converting seconds to the milliseconds
                // TimeUtil expects.
                holder.setText(R.id.tv_time, "" + TimeUtil.getTimeToM2(cash.CreateTime * 1000l));

                TextView tv_state = (TextView) holder.getView(R.id.tv_status);
                //审核状态 0：未审核 1：审核通过 2：拒绝
                if (cash.ProcessFlag == 0) {
                    tv_state.setText(R.string.wait_check);
                } else if (cash.ProcessFlag == 1) {
                    //转账状态 0未转账 1正在处理中 2已转出 3已退出
                    switch (cash.TransferFlag) {
                        case 0:
                            tv_state.setText(R.string.wait_transfer_accounts);
                            break;
                        case 1:
                            tv_state.setText(R.string.deal_with_ing);
                            break;
                        case 2:
                            tv_state.setText(R.string.finished);
                            break;
                        case 3:
                            tv_state.setText(R.string.quited);
                            break;
                    }
                } else if (cash.ProcessFlag == 2) {
                    tv_state.setText(R.string.refuse);
                }
            }
        };
        mPrCash.setAdapter(mAdapter);
        initData();
    }

    @Override
    public void initData() {
        // The first load has no filter: queryTime is false, time is null and the page is 0.
        doCashList(queryTime, time, mCurrentPage);
    }

    @Override
    public void rightTvOnClick() {
        super.rightTvOnClick();
        //时间选择器
        if (mTimePV == null) {
            Calendar selectedDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            // The range runs from January 1 five years back to December 30 of next year, since
            // Calendar months start at 0.
            startDate.set(selectedDate.get(Calendar.YEAR) - 5, 0, 1);
            Calendar endDate = Calendar.getInstance();
            endDate.set(selectedDate.get(Calendar.YEAR) + 1, 11, 30);

            mTimePV = new TimePickerView.Builder(AgentCashDetailActivity.this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View view) {
                    // Before restarting at page 0, calls onLastItemVisible with true, the opposite
                    // flag to the one InitCashSuccess passes when the last page is reached.
                    mPrCash.onLastItemVisible(true, 0);

                    mCurrentPage = 0;
                    time = getTime(date);
                    queryTime = true;
                    doCashList(true, time, mCurrentPage);
                }
            }, new TimePickerView.OnTimeCancelListener() {
                @Override
                public void onTimeCancel() {
                    mPrCash.onLastItemVisible(true, 0);
                    // The cancel button is labelled "全部": it clears the filter, and time is kept
                    // but not sent because queryTime is false.
                    mCurrentPage = 0;
                    queryTime = false;
                    doCashList(false, time, mCurrentPage);
                }
            })
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setLabel("", "月", "日", "", "", "")
                    .isCenterLabel(false)
                    .setDividerColor(ContextCompat.getColor(AgentCashDetailActivity.this, R.color.main_line_color))

                    .setContentSize(15)
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .setBgColor(0xFFFFFFFF)
                    .setTitleBgColor(0xFFFFFFFF)
                    .setSubCalSize(15)

                    .setCancelText("全部")
                    .setSubmitColor(ContextCompat.getColor(AgentCashDetailActivity.this, R.color.main_color))//确定按钮文字颜色
                    .setCancelColor(ContextCompat.getColor(AgentCashDetailActivity.this, R.color.main_color))//取消按钮文字颜色
                    .setTextColorOut(ContextCompat.getColor(AgentCashDetailActivity.this, R.color.address_color))
                    .setTextColorCenter(ContextCompat.getColor(AgentCashDetailActivity.this, R.color.main_jet_black))
                    .setDecorView(null)
                    .build();

            mTimePV.show();
        } else {
            mTimePV.show();
        }
    }

    /**
     * 提现明细
     */
    public void doCashList(final boolean queryTime, String time, int currentPage) {
        showWaitDialog();
        RequestParams params = new RequestParams(ApiAgency.CashDetail());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());

        if (queryTime) {
            params.addBodyParameter("queryDate", time);
        }
        if (mAgentId != -1) {
            params.addBodyParameter("queryDate", time);
            params.addBodyParameter("agentId", "" + mAgentId);
        }
        params.addBodyParameter("pageIndex", "" + currentPage);

        x.http().get(params, new WWXCallBack("CashDetail") {
            @Override
            public void onAfterFinished() {
                // Closes the wait dialog opened above and stops the pull indicator for this
                // request.
                dismissWaitDialog();
                // 下拉刷新控件停止刷新
                mPrCash.onRefreshComplete();
            }


            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // "Data" holds this page's records and "PageCount" holds the total number of
                // pages.
                InitCashSuccess(JSONArray.parseArray(data.getString("Data"), AgencyChargeAccount.class),
                        data.getIntValue("PageCount"));
            }


        });
    }

    public void InitCashSuccess(List<AgencyChargeAccount> cashes, int totalCount) {

        // Incremented before the check, so a response to pageIndex 0 makes it 1 and replaces the
        // list, while later pages append.
        ++mCurrentPage;
        mTotalCount = totalCount;
        if (mCurrentPage > 1) {
            if (cashes != null) mCashes.addAll(cashes);
        } else {
            mCashes.clear();
            // The adapter's list is cleared first; a non-null response list then becomes the new
            // backing list, and setDatas gives it to the adapter.
            mCashes = cashes == null ? mCashes : cashes;
        }
        mAdapter.setDatas(mCashes);
        mAdapter.notifyDataSetChanged();
        mPrCash.setEmptyView(mEmptyView);

        // With PageCount 3, pages 0, 1 and 2 bring mCurrentPage to 3, so after the third page the
        // list is marked as having no more pages; PageCount 0 marks this after the first load.
        if (mCurrentPage >= totalCount) {
            mPrCash.onLastItemVisible(false, mPrCash.getHeight());
        }
    }


    private String getTime(Date date) {
        // Formats the date as eight digits (year, month, day), the form sent as queryDate.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(date);
    }
}
