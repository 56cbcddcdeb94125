/*
 * Requests one page of agency account records and passes the parsed list and page count to
 * IAgencyBalanceV. It chooses between a per-day and a general detail endpoint, and it signals
 * onLoadFinish from onAfterFinished.
 */
package net.dortelio.colorgril.agency.presenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.agency.view.IAgencyBalanceV;
import net.dortelio.colorgril.api.ApiAgency;
import net.dortelio.colorgril.bean.AgencyAcount;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class AgencyBalanceP implements IAgencyBalanceP {

    private IAgencyBalanceV mBalanceV;

    public AgencyBalanceP(IAgencyBalanceV balanceV) {
        this.mBalanceV = balanceV;
    }

    @Override
    public void doBalanceList(boolean isShowDate, String date, long agentId, boolean isDay, int currentPage) {

        // isDay picks both the URL and the tag given to WWXCallBack, so the two always name the
        // same endpoint.
        RequestParams params = new RequestParams(isDay ? ApiAgency.getAccountDayDetail() : ApiAgency.getAccountDetail());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        if (isShowDate) {
            params.addBodyParameter("queryDate", date);
        }
        // -1 means no agent filter; for example, doBalanceList(true, d, -1, false, 3) sends
        // sessionId, queryDate=d and pageIndex=3, with no agentId.
        if (agentId != -1) {
            params.addBodyParameter("agentId", agentId + "");
        }
        params.addBodyParameter("pageIndex", currentPage + "");


        x.http().get(params, new WWXCallBack(isDay ? "AccountDayDetail" : "AccountDetail") {

            @Override
            public void onAfterFinished() {
                mBalanceV.onLoadFinish();
            }

            @Override
            public void onAfterSuccessOk(JSONObject data) {
                List<AgencyAcount> list = JSONArray.parseArray(data.getString("Data"), AgencyAcount.class);
                // getIntValue yields 0 when PageCount is missing.
                int pageCount = data.getIntValue("PageCount");
                mBalanceV.InitBalanceSuccess(list, pageCount);
            }
        });

    }
}
