/*
 * Shows one agent region's number, area name and join date. onCreateView inflates the layout,
 * reads agentId from the "data" argument and finds the three text views, then initValue requests
 * the agent's info with the session parameters plus agentId. The callback fills the views only
 * when the parsed info is not null.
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
import net.dortelio.colorgril.utils.TimeUtil;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 代理区域的基本信息
 */
public class AgencyInfoFragment extends BaseFragment2 {

	private View mView;
	private TextView tv_serial_num;
	private TextView tv_area_name;
	private TextView tv_join_time;
	private long agentId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_agency_detail_1, container, false);
		initToolbar();
		initSuccessView();
		return mView;
	}

	public void initToolbar() {
		// A missing "data" key reads as 0.
		agentId = getArguments().getLong("data");
	}

	public void initSuccessView() {
		tv_join_time=(TextView)mView.findViewById(R.id.tv_join_time);
		tv_serial_num=(TextView)mView.findViewById(R.id.tv_serial_num);
		tv_area_name=(TextView)mView.findViewById(R.id.tv_area_name);
		initData();
	}

	public void initData() {
		initValue();
	}

	private void initValue() {
		showWaitDialog();
		RequestParams params = ParamsUtils.getSessionParams(ApiAgency.getAgentinfo());
		params.addBodyParameter("agentId", agentId+"");
		x.http().get(params, new WWXCallBack("AgentInfo") {
			@Override
			public void onAfterSuccessOk(JSONObject data) {
				AgencyInfo agencyInfo = JSONObject.parseObject(data.getString("Data"), AgencyInfo.class);
				if (agencyInfo!=null) {
					// CreateTime is in seconds and is shown as a date only.
					tv_join_time.setText(TimeUtil.getOnlyDateToS(agencyInfo.CreateTime*1000L));
					tv_serial_num.setText(agencyInfo.AgentNo+"");
					tv_area_name.setText(agencyInfo.AreaName);
				}
			}

			@Override
			public void onAfterFinished() {
				// Closes the wait dialog opened in initValue.
				dismissWaitDialog();
			}
		});
	}
}
