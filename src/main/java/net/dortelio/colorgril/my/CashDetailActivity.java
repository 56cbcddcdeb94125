/*
 * Shows the user's withdrawal records as a paged list, which can be narrowed to a single day.
 * doCashList sends a GET with the session id, the page index and, when a day filter is on, the
 * chosen date. Its callback passes the parsed "Data" array and "PageCount" to InitCashSuccess,
 * which replaces or extends mCashes and refreshes the adapter. mCurrentPage is shared by the first
 * load, the pull-up listener and the date picker: it counts pages already loaded, so it is also
 * the zero-based index of the next page.
 */
package net.dortelio.colorgril.my;

import android.graphics.Color;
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
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.Cash;
import net.dortelio.colorgril.pull.PullListView;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.utils.TimeUtil;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class CashDetailActivity extends BaseActivity {

	private PullListView mPrCash;
	private List<Cash> mCashes;
	private CommonAdapter mAdapter;
	private int mCurrentPage;
	private int mTotalCount;
	private View mEmptyView;
	private TimePickerView mTimePV;
	private boolean queryTime;
	private String time;

	@Override
	public void initToolbar() {
		InitToolbar(R.string.cash_detail, true, true, false, 0, true, R.string.query, false,
				false);
	}

	@Override
	public int successViewLayoutId() {
		return R.layout.activity_cash_detail;
	}

	@Override
	public void initSuccessView() {
		mEmptyView = findViewById(R.id.ll_empty);
		mPrCash = (PullListView) findViewById(R.id.plv_detail);
		// Only a pull at the bottom fires onRefresh, which requests page mCurrentPage (the page
		// after those already shown) with the current filter state.
		mPrCash.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPrCash.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				doCashList(queryTime, time, mCurrentPage);
			}
		});
		mCashes = new ArrayList<Cash>();
		mAdapter = new CommonAdapter<Cash>(this, mCashes, R.layout.cash_detail_item) {
			@Override
			public void convert(ViewHolder holder, Cash cash) {
				holder.setText(R.id.tv_money, MyViewUtils.numberFormatPrice(cash.ApplyAmt));
				holder.setText(R.id.tv_mark, cash.Explain);
				// CreateTime is scaled by 1000L from seconds to milliseconds, and the long literal
				// keeps the multiplication in long arithmetic.
				holder.setText(R.id.tv_time,
						"" + TimeUtil.getTimeToM2(cash.CreateTime * 1000L));
				// ProcessFlag 0 means awaiting review and 2 means refused. Only ProcessFlag 1
				// consults TransferFlag (0 to 3), and any other value leaves the status text
				// untouched by this call.
				TextView tv_state = (TextView) holder.getView(R.id.tv_status);
				// 入账状态
				if (cash.ProcessFlag == 0) {
					tv_state.setText(R.string.wait_check);
				} else if (cash.ProcessFlag == 1) {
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
						default:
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
		doCashList(queryTime, time, mCurrentPage);
	}

	@Override
	public void rightTvOnClick() {
		super.rightTvOnClick();
		if (mTimePV == null) {
			Calendar selectedDate = Calendar.getInstance();
			Calendar startDate = Calendar.getInstance();
			// The range runs from 1 January five years before the current year to 30 December of
			// next year; Calendar months are zero-based, so 0 is January and 11 is December.
			startDate.set(selectedDate.get(Calendar.YEAR) - 5, 0, 1);
			Calendar endDate = Calendar.getInstance();
			endDate.set(selectedDate.get(Calendar.YEAR) + 1, 11, 30);
			// 时间选择器
			mTimePV = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
				@Override
				public void onTimeSelect(Date date, View v) {
					// Both listeners pass true to onLastItemVisible, the counterpart of the false
					// call InitCashSuccess makes at the last page. They then zero mCurrentPage so
					// the reply replaces the list instead of being appended.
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
					mCurrentPage = 0;
					// Cancelling drops the day filter. time keeps its old value, but doCashList
					// only sends it while queryTime is true.
					queryTime = false;
					doCashList(false, time, mCurrentPage);
				}
			}).setType(new boolean[] { true, true, true, false, false, false })
					.setLabel("", "月", "日", "", "", "").isCenterLabel(false)
					.setDividerColor(ContextCompat.getColor(this, R.color.main_line_color))
					.setContentSize(15)
					.setDate(selectedDate).setRangDate(startDate, endDate).setBgColor(Color.WHITE)
					.setTitleBgColor(Color.WHITE).setSubCalSize(15)
					.setCancelText("全部")
					.setSubmitColor(ContextCompat.getColor(this, R.color.main_color))
					.setCancelColor(ContextCompat.getColor(this, R.color.main_color))
					.setTextColorOut(
					ContextCompat.getColor(this, R.color.address_color))
					.setTextColorCenter(
					ContextCompat.getColor(this, R.color.main_jet_black))
					.setDecorView(null)
					.build();
			mTimePV.show();
		} else {
			mTimePV.show();
		}
	}

	/**
	 * 获取提现记录
	 * @param time
	 * @param currentPage
	 */
	public void doCashList(boolean queryTime, String time, int currentPage) {
		showWaitDialog();
		RequestParams params = new RequestParams(ApiUser.getTixianDes());
		params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
		if (queryTime) {
			// queryDate is the eight-digit yyyyMMdd string built by getTime.
			params.addBodyParameter("queryDate", time);
		}
		params.addBodyParameter("pageIndex", currentPage + "");
		x.http().get(params, new WWXCallBack("CashDetail") {
			@Override
			public void onAfterFinished() {
				// Closes the wait dialog opened at the start of doCashList and ends the pull-up
				// spinner once the request has finished.
				dismissWaitDialog();
				mPrCash.onRefreshComplete();
			}

			@Override
			public void onAfterSuccessOk(JSONObject data) {
				InitCashSuccess(
						JSONArray.parseArray(data.getString("Data"), Cash.class),
						data.getIntValue("PageCount"));
			}
		});
	}

	/**
	 * 成功初始化提现
	 * @param cashes
	 * @param totalCount
	 */
	public void InitCashSuccess(List<Cash> cashes, int totalCount) {
		// The increment comes before the branch, so the response to page 0 makes the count 1 and
		// replaces the list, and each later response appends. With PageCount 3, successive
		// responses move it to 1, 2 and 3, and at 3 the end-of-list call below runs.
		mCurrentPage++;
		mTotalCount = totalCount;
		if (mCurrentPage > 1) {
			if (cashes != null) {
				mCashes.addAll(cashes);
			}
		} else {
			mCashes.clear();
			// If no array came back, the cleared list is kept and the empty view shows. Otherwise
			// mCashes becomes the parsed list itself, and later pages are appended to it.
			mCashes = cashes == null ? mCashes : cashes;
		}
		mAdapter.setDatas(mCashes);
		mAdapter.notifyDataSetChanged();
		mPrCash.setEmptyView(mEmptyView);
		// totalCount is the server's page count, so it is compared with pages loaded, not items.
		if (mCurrentPage >= totalCount) {
			mPrCash.onLastItemVisible(false, mPrCash.getHeight());
		}
	}

	private String getTime(Date date) {// 可根据需要自行截取数据显示
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		return format.format(date);
	}
}
