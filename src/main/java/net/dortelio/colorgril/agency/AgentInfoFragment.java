/*
 * Shows one agent's state, balance and seller count by sending two independent requests when the
 * view is created, both keyed by the agent id passed in the arguments. The info request shows the
 * wait dialog and hides it when it finishes. The seller-count request runs alongside it without a
 * dialog, and either reply can arrive first.
 */
package net.dortelio.colorgril.agency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.api.ApiAgency;
import net.dortelio.colorgril.base.BaseFragment2;
import net.dortelio.colorgril.bean.AgencyInfo;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 代理信息：代理的状态、区域余额和代理的商家数
 */
public class AgentInfoFragment extends BaseFragment2 {

	private View mView;
	private TextView tv_agent_state;
	private TextView tv_agent_balance;
	private TextView tv_agent_seller_count;
	private long agentId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_agent_info, container, false);
		// The id is read from the "data" argument; if the key is absent, getLong gives 0.
		agentId = getArguments().getLong("data");
		tv_agent_state = (TextView) mView.findViewById(R.id.tv_agent_state);
		tv_agent_balance = (TextView) mView.findViewById(R.id.tv_agent_balance);
		tv_agent_seller_count = (TextView) mView.findViewById(R.id.tv_agent_seller_count);
		// The views are looked up before the requests start, since the callbacks write into them.
		doAgentInfo();
		doSellerCount();
		return mView;
	}

	private void doAgentInfo() {
		showWaitDialog();
		RequestParams params = ParamsUtils.getSessionParams(ApiAgency.getAgentinfo());
		params.addBodyParameter("agentId", agentId + "");
		x.http().get(params, new WWXCallBack("AgentInfo") {
			@Override
			public void onAfterSuccessOk(JSONObject data) {
				// The agent record is inside the reply's "Data" field. When that parses to null,
				// the labels keep their layout text.
				AgencyInfo agencyInfo = JSONObject.parseObject(data.getString("Data"), AgencyInfo.class);
				if (agencyInfo != null) {
					tv_agent_state.setText(agencyInfo.StateName);
					tv_agent_balance.setText(MyViewUtils.numberFormatPrice(agencyInfo.Account));
				}
			}

			@Override
			public void onAfterFinished() {
				// Paired with the showWaitDialog call at the start of doAgentInfo.
				dismissWaitDialog();
			}
		});
	}

	/**
	 * 商家数取商家列表第一页的TotalCount
	 */
	private void doSellerCount() {
		RequestParams params = ParamsUtils.getSessionParams(ApiAgency.Sellers());
		params.addBodyParameter("agentId", agentId + "");
		// Only the first page is asked for, since the count comes from the reply's TotalCount
		// rather than from the listed items.
		params.addBodyParameter("pageIndex", "0");
		x.http().get(params, new WWXCallBack("Sellers") {
			@Override
			public void onAfterSuccessOk(JSONObject data) {
				// getLongValue gives 0 when TotalCount is missing.
				tv_agent_seller_count.setText(String.valueOf(data.getLongValue("TotalCount")));
			}

			@Override
			public void onAfterFinished() {
			}
		});
	}
}
