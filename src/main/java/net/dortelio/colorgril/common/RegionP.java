/*
 * Fills a three-level region picker by chaining GET requests. Each response's Data array is parsed
 * into Region objects. The position arguments decide which level list the result goes into and
 * whether another request follows. The lists stay on this presenter between the chained calls, and
 * the view gets onLoadFinish only after the last level arrives.
 */
package net.dortelio.colorgril.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.api.ApiBaseData;
import net.dortelio.colorgril.bean.Region;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class RegionP implements IRegionP {

	/** 最近一次请求返回的地区列表 */
	private List<Region> mRegions;
	/** 用来绑定到第一级的ListView上面 */
	private List<Region> options1Items = new ArrayList<>();
	/** 用来绑定到第二级的ListView上面 */
	private List<Region> options2Items = new ArrayList<>();
	/** 用来绑定到第三级的ListView上面 */
	private List<Region> options3Items = new ArrayList<>();
	private IRegionV mRegionV;

	/**
	 * @param regionV
	 *            地址接口回调
	 */
	public RegionP(IRegionV regionV) {
		mRegionV = regionV;
	}

	@Override
	public void doRegion(final String parentId, final int provincePos,
			final int cityPos) {
		RequestParams params = new RequestParams(ApiBaseData.getRegionsGet());
		// An empty parentId sends no parameter, and only that call sets options1Items below.
		if (!TextUtils.isEmpty(parentId)) {
			params.addBodyParameter("parentId", "" + parentId);
		}
		mRegionV.onLoadStart(true);
		x.http().get(params, new WWXCallBack("RegionsGet") {

			@Override
			public void onAfterSuccessOk(JSONObject data) {
				mRegions = JSON.parseArray(data.getString("Data"),
						Region.class);

				if (TextUtils.isEmpty(parentId)) {
					options1Items = mRegions;
				}
				// Example: doRegion(null, 2, 0) loads the top level and requests the children of
				// item 2 with provincePos -1. Those children go into options2Items, and their item
				// 0's children go into options3Items and reach the view. Each position must be a
				// valid index of the list just loaded.
				if (provincePos != -1) {// 当有一级对象的时候
					doRegion(mRegions.get(provincePos).Id, -1, cityPos);
				} else if (cityPos != -1) {
					options2Items = mRegions;
					doRegion(options2Items.get(0).Id, -1, -1);
				} else {
					options3Items = mRegions;
					mRegionV.RegionSuccess(options1Items, options2Items,
							options3Items);
					mRegionV.onLoadFinish();
				}
			}

			@Override
			public void onAfterFinished() {

			}
		});
	}

}
