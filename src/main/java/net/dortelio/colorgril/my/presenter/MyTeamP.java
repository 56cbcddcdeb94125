/*
 * Supports the team screen for an IMyTeamV: it loads the list of user levels, loads paged team
 * members, and changes the user's inviter. The two loads show the loading state before the request
 * and clear it in onAfterFinished. The level list is fetched without a session id. Successful
 * responses are read from the Data field.
 */
package net.dortelio.colorgril.my.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.bean.User;
import net.dortelio.colorgril.bean.UserLevel;
import net.dortelio.colorgril.my.presenter.ipresenter.IMyTeamP;
import net.dortelio.colorgril.my.view.IMyTeamV;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyTeamP implements IMyTeamP {

	private IMyTeamV mMyTeamV;

	public MyTeamP(IMyTeamV myTeamV) {
		this.mMyTeamV = myTeamV;
	}

	@Override
	public void doUerLevels() {
		mMyTeamV.onLoadStart(true);
		RequestParams params = new RequestParams(ApiUser.UserLevels());
		x.http().get(params, new WWXCallBack("UserLevels") {
			@Override
			public void onAfterSuccessOk(JSONObject data) {
				mMyTeamV.InitLevelSuccess(JSONObject.parseArray(data.getString("Data"), UserLevel.class));
			}

			@Override
			public void onAfterFinished() {
				mMyTeamV.onLoadFinish();
			}
		});
	}

	@Override
	public void getTeams(int currentPage) {
		mMyTeamV.onLoadStart(true);
		RequestParams params = new RequestParams(ApiUser.teamsGet());
		params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
		params.addBodyParameter("pageIndex", currentPage + "");
		x.http().get(params, new WWXCallBack("TeamsGet") {
			@Override
			public void onAfterSuccessOk(JSONObject data) {
				// Besides the members and PageCount, the view gets TotalCount and the response's
				// Message text.
				mMyTeamV.InitTeamsSuccess(JSONObject.parseArray(data.getString("Data"), User.class), data.getIntValue("PageCount"), data.getIntValue("TotalCount"), data.getString("Message"));
			}

			@Override
			public void onAfterFinished() {
				mMyTeamV.onLoadFinish();
			}
		});
	}

	@Override
	public void setReference(final String no) {
		// A null or empty number is ignored silently, with no toast and no request.
		if (TextUtils.isEmpty(no)) {
			return;
		}
		// Only 11-character values are posted; a 10-digit entry such as 1234567890 shows the error
		// toast instead.
		if (no.length() != 11) {
			WWToast.showShort(R.string.reference_no_error);
			return;
		}
		JSONObject object = new JSONObject();
		object.put("inviterNo", no);
		object.put("sessionId", BeautyApplication.getInstance().getSessionId());
		RequestParams params = ParamsUtils.getPostJsonParams(object, ApiUser.ChangeInviter());
		x.http().post(params, new WWXCallBack("ChangeInviter") {
			@Override
			public void onAfterSuccessOk(JSONObject data) {
				// If the server's Data is empty the view gets back the number the user entered;
				// otherwise it gets the server's Data string.
				mMyTeamV.SetReferenceSuccess(TextUtils.isEmpty(data.getString("Data")) ? no : data.getString("Data"));
			}

			@Override
			public void onAfterFinished() {
				mMyTeamV.onLoadFinish();
			}
		});

	}
}
