/*
 * Loads one page of the session user's items for an IMyItemV. doMyItem marks the view as loading
 * and sends sessionId and pageIndex in a GET request. On success it parses the Data array into
 * UserItem beans and passes them with PageCount. It ends the loading state from onAfterFinished.
 */
package net.dortelio.colorgril.my.presenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.bean.UserItem;
import net.dortelio.colorgril.my.presenter.ipresenter.IMyItemP;
import net.dortelio.colorgril.my.view.IMyItemV;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyItemP implements IMyItemP {

	private IMyItemV mMyItemV;

	public MyItemP(IMyItemV myItemV) {
		this.mMyItemV = myItemV;
	}

	@Override
	public void doMyItem(int currentPage) {
		mMyItemV.onLoadStart(true);
		RequestParams requestParams = new RequestParams(ApiUser.MyItem());
		requestParams.addBodyParameter("sessionId",
				BeautyApplication.getInstance().getSessionId());
		// The page number is sent as text, so page 2 goes out as "2".
		requestParams.addBodyParameter("pageIndex", currentPage + "");
		x.http().get(requestParams, new WWXCallBack("MyItem") {

			@Override
			public void onAfterSuccessOk(JSONObject data) {
				mMyItemV.InitMyItemSuccess(JSONArray.parseArray(
						data.getString("Data"), UserItem.class),data.getIntValue("PageCount"));
			}

			@Override
			public void onAfterFinished() {
				mMyItemV.onLoadFinish();
			}

		});

	}

}
