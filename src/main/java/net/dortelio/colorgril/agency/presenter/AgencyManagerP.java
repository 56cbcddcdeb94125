/*
 * Loads agency-management data for IAgencyManagerV: the user's agents, a filtered and paged seller
 * list, and one level of the trade tree. Each request calls onLoadStart(true) on the view and
 * sends a GET through xUtils with a WWXCallBack named after the endpoint. It then hands the
 * fastjson-parsed Data list, plus any paging numbers, to a success method and calls onLoadFinish
 * from onAfterFinished. The view is the only state the methods share.
 */
package net.dortelio.colorgril.agency.presenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.agency.view.IAgencyManagerV;
import net.dortelio.colorgril.api.ApiAgency;
import net.dortelio.colorgril.bean.AgencyInfo;
import net.dortelio.colorgril.bean.Seller;
import net.dortelio.colorgril.bean.TradeExt;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class AgencyManagerP implements IAgencyManagerP {

    private IAgencyManagerV mManagerV;

    public AgencyManagerP(IAgencyManagerV managerV) {
        this.mManagerV = managerV;
    }

    /**
     * 我的代理商
     */
    @Override
    public void doMyAgents() {
        mManagerV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiAgency.getAgentsInfo());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        x.http().get(params, new WWXCallBack("AgentsInfo") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // PageCount falls back to 0 through getIntValue when the response lacks it.
                List<AgencyInfo> list = JSONArray.parseArray(data.getString("Data"), AgencyInfo.class);
                int pageCount = data.getIntValue("PageCount");
                mManagerV.AgencySuccess((ArrayList<AgencyInfo>) list, pageCount);
            }

            @Override
            public void onAfterSuccessError(JSONObject data) {

            }

            @Override
            public void onAfterFinished() {
                mManagerV.onLoadFinish();
            }
        });

    }

    @Override
    public void Sellers(long agentId, String tradeId, int status, int currentPage) {

        RequestParams params = ParamsUtils.getSessionParams(ApiAgency.Sellers());
        if (agentId != -1) {
            params.addBodyParameter("agentId", agentId + "");
        }
        if (tradeId != null) {
            params.addBodyParameter("tradeId", tradeId);
        }
        if (status != -1) {
            params.addBodyParameter("status", status + "");
        }
        params.addBodyParameter("pageIndex", currentPage + "");
        mManagerV.onLoadStart(true);
        x.http().get(params, new WWXCallBack("Sellers") {


            @Override
            public void onAfterSuccessOk(JSONObject data) {

                List<Seller> list = JSONArray.parseArray(data.getString("Data"), Seller.class);
                // TotalCount is read as a long and PageCount as an int, and both go to
                // SellersSuccess with the list.
                long totalCount = data.getLongValue("TotalCount");
                int pageCount = data.getIntValue("PageCount");
                mManagerV.SellersSuccess(list, totalCount, pageCount);
            }

            @Override
            public void onAfterFinished() {
                mManagerV.onLoadFinish();
            }
        });

    }

    /**
     * 行业列表
     *
     * @param agentId  代理商Id
     * @param parentId 父级Id 为null 则获取一级行业
     */
    @Override
    public void doTrades(final long agentId, final String parentId) {
        mManagerV.onLoadStart(true);
        RequestParams params = ParamsUtils.getSessionParams(ApiAgency.Trades());
        // agentId is always sent here, -1 included, while parentId is added only when non-null.
        params.addBodyParameter("agentId", agentId + "");
        if (parentId != null) {
            params.addBodyParameter("parentId", parentId);
        }
        x.http().get(params, new WWXCallBack("Trades") {

            @Override
            public void onAfterSuccessOk(JSONObject data) {
                List<TradeExt> tradeList = JSONObject.parseArray(data.getString("Data"), TradeExt.class);
                // The same parentId that was sent is passed back with the list, null for the top
                // level.
                mManagerV.TradesSuccess(tradeList, parentId);
            }

            @Override
            public void onAfterFinished() {
                mManagerV.onLoadFinish();
            }
        });

    }

}
