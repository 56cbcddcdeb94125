/*
 * Lists balance change records page by page, optionally limited to one picked date.
 * initSuccessView builds the list and adapter, then initData asks the IBalanceP for page
 * mCurrentPage. Each InitBalanceSuccess reply advances the page, then either replaces the list on
 * the first page or appends to it. The toolbar's right text opens a date picker: confirming
 * restarts at page 0 with a yyyyMMdd filter, and cancel restarts without one. queryTime and time
 * are shared with the pull-up listener, so later pages keep the same filter.
 */
package net.dortelio.colorgril.my;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.AccountRebateInternal;
import net.dortelio.colorgril.my.presenter.BalanceP;
import net.dortelio.colorgril.my.presenter.ipresenter.IBalanceP;
import net.dortelio.colorgril.my.view.IBalanceV;
import net.dortelio.colorgril.pull.PullListView;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.utils.TimeUtil;

public class BalanceActivity extends BaseActivity implements IBalanceV {

    private PullListView mPrBalance;
    private List<AccountRebateInternal> mBalances;
    private CommonAdapter mAdapter;
    /**
     * Count of pages loaded so far, starting at 0; it is also the index requested next, so only a
     * successful reply moves the request forward.
     */
    private int mCurrentPage;
    private int mTotalCount;
    private IBalanceP mBalanceP;


    private View mEmptyView;
    private TimePickerView mTimePV;
    /**
     * Last picked date as yyyyMMdd; it stays null until a date is confirmed.
     */
    private String time;
    private boolean queryTime;//查询使用


    @Override
    public void initToolbar() {
        InitToolbar(R.string.my_balance_detail, true, true, false, 0, true, R.string
                .query, false, false);
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_balance;
    }

    @Override
    public void initSuccessView() {
        mEmptyView = findViewById(R.id.ll_empty);
        mPrBalance = (PullListView) findViewById(R.id.plv_balance);
        // Only pull-up from the end is enabled, so this list loads more pages but has no pull-down
        // reload.
        mPrBalance.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPrBalance.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView>
                                          refreshView) {
                // Requests the next page with the current filter. mCurrentPage advances only in
                // InitBalanceSuccess, so a failed load asks for the same page again.
                mBalanceP.doBalanceList(queryTime, time, mCurrentPage);
            }
        });
        mBalances = new ArrayList<>();
        mAdapter = new CommonAdapter<AccountRebateInternal>(this, mBalances, R.layout
                .balance_item) {
            @Override
            public void convert(ViewHolder holder, AccountRebateInternal
                    accountRebateInternal) {
                TextView tv = holder.getView(R.id.tv_balance_price);
                // Positive amounts show in the main color. Zero or negative amounts show in black
                // and are formatted from their absolute value through the sub_money string; for
                // example, -12.5 is formatted from 12.5.
                if (accountRebateInternal.ChangeAmt > 0) {
                    tv.setTextColor(mContext.getResources().getColor(R.color.main_color));
                    holder.setText(R.id.tv_balance_price, MyViewUtils.numberFormatPrice
                            (accountRebateInternal.ChangeAmt));
                } else {
                    tv.setTextColor(mContext.getResources().getColor(R.color.main_jet_black));
                    holder.setText(R.id.tv_balance_price, String.format(getString(R.string
                            .sub_money), MyViewUtils.numberFormatPrice(Math.abs
                            (accountRebateInternal.ChangeAmt))));
                }
                holder.setText(R.id.tv_balance_mark, accountRebateInternal.Explain);
                // CreateTime is scaled by 1000 in long arithmetic, so a large value cannot
                // overflow int before formatting.
                holder.setText(R.id.tv_balance_time, TimeUtil.getTimeToM2
                        (accountRebateInternal.CreateTime * 1000L) + "");
            }
        };
        mPrBalance.setAdapter(mAdapter);

        initData();

    }

    @Override
    public void initData() {
        // An existing presenter is reused, so a repeated initData does not replace it; the first
        // load sends no date filter.
        mBalanceP = mBalanceP == null ? new BalanceP(this) : mBalanceP;
        mBalanceP.doBalanceList(false, null, mCurrentPage);
    }


    /**
     * 选择日期
     */
    @Override
    public void rightTvOnClick() {
        // The picker is built once, and later taps only show it again.
        if (mTimePV == null) {
            Calendar selectedDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            // The selectable range runs from January 1 five years before this year to December 30
            // next year. Calendar months are 0-based, so 0 is January and 11 is December.
            startDate.set(selectedDate.get(Calendar.YEAR) - 5, 0, 1);
            Calendar endDate = Calendar.getInstance();
            endDate.set(selectedDate.get(Calendar.YEAR) + 1, 11, 30);

            //时间选择器
            mTimePV = new TimePickerView.Builder(this, new TimePickerView
                    .OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    // Passes true to onLastItemVisible, the opposite flag from the one
                    // InitBalanceSuccess passes on the last page, before restarting at page 0.
                    mPrBalance.onLastItemVisible(true, 0);
                    // Page 0 makes the reply take InitBalanceSuccess's replace branch instead of
                    // appending to the old filter's rows.
                    mCurrentPage = 0;
                    time = getTime(date);
                    queryTime = true;
                    mBalanceP.doBalanceList(true, time, mCurrentPage);

                }
            }, new TimePickerView
                    .OnTimeCancelListener() {
                @Override
                public void onTimeCancel() {
                    mPrBalance.onLastItemVisible(true, 0);
                    mCurrentPage = 0;
                    queryTime = false;
                    // The cancel button, labelled as all, clears the filter: time is passed along
                    // unchanged, but queryTime false marks no date query.
                    mBalanceP.doBalanceList(false, time, mCurrentPage);
                }

            }
            )
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setLabel("", "月", "日", "", "", "")
                    .isCenterLabel(false)
                    .setDividerColor(ContextCompat.getColor(this, R.color.main_line_color))
                    .setContentSize(15)
                    .setDate(selectedDate)
                    .setRangDate(startDate, endDate)
                    .setBgColor(Color.WHITE)
                    .setTitleBgColor(Color.WHITE)
                    .setSubCalSize(15)
                    .setCancelText("全部")
                    .setSubmitColor(ContextCompat.getColor(this, R.color.main_color))
                    .setCancelColor(ContextCompat.getColor(this, R.color.main_color))
                    .setTextColorOut(ContextCompat.getColor(this, R.color.address_color))
                    .setTextColorCenter(ContextCompat.getColor(this, R.color.main_jet_black))
                    .setDecorView(null)
                    .build();

            mTimePV.show();
        } else {
            mTimePV.show();
        }
    }

    /**
     * Gives year, two-digit month and two-digit day with no separators, in the default time zone.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(date);
    }

    @Override
    public void InitBalanceSuccess(List<AccountRebateInternal> datas, int totalCount) {
        // The increment comes before the check, so the first reply after a reset makes it 1 and
        // replaces the list, and later replies append.
        mCurrentPage++;
        mTotalCount = totalCount;
        if (mCurrentPage > 1) {
            if (datas != null) mBalances.addAll(datas);
        } else {
            mBalances.clear();
            // A non-null reply replaces the field outright. A null reply leaves the cleared list,
            // so the empty view shows.
            mBalances = datas == null ? mBalances : datas;
        }
        // setDatas is needed because mBalances may now be a different list object from the one the
        // adapter was built with.
        mAdapter.setDatas(mBalances);
        mAdapter.notifyDataSetChanged();
        mPrBalance.setEmptyView(mEmptyView);
        // With totalCount 3, the third successful reply makes mCurrentPage 3, and
        // onLastItemVisible gets false with the list height.
        if (mCurrentPage >= totalCount) {
            mPrBalance.onLastItemVisible(false, mPrBalance.getHeight());
        }
    }

    @Override
    public void onLoadFinish() {
        super.onLoadFinish();
        // Ends the list's refreshing state, so another pull-up can start.
        mPrBalance.onRefreshComplete();
    }
}
