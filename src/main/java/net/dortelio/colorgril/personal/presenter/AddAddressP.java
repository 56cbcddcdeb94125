/*
 * Validates and submits a shipping address and loads three levels of region lists for a picker,
 * reporting back through IAddAddressV. editSave checks the form fields in order, copies them onto
 * the given Address and posts it with the session id. doRegion calls itself from inside its own
 * response callback, so one call walks down up to three levels, filling options1Items,
 * options2Items and options3Items before handing all three to the view. The option lists and
 * mRegions are instance state shared by those chained requests, so one region load should finish
 * before another starts.
 */
package net.dortelio.colorgril.personal.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.api.ApiBaseData;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.bean.Address;
import net.dortelio.colorgril.bean.Region;
import net.dortelio.colorgril.personal.IView.IAddAddressV;
import net.dortelio.colorgril.personal.presenter.ipresenter.IAddAddressP;
import net.dortelio.colorgril.utils.RegexUtil;
import net.dortelio.colorgril.utils.WWToast;
import net.dortelio.colorgril.utils.ZLog;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class AddAddressP implements IAddAddressP {
    private IAddAddressV mAddAddressV;
    /**
     * Holds the list from the most recent region response; each chained request overwrites it.
     */
    private List<Region> mRegions;

    /**
     * Lists for the three picker levels; they start empty and are replaced, not appended to, by
     * doRegion.
     */
    private List<Region> options1Items = new ArrayList<>();
    private List<Region> options2Items = new ArrayList<>();
    private List<Region> options3Items = new ArrayList<>();

    private String mParentId;
    private int mProvince ;
    private int mCity;

    public AddAddressP(IAddAddressV addAddressV) {
        mAddAddressV = addAddressV;
    }

    /**
     * Validation stops at the first failing check and only shows its toast, so no request is sent.
     * The phone must be exactly 11 characters, and the name is checked for special symbols and
     * digits only after all empty checks pass. On success the given Address is modified in place
     * before being serialized with toJson.
     */
    @Override
    public void editSave(String userName, String phone, String customerAddressPre, String customerAddress, Address address, boolean isAdd) {
        if (TextUtils.isEmpty(userName)) {
            WWToast.showShort(R.string.please_edit_consignee_name);
        } else if (TextUtils.isEmpty(phone)) {
            WWToast.showShort(R.string.please_edit_consignee_phone);
        } else if (phone.length() != 11) {
            WWToast.showShort(R.string.phone_input_error);
        } else if (TextUtils.isEmpty(customerAddressPre)) {
            WWToast.showShort(R.string.please_choice_address);
        } else if (TextUtils.isEmpty(customerAddress)) {
            WWToast.showShort(R.string.please_input_detail_address);
        } else if (RegexUtil.checkHasSpecial(userName)) {
            WWToast.showShort(R.string.receiver_name_cannot_contain_special_symbol);
        } else if (RegexUtil.checkHasNum(userName)) {
            WWToast.showShort(R.string.receiver_name_cannot_contain_number);
        } else {
            address.Consignee = userName;
            address.Mobile = phone;
            address.Address = customerAddress;
            address.AddressPre = customerAddressPre;

            // The loading indicator started here is closed in the submit callback's
            // onAfterFinished.
            mAddAddressV.onLoadStart(true);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sessionId", BeautyApplication.getInstance().getSessionId());
            jsonObject.put("data", address.toJson());
            ZLog.showPost(jsonObject.toJSONString());
            x.http().post(
                    ParamsUtils.getPostJsonParams(jsonObject, ApiUser.getAddressSubmit()),
                    new WWXCallBack("AddressSubmit") {
                        @Override
                        public void onAfterSuccessOk(JSONObject data) {
                            WWToast.showShort(R.string.set_succuss);
                            mAddAddressV.SaveSuccess();
                        }

                        @Override
                        public void onAfterSuccessError(JSONObject data) {
                        }

                        @Override
                        public void onAfterFinished() {
                            mAddAddressV.onLoadFinish();
                        }
                    });
        }
    }

    /**
     * An empty or null parentId requests the top level and stores it in options1Items; otherwise
     * the children of parentId are requested. province and city are list indexes, with -1 meaning
     * none. Example doRegion(null, 2, 0): the first response fills options1Items and fetches the
     * children of entry 2; that response, now with province -1 and city 0, fills options2Items and
     * fetches the children of its first entry; the third response fills options3Items and calls
     * RegionSuccess.
     */
    @Override
    public void doRegion(String parentId, int province, int city) {
        // Each request in a chain calls this again, while only the request that ends the chain
        // calls onLoadFinish.
        mAddAddressV.onLoadStart(true);
        RequestParams params = new RequestParams(ApiBaseData.getRegionsGet());
        if (!TextUtils.isEmpty(parentId)){
            params.addBodyParameter("parentId", "" + parentId);
        }
        x.http().get(params, new WWXCallBack("RegionsGet") {
            // Set just before this response starts the next level's request; each request in the
            // chain gets its own callback and so its own flag.
            private boolean mChained;

            // Loading ends when the chain stops, not after a request that starts the next one.
            @Override
            public void onAfterFinished() {
                if (!mChained) {
                    mAddAddressV.onLoadFinish();
                }
            }

            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // Replaced on every response, so the branches below read the list just returned.
                mRegions = JSON.parseArray(data.getString("Data"), Region.class);
                if (TextUtils.isEmpty(parentId)){
                    options1Items = mRegions;
                }
                // province must be a valid index into the returned list or get throws; the next
                // call passes -1, so this branch runs at most once per chain.
                if (province != -1){
                    mChained = true;
                    doRegion(mRegions.get(province).Id, -1, city);
                }else if (city != -1){
                    options2Items = mRegions;
                    mChained = true;
                    doRegion(options2Items.get(0).Id, -1, -1);
                }else {
                    // Reached when both indexes are -1; the list from this request becomes the
                    // last level and the view receives all three lists.
                    options3Items = mRegions;
                    mAddAddressV.RegionSuccess(options1Items, options2Items, options3Items);
                }
            }
        });
    }

}
