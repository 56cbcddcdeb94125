/*
 * Loads the current user's info with a session GET and gives the parsed User to IShareV, between
 * onLoadStart and onLoadFinish.
 */
package net.dortelio.colorgril.my.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.bean.User;
import net.dortelio.colorgril.my.presenter.ipresenter.IShareP;
import net.dortelio.colorgril.my.view.IShareV;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.x;

/**
 * 分享内容：当前用户的信息（邀请码、二维码）
 */
public class ShareP implements IShareP {

    private IShareV mShareV;

    public ShareP(IShareV shareV) {
        mShareV = shareV;
    }

    @Override
    public void getShareContent() {
        mShareV.onLoadStart(true);
        x.http().get(ParamsUtils.getSessionParams(ApiUser.getUserInfo()), new WWXCallBack("InfoGet") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // "Data" holds the user object; name, invite number, avatar and QR URLs come from
                // it.
                mShareV.InitShareContentSuccess(JSON.parseObject(data.getString("Data"), User.class));
            }

            @Override
            public void onAfterFinished() {
                mShareV.onLoadFinish();
            }
        });
    }
}
