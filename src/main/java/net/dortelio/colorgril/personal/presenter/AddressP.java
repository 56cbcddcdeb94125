/*
 * Loads, deletes and marks default the user's shipping addresses, each as one xUtils HTTP request
 * carrying the session id, and passes results to IAddressV. Only the list load shows and hides the
 * view's loading indicator; the delete and default calls run without it. Each callback acts on the
 * Address object the caller passed in, so the view can find and update that same item in its list.
 */
package net.dortelio.colorgril.personal.presenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.bean.Address;
import net.dortelio.colorgril.personal.IView.IAddressV;
import net.dortelio.colorgril.personal.presenter.ipresenter.IAddressP;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class AddressP implements IAddressP {
    private IAddressV mAddressV;
    public AddressP(IAddressV addressV) {
        mAddressV = addressV;
    }

    /**
     * Sends the session id with the request and closes the loading indicator in onAfterFinished.
     */
    @Override
    public void doAddressList() {
        mAddressV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiUser.getAddressGet());
        params.addBodyParameter("sessionId", BeautyApplication.getInstance().getSessionId());
        x.http().get(params, new WWXCallBack("AddressGet") {

            @Override
            public void onAfterSuccessError(JSONObject data) {
            }

            @Override
            public void onAfterFinished() {
                mAddressV.onLoadFinish();
            }

            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // The cast relies on parseArray returning an ArrayList, since AddressSuccess takes
                // ArrayList.
                ArrayList<Address> list = (ArrayList<Address>) JSONArray.parseArray(data.getString("Data"),Address.class);
                mAddressV.AddressSuccess(list);
            }
        });
    }

    @Override
    public void delAddressItem(final Address address) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", BeautyApplication.getInstance().getSessionId());
        jsonObject.put("addressId", address.AddressId);
        x.http().post(
                ParamsUtils.getPostJsonParams(jsonObject, ApiUser.getAddressDelete()),
                new WWXCallBack("AddressDelete") {
                    @Override
                    public void onAfterSuccessOk(JSONObject data) {
                        mAddressV.DelAddressSuccess(address);
                    }

                    @Override
                    public void onAfterFinished() {
                    }
                }
        );
    }

    @Override
    public void doDefaultAddress(final Address address) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sessionId", BeautyApplication.getInstance().getSessionId());
        jsonObject.put("addressId", address.AddressId);
        x.http().post(
                ParamsUtils.getPostJsonParams(jsonObject, ApiUser.getDefaultAddressSet()),
                new WWXCallBack("DefaultAddressSet") {
                    @Override
                    public void onAfterSuccessOk(JSONObject data) {
                        // Only this Address is flagged; this presenter does not clear IsDefault on
                        // any other address, so the view has to update the rest.
                        address.IsDefault = true;
                        mAddressV.DefaultAddressSuccess(address);
                    }

                    @Override
                    public void onAfterFinished() {
                    }
                }
        );

    }
}
