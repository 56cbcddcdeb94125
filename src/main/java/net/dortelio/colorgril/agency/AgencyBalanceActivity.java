/*
 * Shows an agent's balance history in two modes of one activity: a daily summary (module true)
 * with each day's total and record count, and one day's individual records (module false). Tapping
 * a summary row starts this same activity in detail mode for that row's date. Every load goes
 * through the AgencyBalanceP presenter with the query flag, time, agent id, mode and page, and
 * results come back through InitBalanceSuccess. Pulling from the end loads the next page. The
 * toolbar's right button opens a picker that filters by month in summary mode or by day in detail
 * mode; its "全部" cancel button drops the filter.
 */
package net.dortelio.colorgril.agency;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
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
import net.dortelio.colorgril.agency.presenter.AgencyBalanceP;
import net.dortelio.colorgril.agency.presenter.IAgencyBalanceP;
import net.dortelio.colorgril.agency.view.IAgencyBalanceV;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.AgencyAcount;
import net.dortelio.colorgril.pull.PullListView;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.utils.TimeUtil;

/**
 * 代理商余额
 */
public class AgencyBalanceActivity extends BaseActivity implements IAgencyBalanceV {

	private int mCurrentPage;
	private int mTotalCount;
	private View mEmptyView;

	private PullListView mPrBalance;
	private List<AgencyAcount> mBalances;
	private CommonAdapter mAdapter;
	private IAgencyBalanceP mBalanceP;
	private long mAgentId;
	/** 是否是按天汇总的列表（否则为某天的具体明细） */
	private boolean mIsDayDetail = true;
	private TimePickerView mTimePV;

	private String time;
	private boolean queryTime;

	@Override
	public void initToolbar() {
		// -1 marks that no agent id was passed.
		mAgentId = getIntent().getLongExtra("data", -1l);
		mIsDayDetail = getIntent().getBooleanExtra("module", true);
		// A date passed from a summary row has its dashes stripped and turns on the time filter
		// from the very first load.
		time = getIntent().getStringExtra("date");
		if (!TextUtils.isEmpty(time)) {
			time = time.replace("-", "");
			queryTime = true;
		}
		InitToolbar(R.string.my_balance_detail, true, true, false, 0, true, R.string.query, false, false);
	}

	@Override
	public int successViewLayoutId() {
		return R.layout.activity_balance;
	}

	@Override
	public void initSuccessView() {
		mEmptyView = findViewById(R.id.ll_empty);
		mPrBalance = (PullListView) findViewById(R.id.plv_balance);
		// Only pulling from the end is enabled, so a pull always asks for the next page using
		// mCurrentPage as its index.
		mPrBalance.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPrBalance.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				mBalanceP.doBalanceList(queryTime, time, mAgentId, mIsDayDetail, mCurrentPage);
			}
		});
		mBalances = new ArrayList<>();
		mAdapter = new CommonAdapter<AgencyAcount>(this, mBalances, R.layout.balance_item) {

			@Override
			public void convert(ViewHolder holder, AgencyAcount balance) {
				// Summary rows show the day's total Account and record count; detail rows show the
				// signed ChangeAmt, the order id and the record time.
				if (mIsDayDetail) {
					TextView view = (TextView) holder.getView(R.id.tv_balance_price);

					holder.setText(R.id.tv_balance_price, MyViewUtils.numberFormatPrice(balance.Account));
					holder.setText(R.id.tv_balance_mark, String.format(getString(R.string.pen_number), balance.RecCount));
					holder.setText(R.id.tv_balance_time, balance.CreateDate);
				} else {
					TextView tvChange = (TextView) holder.getView(R.id.tv_balance_price);
					// Zero counts as an outgoing amount: it is shown in black using the sub_money
					// format around the absolute value.
					if (balance.ChangeAmt > 0) {
						tvChange.setTextColor(mContext.getResources().getColor(R.color.main_color));
						holder.setText(R.id.tv_balance_price, MyViewUtils.numberFormatPrice(balance.ChangeAmt));
					} else {
						tvChange.setTextColor(mContext.getResources().getColor(R.color.main_jet_black));
						holder.setText(R.id.tv_balance_price, String.format(getString(R.string.sub_money), MyViewUtils.numberFormatPrice(Math.abs(balance.ChangeAmt))));
					}
					holder.setText(R.id.tv_balance_mark, String.format(getString(R.string.order_id), balance.BusId));
					// CreateTime is in seconds; multiplying by 1000L gives milliseconds as a long.
					holder.setText(R.id.tv_balance_time, TimeUtil.getOnlyDateToS(balance.CreateTime * 1000L));
				}
			}
		};
		mPrBalance.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mIsDayDetail) {
					Intent intent = new Intent(AgencyBalanceActivity.this, AgencyBalanceActivity.class);
					intent.putExtra("module", false);
					intent.putExtra("data", mAgentId);
					// The tapped row's CreateDate becomes the detail screen's filter, and module
					// false switches that screen to per-record rows.
					intent.putExtra("date", mBalances.get((int) id).CreateDate);
					startActivity(intent);
				}
			}
		});
		mPrBalance.setAdapter(mAdapter);
		initData();
	}

	@Override
	public void initData() {
		// The presenter is created once and reused by later initData calls.
		mBalanceP = mBalanceP == null ? new AgencyBalanceP(this) : mBalanceP;
		mBalanceP.doBalanceList(queryTime, time, mAgentId, mIsDayDetail, mCurrentPage);
	}

	@Override
	public void rightTvOnClick() {
		if (mTimePV == null) {
			Calendar selectedDate = Calendar.getInstance();// 系统当前时间
			Calendar startDate = Calendar.getInstance();
			// Picker range runs from 1 January five years back to 30 December of next year (months
			// are zero-based, so 0 is January and 11 is December).
			startDate.set(selectedDate.get(Calendar.YEAR) - 5, 0, 1);
			Calendar endDate = Calendar.getInstance();
			endDate.set(selectedDate.get(Calendar.YEAR) + 1, 11, 30);
			// The setType flags show year and month, plus the day column only in detail mode,
			// matching the pattern getTime uses.
			mTimePV = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {

				@Override
				public void onTimeSelect(Date date, View v) {//选中事件回调
					mPrBalance.onLastItemVisible(true, 0);
					// Any new choice restarts at page 0 so the next result replaces the list
					// instead of extending it.
					mCurrentPage = 0;
					time = getTime(date);
					queryTime = true;
					mBalanceP.doBalanceList(true, time, mAgentId, mIsDayDetail, mCurrentPage);
				}
			}, new TimePickerView.OnTimeCancelListener() {

				@Override
				public void onTimeCancel() {
					mPrBalance.onLastItemVisible(true, 0);
					mCurrentPage = 0;
					// Cancel keeps the last time string but sends false, so later pulls also load
					// unfiltered.
					queryTime = false;
					mBalanceP.doBalanceList(false, time, mAgentId, mIsDayDetail, mCurrentPage);
				}
			}).setType(new boolean[] { true, true, mIsDayDetail ? false : true, false, false, false }).setLabel("", "月", "日", "", "", "").isCenterLabel(false)
					.setDividerColor(ContextCompat.getColor(this, R.color.main_line_color)).setContentSize(15).setDate(selectedDate).setRangDate(startDate, endDate).setBgColor(Color.WHITE)
					.setTitleBgColor(Color.WHITE).setSubCalSize(15).setCancelText("全部").setSubmitColor(ContextCompat.getColor(this, R.color.main_color))
					.setCancelColor(ContextCompat.getColor(this, R.color.main_color)).setTextColorOut(ContextCompat.getColor(this, R.color.address_color))
					.setTextColorCenter(ContextCompat.getColor(this, R.color.main_jet_black)).setDecorView(null).build();
			mTimePV.show();
		} else {
			mTimePV.show();
		}
	}

	/**
	 * 根据选择的时间转化成查询需要的时间字符串
	 */
	private String getTime(Date date) {
		SimpleDateFormat format = null;
		if (mIsDayDetail) {
			// Summary mode filters a whole month as six digits; detail mode filters one day as
			// eight digits.
			format = new SimpleDateFormat("yyyyMM");
		} else {
			format = new SimpleDateFormat("yyyyMMdd");
		}
		return format.format(date);
	}

	@Override
	public void InitBalanceSuccess(List<AgencyAcount> balances, int totalCount) {
		// Same paging rule as the list screen: the counter moves first, so 1 means replace and
		// anything higher means append.
		mCurrentPage++;
		mTotalCount = totalCount;
		if (mCurrentPage > 1) {
			if (balances != null) mBalances.addAll(balances);
		} else {
			mBalances.clear();
			mBalances = balances != null ? balances : mBalances;
		}
		mAdapter.setDatas(mBalances);
		mAdapter.notifyDataSetChanged();
		mPrBalance.setEmptyView(mEmptyView);
		// totalCount is compared with pages loaded, so it acts as a page count. For example, with
		// totalCount 3 the third response calls onLastItemVisible(false, ...), and the picker
		// handlers call it with true before reloading.
		if (mCurrentPage >= totalCount) {
			mPrBalance.onLastItemVisible(false, mPrBalance.getHeight());
		}
	}

	@Override
	public void onLoadFinish() {
		super.onLoadFinish();
		// Ends the pull indicator after each load started by a pull or by the picker.
		mPrBalance.onRefreshComplete();
	}
}
