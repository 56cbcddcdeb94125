/*
 * Lists the sellers under one of the user's agents, page by page, filtered by agent area, a
 * two-level trade category and seller status. The presenter loads the agent list first.
 * AgencySuccess picks the first agent and asks for seller page 0. Each SellersSuccess advances
 * mCurrentPage, fills the adapter and posts a message whose handler shows a toast with the total
 * count. Picking a value in one of the three filter popups updates mAgentId, mTradeId or mStatus,
 * resets mCurrentPage to 0 and requests sellers again with all three filters. Trade lists arrive
 * through TradesSuccess, which prepends an "all" row and drives the two-level category popup.
 */
package net.dortelio.colorgril.agency;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.ChoiceStateCategoryAdapter;
import net.dortelio.colorgril.adapter.ladapter.CommonAdapter;
import net.dortelio.colorgril.adapter.ladapter.ViewHolder;
import net.dortelio.colorgril.agency.presenter.AgencyManagerP;
import net.dortelio.colorgril.agency.presenter.IAgencyManagerP;
import net.dortelio.colorgril.agency.view.IAgencyManagerV;
import net.dortelio.colorgril.base.BaseActivity;
import net.dortelio.colorgril.bean.AgencyInfo;
import net.dortelio.colorgril.bean.Seller;
import net.dortelio.colorgril.bean.TradeExt;
import net.dortelio.colorgril.interfaces.PopCallBackListener;
import net.dortelio.colorgril.pull.PullListView;
import net.dortelio.colorgril.utils.DensityUtil;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.utils.TimeUtil;
import net.dortelio.colorgril.weight.CustomToast;
import net.dortelio.colorgril.weight.ErjiCategoryPop;

/**
 * 代理商商家管理
 */
public class AgencyManageActivity extends BaseActivity implements
		IAgencyManagerV {

	/**
	 * Filter labels; each shows the value currently chosen for area, trade or status.
	 */
	private TextView mTvArea, mTvIndustry, mTvState;

	private PullListView mPlv;

	private IAgencyManagerP mManagerP;

	private LinearLayout mLlSelect;

	/**
	 * The L popup picks the agent (area) and the R popup picks the status; each is built on first
	 * use and reused afterwards.
	 */
	private PopupWindow mPopupWindowL, mPopupWindowR;

	private ChoiceStateCategoryAdapter mCategoryAdapterL, mCategoryAdapterR;

	/**
	 * Agents from the presenter; null until the first non-empty load, and while null the area
	 * label and both pull gestures request agents instead of sellers.
	 */
	private List<AgencyInfo> mInfos;

	/**
	 * mTotalCount holds the total reported with the latest sellers page and is shown in the count
	 * toast.
	 */
	private long mAgentId, mTotalCount;

	/** 行业ID,父行业ID */
	private String mTradeId, mParentId;

	/**
	 * Backing list for mAdapter; replaced by the returned list on the first page and appended to
	 * on later pages.
	 */
	private List<Seller> mSellers;

	/** 商家状态筛选 */
	private int mStatus = -1;

	private CommonAdapter mAdapter;

	private MyHandler mHandler;

	/** 显示查找结果提示 */
	private final int SHOW_fIND_TOAST = 0x00;

	private CustomToast mCustomToast;

	/**
	 * Set only by a tap on the area label, so showAreaPop displays the popup then; when
	 * AgencySuccess builds the popup during the first load it stays hidden.
	 */
	private boolean isClickArea = false;

	/** 当前加载页 */
	private int mCurrentPage, mTotalPage;

	private ErjiCategoryPop mErjiCategoryPop;

	/**
	 * mTradeExts1 holds top-level trades and mTradeExts2 the children of the last chosen top-level
	 * trade; each starts with a synthetic "all" row from extartAddListHead.
	 */
	private List<TradeExt> mTradeExts1, mTradeExts2;

	/**
	 * Top-level trade whose children were last requested; its id becomes the filter when the child
	 * list's "all" row is picked.
	 */
	private TradeExt mTradeExt;

	/**
	 * True between a top-level row tap and the arrival of its children, telling showIndustryPop to
	 * switch the open popup to the child list.
	 */
	private boolean isFirstItemChecked;

	@Override
	public void initToolbar() {
		// The agency screen's first agent (-1 without an extra) until the agent list loads and
		// setAgencyInfo replaces it.
		mAgentId = getIntent().getLongExtra("data", -1L);
		InitToolbar(R.string.agency_shop, true, true, false, 0, false, 0, false, false);
	}

	@Override
	public int successViewLayoutId() {
		return R.layout.activity_agency_manage;
	}

	@Override
	public void initSuccessView() {
		mLlSelect = (LinearLayout) findViewById(R.id.ll_select);
		mTvArea = (TextView) findViewById(R.id.tv_area);
		mTvIndustry = (TextView) findViewById(R.id.tv_industry);
		mTvState = (TextView) findViewById(R.id.tv_state);
		mTvArea.setOnClickListener(this);
		mTvIndustry.setOnClickListener(this);
		mTvState.setOnClickListener(this);
		mEmptyView = findViewById(R.id.ll_empty);

		mPlv = (PullListView) findViewById(R.id.plv_agency_shop);
		mSellers = new ArrayList<Seller>();
		mAdapter = new CommonAdapter<Seller>(this, mSellers,
				R.layout.listview_seller_manage_item) {

			@Override
			public void convert(ViewHolder holder, Seller seller) {
				holder.setIamgeUrl(R.id.iv_seller_shop_img,
						seller.ShopPicture);
				holder.setText(R.id.tv_seller_name, seller.SellerName);
				holder.setText(R.id.tv_seller_address, seller.Address);
				// CreateTime is in seconds; multiplying by 1000L in long arithmetic gives
				// milliseconds, e.g. 1500000000 becomes 1500000000000 without int overflow.
				holder.setText(R.id.tv_seller_join_time,
						TimeUtil.getOnlyDateToS(seller.CreateTime * 1000L));
				TextView tvState = (TextView) holder.getView(R.id.tv_seller_auth_state);
				// Only status 1 (authenticated) marks the label selected; a code with no case
				// here, such as 4, leaves the text and selected state as they were.
				switch (seller.Status) {
				case 0:
					tvState.setText(R.string.no_auth);
					tvState.setSelected(false);
					break;
				case 1:
					tvState.setText(R.string.authed);
					tvState.setSelected(true);
					break;
				case 2:
					tvState.setText(R.string.close_business);
					tvState.setSelected(false);
					break;
				case 3:
					tvState.setText(R.string.freeze);
					tvState.setSelected(false);
					break;
				case 5:
					tvState.setText(R.string.past_due);
					tvState.setSelected(false);
					break;
				}
			}
		};
		mPlv.setAdapter(mAdapter);
		mPlv.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down restarts at page 0 so SellersSuccess replaces the list; if agents
				// never loaded, it requests them again instead.
				mCurrentPage = 0;
				if (mInfos != null)
					mManagerP.Sellers(mAgentId, mTradeId, mStatus,
							mCurrentPage);
				else
					mManagerP.doMyAgents();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-up requests page mCurrentPage, which after n successful loads equals n, the
				// next 0-based page not yet shown.
				if (mInfos != null)
					mManagerP.Sellers(mAgentId, mTradeId, mStatus,
							mCurrentPage);
				else
					mManagerP.doMyAgents();
			}

		});

		mPlv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows with id -1 are skipped; any other id is used as the index into mSellers,
				// and that seller is passed as a JSON string to MerDetailActivity.
				if (id != -1) {
					clearToast();
					intent(AgencyManageActivity.this, MerDetailActivity.class,
							JSONObject.toJSONString(mSellers.get((int) id)));
				}
			}
		});
		initData();
	}

	@Override
	public void initData() {
		mManagerP = new AgencyManagerP(this);
		mManagerP.doMyAgents();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_area:
			// The flag lets the popup open either right away or, when agents must be fetched
			// first, from AgencySuccess after the fetch.
			isClickArea = true;
			clearToast();
			if (mInfos != null)
				showAreaPop();
			else
				mManagerP.doMyAgents();
			break;
		case R.id.tv_industry:
			clearToast();
			// Root trades are always requested again (parentId null), so TradesSuccess rebuilds
			// mTradeExts1 before the popup is shown.
			mManagerP.doTrades(mAgentId, null);
			break;
		case R.id.tv_state:
			clearToast();
			showStatePop();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The count toast lives in its own window, so it is removed here as well as before
		// navigation and on back.
		clearToast();
	}

	@Override
	public void showIndustryPop() {
		// Existing popup: after a top-level tap while it is open, switch to the child list; if it
		// is closed, reopen at the root list; if it is open with no pending tap, do nothing. No
		// popup yet: create it.
		if (mErjiCategoryPop != null) {

			if (isFirstItemChecked && mErjiCategoryPop.isShow()) {// 用户点击了第一级item,且弹窗正在显示
				mErjiCategoryPop.transfer2ChildList(mTradeExts2);// 跳到子项列表
				isFirstItemChecked = false;
			} else if (!mErjiCategoryPop.isShow()) {
				mErjiCategoryPop.transfer2RootList(mTradeExts1, null);
			}

		} else {
			showSelectErJiListPop();
			isFirstItemChecked = false;
		}
	}

	/** 是否需要刷新一次请求 */
	private boolean isRequestLoading = false;

	/**
	 * 展示二级列表
	 */
	private void showSelectErJiListPop() {
		mErjiCategoryPop = new ErjiCategoryPop(this, R.layout.popup_category,
				new PopCallBackListener() {

					@Override
					public void onClickSeconditem(int position) {
						// Any second-level choice restarts paging at page 0.
						mCurrentPage = 0;
						if (position == 0) {
							// Row 0 is the child list's "all" row, so the filter becomes the
							// parent trade itself.
							try {
								if (mTradeExt != null) {
									mTradeId = mTradeExt.TradeId;
									mTvIndustry
											.setText(mTradeExt.TradeName);
									mManagerP.Sellers(mAgentId,
											mTradeId, mStatus,
											mCurrentPage);
								}
							} catch (Exception e) {
								// 没有点击上一个界面，直接点击了全部分类
							}
						} else {
							if (position < mTradeExts2.size()) {
								TradeExt child = mTradeExts2
										.get(position);
								mTradeId = child.TradeId;
								mTvIndustry.setText(child.TradeName);
								mManagerP.Sellers(mAgentId, mTradeId,
										mStatus, mCurrentPage);
							}
						}
					}

					@Override
					public void onClickFirstitem(int position) {
						// 点击的不是上次选中的项
						if (lastPosition != position) {
							// Row 0 is "all categories": clear both trade ids, close the popup and
							// reload page 0 with no trade filter.
							if (position == 0) {
								mTvIndustry
										.setText(R.string.all_sort);
								mErjiCategoryPop.disMissPop();
								mParentId = null;
								mTradeId = null;
								mCurrentPage = 0;
								mManagerP.Sellers(mAgentId, null,
										mStatus, mCurrentPage);
							} else {
								if (!isRequestLoading) {
									// Remember the parent trade and fetch its children;
									// TradesSuccess then returns with this parentId, and because
									// isFirstItemChecked is set, showIndustryPop switches to the
									// child list.
									mTradeExt = mTradeExts1
											.get(position);
									mParentId = mTradeExts1
											.get(position).TradeId;
									isFirstItemChecked = true;
									lastPosition = position;
									mManagerP.doTrades(mAgentId,
											mParentId);
								}
							}
						}
					}

					@Override
					public void onBlankSpaceClicked() {
						// 在用户点击了空白区域，重置lastPosition值
						lastPosition = -111;// 任意定值
					}
				});
		// mTradeExts2 may still be null here when only root trades have been loaded.
		mErjiCategoryPop.setDatas(mTradeExts1, mTradeExts2);
		mErjiCategoryPop.showPopupWindow(DensityUtil.getScreenWidth(this), DensityUtil.getScreenWidth(this), mLlSelect);
	}

	/**
	 * Top-level row last tapped; it starts at 0 and row 0 never updates it, so row 0 reacts only
	 * after another row or a blank-area tap has changed it.
	 */
	int lastPosition;

	@Override
	public void setAgencyInfo(AgencyInfo info) {
		// A new agent clears the parent trade but keeps mTradeId, so the current trade filter
		// carries over to the next seller request.
		this.mParentId = null;
		this.mAgentId = info.AgentId;
		this.mTvArea.setText(info.AreaName);
	}

	@Override
	public void setStatusInfo(AgencyInfo info) {
		// Status -1 means no status filter, matching the first row of doStatusData.
		this.mStatus = info.Status;
		this.mTvState.setText(info.StateName);
	}

	@Override
	public void showAreaPop() {

		// Built on the first call, which may be the hidden one from AgencySuccess; its rows are
		// fixed to mInfos as it is then.
		if (mPopupWindowL == null) {
			View inflate = View.inflate(this,
					R.layout.layout_pop_listview_alpha, null);
			ListView lv_pop = (ListView) inflate
					.findViewById(R.id.lv_category_pop_list);
			inflate.findViewById(R.id.iv_alpha_bg).setOnClickListener(this);

			lv_pop.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Picking the agent already shown does nothing and leaves the popup open;
					// otherwise reload page 0 for the new agent with the current trade and status
					// filters.
					if (mAgentId != mInfos.get((int) id).AgentId) {
						setAgencyInfo(mInfos.get((int) id));
						mCurrentPage = 0;
						mManagerP.Sellers(mAgentId, mTradeId, mStatus,
								mCurrentPage);
						mPopupWindowL.dismiss();
						mCategoryAdapterL.setSelectPos((int) id);
					}
				}
			});
			mPopupWindowL = new PopupWindow(inflate, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			mPopupWindowL.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindowL.setOutsideTouchable(true);
			mCategoryAdapterL = new ChoiceStateCategoryAdapter(this, 1);
			lv_pop.setAdapter(mCategoryAdapterL);
			mCategoryAdapterL.setDatas(mInfos);
			// Row 0 matches the agent that AgencySuccess selects first.
			mCategoryAdapterL.setSelectPos(0);
			mPopupWindowL.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
		}

		// The flag is cleared after showing, so later calls do not open the popup unless the area
		// label was tapped again.
		if (isClickArea) {
			MyViewUtils.setPopInSDK7(mPopupWindowL, mLlSelect);
			isClickArea = false;
		}
	}

	@Override
	public void showStatePop() {

		if (mPopupWindowR == null) {
			// The status rows are fixed; this final list is captured by the item listener, and the
			// row id indexes it.
			final List<AgencyInfo> agencyInfos = doStatusData();
			View inflate = View.inflate(this,
					R.layout.layout_pop_listview_alpha, null);
			ListView lv_pop = (ListView) inflate
					.findViewById(R.id.lv_category_pop_list);
			inflate.findViewById(R.id.iv_alpha_bg).setOnClickListener(this);

			lv_pop.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// As with the area popup, re-picking the current status is ignored; otherwise
					// reload from page 0.
					if (mStatus != agencyInfos.get((int) id).Status) {
						setStatusInfo(agencyInfos.get((int) id));
						mCurrentPage = 0;
						mManagerP.Sellers(mAgentId, mTradeId, mStatus,
								mCurrentPage);
						mPopupWindowR.dismiss();
						mCategoryAdapterR.setSelectPos((int) id);
					}
				}
			});
			mPopupWindowR = new PopupWindow(inflate, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, true);
			mPopupWindowR.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindowR.setOutsideTouchable(true);
			mCategoryAdapterR = new ChoiceStateCategoryAdapter(this, 2);
			lv_pop.setAdapter(mCategoryAdapterR);
			mCategoryAdapterR.setDatas(agencyInfos);
			// Row 0 (status -1) matches the initial value of mStatus.
			mCategoryAdapterR.setSelectPos(0);
			mPopupWindowR.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
				}
			});
		}

		// Unlike the area popup, this one is shown on every call.
		MyViewUtils.setPopInSDK7(mPopupWindowR, mLlSelect);
	}

	/**
	 * 设置状态的数据
	 */
	List<AgencyInfo> doStatusData() {
		List<AgencyInfo> datas = new ArrayList<AgencyInfo>();
		// The codes match those in the adapter: -1 all, 1 authenticated, 0 not authenticated, 3
		// frozen, 2 closed.
		datas.add(new AgencyInfo("全部", -1));
		datas.add(new AgencyInfo("已认证", 1));
		datas.add(new AgencyInfo("未认证", 0));
		datas.add(new AgencyInfo("冻结", 3));
		datas.add(new AgencyInfo("停业中", 2));
		return datas;
	}

	@Override
	public void AgencySuccess(List<AgencyInfo> infos, int pageCount) {
		// A null or empty agent list leaves all state unchanged, and no sellers are requested.
		if (infos == null || infos.size() == 0)
			return;
		// Only on the first non-empty load is the area popup built, hidden unless the area label
		// was tapped.
		if (mInfos == null) {
			mInfos = infos;
			showAreaPop();
		}
		mInfos = infos;
		setAgencyInfo(mInfos.get(0));
		// Loads the first agent's sellers with no trade and status -1, starting at mCurrentPage,
		// which is 0 on both the initial path and the pull-down path.
		mManagerP.Sellers(mInfos.get(0).AgentId, null, -1, mCurrentPage);
	}

	@Override
	public void SellersSuccess(List<Seller> sellers, long totalCount,
			int totalPage) {
		// mCurrentPage counts loaded pages: the first response makes it 1 and replaces the list,
		// and later ones append. With totalPage 3, the third response makes it 3, so loading more
		// on pull-up is switched off.
		mCurrentPage++;
		mTotalPage = totalPage;
		mTotalCount = totalCount;
		if (mCurrentPage > 1) {
			if (sellers != null) mSellers.addAll(sellers);
		} else {
			// The old list is emptied before the returned one is adopted; a null response keeps
			// the emptied list.
			mSellers.clear();
			mSellers = sellers == null ? mSellers : sellers;
		}
		mAdapter.setDatas(mSellers);
		mAdapter.notifyDataSetChanged();
		mPlv.setEmptyView(mEmptyView);// 初始化为没数据时显示的view

		if (mCurrentPage >= mTotalPage)
			mPlv.onLastItemVisible(false, mPlv.getHeight());
		else
			mPlv.onLastItemVisible(true, mPlv.getHeight());

		mHandler = mHandler == null ? new MyHandler() : mHandler;
		// What 0 is SHOW_fIND_TOAST, so every sellers response shows the count toast.
		mHandler.sendEmptyMessage(0);
	}

	@Override
	public void TradesSuccess(List<TradeExt> list, String parentId) {
		// An empty parentId marks root trades; any other value marks the children of that trade.
		if (TextUtils.isEmpty(parentId)) {
			mTradeExts1 = list == null ? new ArrayList<TradeExt>() : list;
			extartAddListHead(mTradeExts1, 1);
		} else {
			mTradeExts2 = list == null ? new ArrayList<TradeExt>() : list;
			extartAddListHead(mTradeExts2, 2);
		}
		showIndustryPop();
	}

	private void extartAddListHead(List<TradeExt> tradeList, int type) {
		// Sums RecCount into the synthetic head row. Rows with 3, 5 and 2 give a head of 10, and
		// the list becomes [all(10), 3, 5, 2]; the head has no TradeId.
		int totalRecCount = 0;
		for (int i = 0; i < tradeList.size(); i++) {
			totalRecCount += tradeList.get(i).RecCount;
		}
		TradeExt tradeExt = new TradeExt();
		tradeExt.TradeName = type == 1 ? "全部分类" : "全部";
		tradeExt.RecCount = totalRecCount;
		tradeList.add(0, tradeExt);
	}

	@Override
	public void onLoadFinish() {
		super.onLoadFinish();
		// Ends the pull-to-refresh indicator when the presenter reports that a load has finished.
		mPlv.onRefreshComplete();
	}

	@Override
	public void onBackPressed() {
		clearToast();
		super.onBackPressed();
	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHOW_fIND_TOAST:
				// The first call inflates the toast, offset by 84dp converted to pixels. Later
				// calls remove any shown window and then update the text, so only one count toast
				// is visible.
				if (mCustomToast == null) {
					int headAddChoiceItemH = DensityUtil.dip2px(
							AgencyManageActivity.this, 84);
					View view = View.inflate(AgencyManageActivity.this,
							R.layout.toast_layout, null);
					mCustomToast = CustomToast
							.makeText(
									AgencyManageActivity.this,
									view,
									headAddChoiceItemH,
									String.format(
											getString(R.string.query_seller_number_tips),
											mTotalCount), 3);
				} else {
					if (mCustomToast.isShow())
						CustomToast.removeWindow();
					mCustomToast
							.setText(String
									.format(getString(R.string.query_seller_number_tips),
											mTotalCount));
				}
				mCustomToast.show();
				break;
			}
		}

	}

	private void clearToast() {
		// removeWindow is called only after a toast has been created.
		if (mCustomToast != null)
			CustomToast.removeWindow();
	}

}
