/*
 * Presenter for the personal page. It gathers profile data through separate session-based requests
 * and pushes each result to an IPersonalV. InitData starts six of them at once. When getUserInfo
 * succeeds, it caches the name, avatar and user id in SharedPreferenceUtils and then chains the
 * account and level requests, so those two run only after user info arrives. Loading is opened by
 * InitData, doUerLevels and getAboutUsUrl, and it is closed in several callbacks.
 */
package net.dortelio.colorgril.main.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiFriend;
import net.dortelio.colorgril.api.ApiShop;
import net.dortelio.colorgril.api.ApiTrade;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.api.ApiVariable;
import net.dortelio.colorgril.bean.AccountInfo;
import net.dortelio.colorgril.bean.User;
import net.dortelio.colorgril.bean.UserLevel;
import net.dortelio.colorgril.bean.UserReal;
import net.dortelio.colorgril.main.IView.IPersonalV;
import net.dortelio.colorgril.main.presenter.ipresenter.IPersonalP;
import net.dortelio.colorgril.utils.SharedPreferenceUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class PersonalP implements IPersonalP {
    private IPersonalV mPersonalV;
    /**
     * Last User parsed by getUserInfo, and null until that request succeeds.
     */
    private User user;
    /**
     * Raw Data string from the same getUserInfo response.
     */
    private String userJson;

    public PersonalP(IPersonalV personalV) {
        mPersonalV = personalV;
    }

    @Override
    public void InitData() {
        // A single onLoadStart here. The callbacks of getUserInfo and of both order-count requests
        // each call onLoadFinish.
        mPersonalV.onLoadStart(true);
        // These six requests are issued without waiting for each other, so replies may arrive in
        // any order.
        doRealGet();
        getUserInfo();
        getSellerStatus();
        getMessageInfo();
        doMerOrderStatusCount();
        doShopOrderStatusCount();
    }

    @Override
    public void getUserInfo() {
        RequestParams params = new RequestParams(ApiUser.getUserInfo());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        x.http().get(params, new WWXCallBack("InfoGet") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // The raw string is kept before parsing, and both come from the same Data field.
                userJson = data.getString("Data");
                user = JSON.parseObject(data.getString("Data"), User.class);
                // The preferences are written before the view is notified, so code reading them
                // inside UerInfoSuccess sees the new values.
                SharedPreferenceUtils.getInstance().saveNickname(user.UserName);
                SharedPreferenceUtils.getInstance().saveHeadUrl(user.HeadUrl);
                SharedPreferenceUtils.getInstance().saveUserId(user.UserId);
                mPersonalV.UerInfoSuccess(user);
                // Account info and levels follow only a successful user fetch. If it fails,
                // neither one is requested.
                getAccountInfo();
                doUerLevels();
            }

            @Override
            public void onAfterFinished() {
                mPersonalV.onLoadFinish();
            }
        });
    }

    @Override
    public void getAccountInfo() {
        RequestParams params = new RequestParams(ApiUser.getAccountInfo());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        x.http().get(params, new WWXCallBack("AccountGet") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                mPersonalV.AccountGetSuccess(JSON.parseObject(data.getString("Data"), AccountInfo.class));
            }

            @Override
            public void onAfterFinished() {
            }
        });
    }

    @Override
    public void getMessageInfo() {
        // The count comes from ApiFriend.NotifyCount, a different endpoint from the
        // ApiUser.getMessageCount that HomeP uses.
        RequestParams params = new RequestParams(ApiFriend.NotifyCount());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        x.http().get(params, new WWXCallBack("NotifyCount") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                mPersonalV.MessageInfoSuccess(data.getIntValue("Data"));
            }

            @Override
            public void onAfterFinished() {
            }
        });
    }


    @Override
    public void getSellerStatus() {
        RequestParams params = new RequestParams(ApiUser.SellerStatus());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        x.http().get(params, new WWXCallBack("SellerStatus") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // The status is read from Data with getLong.
                mPersonalV.InitSellerStatusSuccess(data.getLong("Data"));
            }

            @Override
            public void onAfterFinished() {
            }
        });
    }


    @Override
    public void doUerLevels() {
        // Opens its own loading state and sends no sessionId with the level request.
        mPersonalV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser.UserLevels());
        x.http().get(params, new WWXCallBack("UserLevels") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                mPersonalV.InitLevelSuccess(JSONObject.parseArray(data.getString("Data"), UserLevel.class));
            }

            @Override
            public void onAfterFinished() {
                mPersonalV.onLoadFinish();
            }
        });
    }

    @Override
    public void doMerOrderStatusCount() {
        RequestParams params = new RequestParams(ApiTrade.OrderStatusCount());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        // Asks for statuses 0, 1 and 2 as one comma-separated value. Data is parsed as a list of
        // Long counts.
        params.addBodyParameter("status", "0,1,2");
        x.http().get(params, new WWXCallBack("OrderStatusCount") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                List<Long> list = JSONArray.parseArray(data.getString("Data"), Long.class);
                mPersonalV.InitMerOrderStatusCountSuccess(list);
            }

            @Override
            public void onAfterFinished() {
                mPersonalV.onLoadFinish();
            }
        });
    }

    @Override
    public void doShopOrderStatusCount() {
        RequestParams params = new RequestParams(ApiShop.OrderStatusCount());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        // Shop orders go to ApiShop and cover four statuses, 0 to 3, where merchant orders cover
        // three.
        params.addBodyParameter("status", "0,1,2,3");
        x.http().get(params, new WWXCallBack("OrderStatusCount") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                List<Long> list = JSONArray.parseArray(data.getString("Data"), Long.class);
                mPersonalV.InitShopOrderStatusCountSuccess(list);
            }

            @Override
            public void onAfterFinished() {
                mPersonalV.onLoadFinish();
            }
        });
    }

    @Override
    public void getAboutUsUrl() {
        // Not called by InitData. It opens its own loading state, which onAfterFinished closes.
        mPersonalV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiVariable.AboutUs());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        x.http().get(params, new WWXCallBack("AboutUs") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                mPersonalV.InitAboutUsSuccess(data.getString("Data"));
            }

            // The empty override skips the base class's error handling for this request.
            @Override
            public void onAfterSuccessError(JSONObject data) {
            }

            @Override
            public void onAfterFinished() {
                mPersonalV.onLoadFinish();
            }
        });
    }

    @Override
    public void doRealGet() {
        RequestParams params = new RequestParams(ApiUser.RealGet());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        x.http().get(params, new WWXCallBack("RealGet") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // Real-name data is parsed into UserReal, and no loading calls are made here.
                mPersonalV.RealGetSuccess(JSON.parseObject(data.getString("Data"), UserReal.class));
            }

            @Override
            public void onAfterFinished() {
            }
        });
    }

}
