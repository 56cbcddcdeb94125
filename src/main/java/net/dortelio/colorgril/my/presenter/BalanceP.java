/*
 * Loads one page of balance detail records for the session user and hands them to an IBalanceV.
 * doBalanceList builds a GET request that can be filtered by date. On success the anonymous
 * WWXCallBack parses the response's Data array into AccountRebateInternal items and passes them to
 * the view with PageCount.
 */
package net.dortelio.colorgril.my.presenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.bean.AccountRebateInternal;
import net.dortelio.colorgril.my.presenter.ipresenter.IBalanceP;
import net.dortelio.colorgril.my.view.IBalanceV;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class BalanceP implements IBalanceP {

	private IBalanceV mBalanceV;

	public BalanceP(IBalanceV balanceV) {
		mBalanceV = balanceV;
	}

	@Override
	public void doBalanceList(boolean queryTime, String time, int currentPage) {
		RequestParams params = new RequestParams(ApiUser.getBalanceDetail());
		params.addBodyParameter("sessionId", BeautyApplication.getInstance()
				.getSessionId());
		// The date filter is sent only when queryTime is true; otherwise time is ignored and no
		// queryDate is sent.
		if (queryTime) {
			params.addBodyParameter("queryDate", time);
		}
		params.addBodyParameter("pageIndex", currentPage + "");
		x.http().get(params, new WWXCallBack("BalanceDetail") {
			@Override
			public void onAfterFinished() {
				mBalanceV.onLoadFinish();
			}

			@Override
			public void onAfterSuccessOk(JSONObject data) {
				mBalanceV.InitBalanceSuccess(JSONArray.parseArray(data.getString("Data"), AccountRebateInternal.class), data.getIntValue("PageCount"));
			}
		});
	}
}
