/*
 * Loads the data for the upgrade screen: the list of user levels and the current user's profile.
 * Both requests show the view's loading state first and clear it in onAfterFinished. The profile
 * call also caches the latest result in this presenter. It saves the nickname, head URL and user
 * id to SharedPreferenceUtils.
 */
package net.dortelio.colorgril.my.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.bean.User;
import net.dortelio.colorgril.bean.UserLevel;
import net.dortelio.colorgril.my.presenter.ipresenter.IMyUpgradeP;
import net.dortelio.colorgril.my.view.IMyUpgradeV;
import net.dortelio.colorgril.utils.SharedPreferenceUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyUpgradeP implements IMyUpgradeP {

    private IMyUpgradeV mUpgradeV;

    /**
     * Both fields are null until getUserInfo first succeeds and are overwritten on each later
     * success.
     */
    private User user;
    private String userJson;

    public MyUpgradeP(IMyUpgradeV upgradeV) {
        mUpgradeV = upgradeV;
    }

    /**
     * 获取用户等级列表
     */
    @Override
    public void doUerLevels() {
        mUpgradeV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser.UserLevels());
        x.http().get(params,new WWXCallBack("UserLevels") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                mUpgradeV.InitLevelSuccess(JSONObject.parseArray(data.getString("Data"), UserLevel.class));
            }

            @Override
            public void onAfterFinished() {
                mUpgradeV.onLoadFinish();
            }
        });
    }

    /**
     * 获取用户信息
     */
    @Override
    public void getUserInfo() {
        RequestParams params=new RequestParams(ApiUser.getUserInfo());
        params.addBodyParameter("sessionId",BeautyApplication.getInstance().getSessionId());
        mUpgradeV.onLoadStart(true);
        x.http().get(params,new WWXCallBack("InfoGet") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // The raw Data text is kept alongside the parsed User.
                userJson=data.getString("Data");
                user=JSON.parseObject(data.getString("Data"), User.class);
                // The three profile values are saved before UerInfoSuccess is called.
                SharedPreferenceUtils.getInstance().saveNickname(user.UserName);
                SharedPreferenceUtils.getInstance().saveHeadUrl(user.HeadUrl);
                SharedPreferenceUtils.getInstance().saveUserId(user.UserId);
                mUpgradeV.UerInfoSuccess(user);
            }

            @Override
            public void onAfterFinished() {
                mUpgradeV.onLoadFinish();
            }
        });
    }
}
