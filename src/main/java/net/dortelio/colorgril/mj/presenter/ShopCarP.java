/*
 * Loads and reshapes the shopping cart for an IShopCarV, and sends quantity changes and deletions.
 * doShopCars fetches the cart groups and hands them to dealData. dealData resets selection,
 * recomputes each item's Status from stock and quantity, and returns the groups plus a
 * group-index-to-items map to the view. mIsEdit persists between calls, so a refetch keeps the
 * last mode, and each request's callback ends with onLoadFinish.
 */
package net.dortelio.colorgril.mj.presenter;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiShop;
import net.dortelio.colorgril.bean.ShopCarSelfSupport;
import net.dortelio.colorgril.bean.ShopCarSelfSupportGroup;
import net.dortelio.colorgril.mj.iview.IShopCarV;
import net.dortelio.colorgril.mj.presenter.ipresennter.IShopCarP;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShopCarP implements IShopCarP {
    /**
     * Mode of the last dealData call; doShopCars passes it back in, so a reload keeps edit or
     * normal mode.
     */
    private boolean mIsEdit;
    /**
     * Counts a group's unusable items during a non-edit pass; reset for each group.
     */
    private int mNum = 0;
    /**
     * Group index to product list; cleared on every dealData call.
     */
    private Map<Integer, List<ShopCarSelfSupport>> mChildren = new HashMap<>();
    private IShopCarV mShopCarV;
    /**
     * Copied from each doAddOrSubtract call and read at once to pick both the endpoint and the
     * callback tag.
     */
    private boolean mIsAdd;

    public ShopCarP(IShopCarV shopCarV) {
        mShopCarV = shopCarV;
    }

    @Override
    public void dealData(List<ShopCarSelfSupportGroup> datas, boolean isEdit) {
        mIsEdit = isEdit;
        // Clearing first drops keys from the previous load, which matters because the view holds
        // this same map.
        mChildren.clear();
        // In edit mode every item and group is made enabled and unchosen; statuses are still
        // recomputed, but nothing is disabled here.
        if (mIsEdit) {
            for (ShopCarSelfSupportGroup group : datas) {
                if (group.Products == null) {
                    continue;
                }
                for (int i = 0; i < group.Products.size(); i++) {
                    ShopCarSelfSupport bean = group.Products.get(i);
                    bean.setChoosed(false);
                    bean.setEnabled(true);
                    // Only a Status of 1 is rechecked: StockQty 0 gives 9, Quantity 5 with
                    // StockQty 3 gives 8, and Quantity 3 with StockQty 3 stays 1. Any other status
                    // is collapsed to 0.
                    if (bean.Status == 1) {
                        if (group.Products.get(i).StockQty < 1) {
                            bean.Status = 9;//失效
                        } else if (bean.Quantity > bean.StockQty) {
                            bean.Status = 8;//库存不足
                        } else {
                            bean.Status = 1;//"正常在售";
                        }
                    } else {
                        bean.Status = 0;
                    }
                }
                // The key is the group's position from indexOf; groups with null Products are
                // skipped without a key, so keys can have gaps.
                mChildren.put(datas.indexOf(group), group.Products);
                group.setChoosed(false);
                group.setEnabled(true);
            }
        } else {
            // Outside edit mode, sold-out (9) and off-sale (0) items are disabled and stock-short
            // (8) items are not, yet all three count toward mNum.
            for (int i = 0; i < datas.size(); i++) {
                mNum = 0;
                List<ShopCarSelfSupport> ShopCars = datas.get(i).Products;
                if (ShopCars == null) {
                    continue;
                }
                for (int j = 0; j < ShopCars.size(); j++) {
                    ShopCarSelfSupport bean = ShopCars.get(j);
                    bean.setChoosed(false);
                    if (bean.Status == 1) {
                        if (bean.StockQty < 1) {
                            //                              已经卖完,无法购买
                            mNum++;
                            bean.setEnabled(false);
                            bean.Status = 9;//失效
                        } else if (bean.Quantity > bean.StockQty) {
                            //                               库存低于或最大限购
                            mNum++;
                            bean.Status = 8;//库存不足
                        } else {
                            bean.Status = 1;//"正常在售";
                        }
                    } else {
                        //已下架
                        mNum++;
                        bean.Status = 0;
                        bean.setEnabled(false);
                    }
                }
                datas.get(i).setChoosed(false);
                // A group is disabled when every item counted. For example, 3 items with 2
                // off-sale and 1 stock-short give mNum 3 >= 3, and an empty list gives 0 >= 0, so
                // it is disabled as well.
                if (mNum >= ShopCars.size()) {
                    datas.get(i).setEnabled(false);
                } else {
                    datas.get(i).setEnabled(true);
                }
                // Here the key is the loop index, so it always equals the group's position in
                // datas.
                mChildren.put(i, ShopCars);
            }
        }
        // The view receives the mChildren instance itself, not a copy, so the next dealData call
        // clears and refills what the view holds.
        mShopCarV.InitShopCarSuccess(datas, mChildren);
    }

    /**
     * 获取购物车列表
     */
    @Override
    public void doShopCars() {
        mShopCarV.onLoadStart(true);
        RequestParams params = ParamsUtils.getSessionParams(ApiShop.CartGet());
        x.http().get(params, new WWXCallBack("CartGet") {

            @Override
            public void onAfterSuccessOk(JSONObject result) {
                mNum = 0;
                List<ShopCarSelfSupportGroup> list = JSONObject.parseArray(result.getString("Data"), ShopCarSelfSupportGroup.class);
                // Passing mIsEdit keeps a reload in whichever mode the cart was last shown in.
                dealData(list, mIsEdit);
            }

            @Override
            public void onAfterFinished() {
                mShopCarV.onLoadFinish();
            }
        });
    }


    @Override
    public void doAddOrSubtract(final ShopCarSelfSupport shopCar, final boolean isAdd) {
        this.mIsAdd = isAdd;
        JSONObject params = new JSONObject();
        params.put("sessionId", BeautyApplication.getInstance().getSessionId());
        params.put("productId", shopCar.ProductId + "");
        if (shopCar.SkuId != 0)
            params.put("skuId", shopCar.SkuId);
        // isAdd picks the CartAdd or CartSub endpoint and the matching callback tag. productId is
        // sent as a string, and skuId only when it is non-zero.
        x.http().post(ParamsUtils.getPostJsonParams(params, mIsAdd ? ApiShop.CartAdd() : ApiShop
                .CartSub()), new WWXCallBack(mIsAdd ? "CartAdd" : "CartSub") {
            @Override
            public void onAfterSuccessOk(JSONObject result) {
                shopCar.Quantity = result.getIntValue("Data");//data就是当前的shopCar.quantity
                mShopCarV.InitAddSubtractSuccess(shopCar);
            }

            @Override
            public void onAfterSuccessError(JSONObject error) {
                super.onAfterSuccessError(error);
                // On a server error the item goes back to the view with its Quantity untouched, so
                // the view can redraw the old count.
                mShopCarV.InitAddSubtractSuccess(shopCar);
            }

            @Override
            public void onAfterFinished() {
                mShopCarV.onLoadFinish();
            }
        });
    }

    @Override
    public void doDelete(List<ShopCarSelfSupport> shopCars) {
        mShopCarV.onLoadStart(true);
        // Only each item's FlowId is sent; an empty list still posts an empty flowIds array.
        long[] arr = new long[shopCars.size()];
        for (int i = 0; i < shopCars.size(); i++) {
            arr[i] = shopCars.get(i).FlowId;
        }
        JSONObject params = new JSONObject();
        params.put("sessionId", BeautyApplication.getInstance().getSessionId());
        params.put("flowIds", arr);
        x.http().post(ParamsUtils.getPostJsonParams(params, ApiShop.CartsDelete()), new
                WWXCallBack("CartsDelete") {

                    @Override
                    public void onAfterSuccessOk(JSONObject result) {
                        mShopCarV.InitDeleteSuccess();
                    }

                    @Override
                    public void onAfterSuccessError(JSONObject error) {
                        super.onAfterSuccessError(error);
                    }

                    @Override
                    public void onAfterFinished() {
                        mShopCarV.onLoadFinish();
                    }
                });
    }
}
