/*
 * Lists the signed-in user's agent regions under a total balance and lets the user withdraw only
 * once real-name verification has passed. The user arrives as JSON in the "data" extra, which
 * initToolbar parses. initSuccessView then sets up pull-to-refresh, the list adapter and click
 * handlers, and calls initData, which fills the header and requests the first page. doAgencyList
 * hands each response to AgencySuccess, which advances mCurrentPage, replaces or extends mInfos
 * and remembers the first region's AgentId. doRealGet refreshes mUserReal on resume and on refresh
 * until Status is 2, and onClick and showIdentityDialog route by that status.
 */
package net.dortelio.colorgril.agency;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ObservableScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.radapter.CommonViewHolder;
import net.dortelio.colorgril.adapter.radapter.RvCommonAdapter;
import net.dortelio.colorgril.api.ApiAgency;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.AgencyInfo;
import net.dortelio.colorgril.bean.User;
import net.dortelio.colorgril.bean.UserReal;
import net.dortelio.colorgril.personal.IdentifyAuthActivity;
import net.dortelio.colorgril.personal.IdentifyResultActivity;
import net.dortelio.colorgril.pull.PullScrollView;
import net.dortelio.colorgril.utils.DialogUtils;
import net.dortelio.colorgril.utils.ImageUtils;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.weight.CommonDialog;
import net.dortelio.colorgril.weight.EmptyRecyclerView;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 代理商
 */
public class AgencyActivity extends BaseActivity {

	/**
	 * Counts the pages loaded so far: refresh resets it to 0 and AgencySuccess adds one per
	 * response, so a value of 1 means only the first page is shown.
	 */
	private int mCurrentPage;
	private int mTotalCount;
	private View mEmptyView;

	private PullScrollView mPsv;
	private TextView mTvMoney;
	private TextView mTvNickname;
	private ImageView mIvHead;
	private EmptyRecyclerView mRvAgency;
	private ArrayList<AgencyInfo> mInfos;
	private RvCommonAdapter mAdapter;
	/**
	 * AgentId of the first listed region, passed to the manage screen; it stays 0 until a
	 * non-empty list has loaded.
	 */
	private long mAgentId;
	private User mUser;
	/**
	 * Latest verification record, null until RealGet succeeds. The dialog texts tie Status 0 to
	 * not yet verified, 1 to in progress and 3 to failed; any other value lets withdrawal open.
	 */
	private UserReal mUserReal;

	@Override
	public void initToolbar() {
		// mUser can end up null here, and initData fills the name and avatar only when it is not.
		mUser = JSONObject.parseObject(getIntent().getStringExtra("data"), User.class);
		InitToolbar(R.string.my_agency, true, true, false, 0, false, 0, false, false);
	}

	@Override
	public int successViewLayoutId() {
		return R.layout.activity_agency;
	}

	@Override
	public void initSuccessView() {
		mPsv = (PullScrollView) findViewById(R.id.psv_agency);
		mPsv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ObservableScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ObservableScrollView> refreshView) {
				// Restarting at page 0 makes AgencySuccess see mCurrentPage 1 and replace the list
				// instead of appending to it.
				mCurrentPage = 0;
				doAgencyList(mCurrentPage);
				// Status 2 is kept without further requests; every other state, including no
				// record yet, is fetched again.
				if (mUserReal == null || mUserReal.Status != 2) {
					doRealGet();
				}
			}
		});
		mTvMoney = (TextView) findViewById(R.id.tv_agency_total_money);
		mTvNickname = (TextView) findViewById(R.id.tv_nickname);
		mIvHead = (ImageView) findViewById(R.id.iv_head);
		findViewById(R.id.ll_agency_manager).setOnClickListener(this);
		findViewById(R.id.ll_agency_withdraw).setOnClickListener(this);

		mRvAgency = (EmptyRecyclerView) findViewById(R.id.rv_agency);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		mRvAgency.setLayoutManager(layoutManager);
		mRvAgency.setEmptyView(View.inflate(this, R.layout.layout_empty, null));
		mInfos = new ArrayList<>();
		// Each row shows area name, agent number and formatted account. The balance block opens
		// that agent's balance history, and the row's own click listener opens the area detail.
		mAdapter = new RvCommonAdapter<AgencyInfo>(this, mInfos, R.layout.listview_agency_item) {

			@Override
			public void convert(CommonViewHolder holder, final AgencyInfo info) {
				holder.setText(R.id.tv_agency_Address, info.AreaName);
				holder.setText(R.id.tv_serial_number, info.AgentNo);
				holder.setText(R.id.tv_yue_number, MyViewUtils.numberFormatPrice(info.Account));
				holder.getView(R.id.ll_yue).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						intent(AgencyActivity.this, AgencyBalanceActivity.class, info.AgentId);
					}
				});
			}

		};
		mAdapter.setOnItemClickListener(new RvCommonAdapter.onItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// position indexes mInfos, the same list AgencySuccess hands to the adapter, so
				// the row and the AgentId match.
				intent(AgencyActivity.this, AreaDetailActivity.class, mInfos.get(position).AgentId);
			}
		});
		mRvAgency.setAdapter(mAdapter);
		initData();
	}

	@Override
	public void initData() {
		//加载基础数据
		if (mUser != null) {
			mTvNickname.setText(mUser.UserName);
			ImageUtils.setCircleHeaderImage(this, mUser.HeadUrl, mIvHead);
		}
		doAgencyList(mCurrentPage);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs again after returning from the verification screens, so a changed status is picked
		// up unless it had already passed.
		if (mUserReal == null || mUserReal.Status != 2) {
			doRealGet();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_agency_manager:
			intent(this, AgencyManageActivity.class, mAgentId);
			break;
		case R.id.ll_agency_withdraw:
			// A missing record is treated the same as Status 0, so tapping withdraw before RealGet
			// answers prompts for verification.
			if (mUserReal == null || mUserReal.Status == 0) {
				showIdentityDialog("还未进行实名认证","去认证");
			} else if (mUserReal.Status == 1) {
				showIdentityDialog("实名认证进行中，查看进度？","去查看");
			} else if (mUserReal.Status == 3) {
				showIdentityDialog("实名认证失败，查看结果？","去查看");
			} else {
				intent(this, AgencyWithdrawActivity.class);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 网络请求 代理商列表信息
	 */
	private void doAgencyList(int currentPage) {
		showWaitDialog();
		RequestParams params = new RequestParams(ApiAgency.getAgentsInfo());
		params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
		// Page indexes start at 0, so the first request after a refresh sends "0".
		params.addBodyParameter("pageIndex", "" + currentPage);
		x.http().get(params, new WWXCallBack("AgentsInfo") {

			@Override
			public void onAfterSuccessOk(JSONObject data) {
				// The response carries the rows under "Data", the page count under "PageCount" and
				// the total balance under "Account".
				ArrayList<AgencyInfo> list = (ArrayList<AgencyInfo>) JSONArray.parseArray(data.getString("Data"), AgencyInfo.class);
				AgencySuccess(list, data.getIntValue("PageCount"), data.getDoubleValue("Account"));

			}

			@Override
			public void onAfterSuccessError(JSONObject data) {
			}

			@Override
			public void onAfterFinished() {
				// Closes the wait dialog opened in doAgencyList and ends the pull indicator, so a
				// failed refresh does not leave the spinner running.
				dismissWaitDialog();
				mPsv.onRefreshComplete();
			}
		});
	}

	private void AgencySuccess(ArrayList<AgencyInfo> infos, int pageCount, double money) {
		// The counter moves first, so 1 means this was page 0. For example, refresh sends 0, this
		// makes 1 and the list is replaced; the next request sends 1, this makes 2 and rows are
		// appended.
		mCurrentPage++;
		mTotalCount = pageCount;
		mTvMoney.setText(MyViewUtils.numberFormatPrice(money));
		if (mCurrentPage > 1) {
			if (infos != null) mInfos.addAll(infos);
		} else {
			mInfos.clear();
			// On the first page the old rows are cleared and the parsed list takes over when
			// present; a null list leaves the cleared, empty list in place.
			mInfos = infos != null ? infos : mInfos;
		}
		// The manage screen opens on the first area's agent, as it selects once its own list loads.
		if (!mInfos.isEmpty()) mAgentId = mInfos.get(0).AgentId;
		mAdapter.setDatas(mInfos);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取实名认证状态信息
	 */
	public void doRealGet() {
		// No wait dialog is shown; the result is only stored for later clicks on withdraw.
		RequestParams params = new RequestParams(ApiUser.RealGet());
		params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
		x.http().get(params, new WWXCallBack("RealGet") {

			@Override
			public void onAfterSuccessOk(JSONObject data) {
				UserReal user = JSON.parseObject(data.getString("Data"), UserReal.class);
				RealGetSuccess(user);
			}

			@Override
			public void onAfterFinished() {
			}
		});
	}

	public void RealGetSuccess(UserReal user) {
		this.mUserReal = user;
	}
	
	/**
	 *显示去认证的对话框
	 * 
	 */
	private void showIdentityDialog(String tipsStr,String confirmRight) {
		// The handler reads mUserReal when the button is tapped, not when the dialog was built, so
		// it follows the latest status.
		final CommonDialog commonDialog = DialogUtils.getCommonDialogTwiceConfirm(this, tipsStr, true);
		commonDialog.getButtonRight(confirmRight).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//去认证
				if (mUserReal == null || mUserReal.Status == 0) {
					intent(AgencyActivity.this, IdentifyAuthActivity.class);
				} else if (mUserReal.Status == 1) {
					// In progress opens the result screen with no message; failure passes the
					// server's Explain text to it.
					intent(false, null);
				} else if (mUserReal.Status == 3) {
					intent(true, mUserReal.Explain);
				}
				commonDialog.dismiss();
			}
		});
		commonDialog.show();
	}
	
	/**
	 * Opens the verification result screen, using the "module" extra as the failure flag; the
	 * message is attached only in the failure case.
	 */
	void intent(boolean isFail, String message) {
		Intent intent = new Intent(this, IdentifyResultActivity.class);
		intent.putExtra("module", isFail);
		if (isFail) {
			intent.putExtra("data", message);
		}
		startActivity(intent);
	}
}
