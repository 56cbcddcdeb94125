/*
 * Presenter for a product detail page. Each method sends one request for a product and passes the
 * parsed "Data" to IProductDetailV: detail, parameters, description, favourite status and toggle,
 * add to cart, cart count, sharer info, or buy-now preview. Read requests are GETs, with productId
 * added by productParams or with session params. Writes post a JSON object carrying the session
 * id. Only doProductDetail and BuyNowPreview drive the view's loading state, starting it before
 * the request and ending it in onAfterFinished. The methods don't depend on each other's results,
 * and the presenter keeps no state besides the view.
 */
package net.dortelio.colorgril.mj.presenter;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.api.ApiShop;
import net.dortelio.colorgril.api.ApiUser;
import net.dortelio.colorgril.bean.ShopOrderPreview;
import net.dortelio.colorgril.bean.ShopProduct;
import net.dortelio.colorgril.bean.ShopProductExtend;
import net.dortelio.colorgril.bean.User;
import net.dortelio.colorgril.mj.iview.IProductDetailV;
import net.dortelio.colorgril.mj.presenter.ipresennter.IProductDetailP;
import net.dortelio.colorgril.utils.JsonUtils;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 商品详情：详情、参数、图文描述、收藏、加入购物车、购物车数量、分享内容、立即购买
 */
public class ProductDetailP implements IProductDetailP {

    private IProductDetailV mProductDetailV;

    public ProductDetailP(IProductDetailV productDetailV) {
        mProductDetailV = productDetailV;
    }

    /**
     * Builds a request for url with the product id as a string body parameter.
     */
    private RequestParams productParams(String url, long productId) {
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("productId", productId + "");
        return params;
    }

    @Override
    public void doProductDetail(long productId) {
        mProductDetailV.onLoadStart(true);
        x.http().get(productParams(ApiShop.ProductGet(), productId), new WWXCallBack("ProductGet") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // "Data" holds a single product object, parsed as ShopProduct.
                mProductDetailV.InitDetailSuccess(JSONObject.parseObject(data.getString("Data"), ShopProduct.class));
            }

            @Override
            public void onAfterFinished() {
                mProductDetailV.onLoadFinish();
            }
        });
    }

    @Override
    public void doProductDescribe(long productId) {
        x.http().get(productParams(ApiShop.ProductDescribe(), productId), new WWXCallBack("ProductDescribe", true) {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // The description is passed through as the raw "Data" string, unparsed.
                mProductDetailV.InitDescribeSuccess(data.getString("Data"));
            }

            @Override
            public void onAfterFinished() {
            }
        });
    }

    @Override
    public void doProductParams(long productId) {
        x.http().get(productParams(ApiShop.ProductParams(), productId), new WWXCallBack("ProductParams", true) {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // "Data" is an array, parsed into one ShopProductExtend per entry.
                mProductDetailV.InitParamsSuccess(JSONObject.parseArray(JsonUtils.parserJsonDataArray(data), ShopProductExtend.class));
            }

            @Override
            public void onAfterFinished() {
            }
        });
    }

    @Override
    public void doIsCollect(long productId) {
        // Session params plus productId; the boolean in "Data" is the current favourite status.
        RequestParams params = ParamsUtils.getSessionParams(ApiShop.ProductFavStatus());
        params.addBodyParameter("productId", productId + "");
        x.http().get(params, new WWXCallBack("ProductFavStatus") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // Uses the same view callback as doCollect, so the status read and the toggle
                // update the view the same way.
                mProductDetailV.InitDoCollectSuccess(data.getBooleanValue("Data"));
            }

            @Override
            public void onAfterFinished() {
            }
        });
    }

    /**
     * isCollect：true收藏，false取消收藏
     */
    @Override
    public void doCollect(long productId, final boolean isCollect) {
        JSONObject params = new JSONObject();
        params.put("sessionId", BeautyApplication.getInstance().getSessionId());
        params.put("productId", productId + "");
        // fav is sent as the string "true" or "false".
        params.put("fav", isCollect + "");
        x.http().post(ParamsUtils.getPostJsonParams(params, ApiShop.ProductFav()), new WWXCallBack("ProductFav") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // The view takes the requested state only when the server answers true; a false
                // answer leaves it unchanged.
                if (data.getBooleanValue("Data")) {
                    mProductDetailV.InitDoCollectSuccess(isCollect);
                }
            }

            @Override
            public void onAfterFinished() {
            }
        });
    }

    /**
     * 没有规格的商品以商品标识加入购物车
     */
    @Override
    public void doAddCar(long productId) {
        JSONObject params = new JSONObject();
        params.put("sessionId", BeautyApplication.getInstance().getSessionId());
        // Only session and product are sent; there is no quantity or specification.
        params.put("productId", productId + "");
        x.http().post(ParamsUtils.getPostJsonParams(params, ApiShop.CartAdd()), new WWXCallBack("CartAdd") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // The integer in "Data" is handed to the view unchanged.
                mProductDetailV.InitAddCarSuccess(data.getIntValue("Data"));
            }

            @Override
            public void onAfterFinished() {
            }
        });
    }

    @Override
    public void doCarSumGet() {
        // The same request as MjP.doCarSumGet, reporting to this view.
        x.http().get(ParamsUtils.getSessionParams(ApiShop.CartCount()), new WWXCallBack("CartCount", true) {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                mProductDetailV.setCarNum(data.getIntValue("Data"));
            }

            @Override
            public void onAfterFinished() {
            }
        });
    }

    @Override
    public void getShareContent() {
        // Share content is the current user's info; the view builds the share from the User
        // object.
        x.http().get(ParamsUtils.getSessionParams(ApiUser.getUserInfo()), new WWXCallBack("InfoGet") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                mProductDetailV.InitShareContentSuccess(JSONObject.parseObject(data.getString("Data"), User.class));
            }

            @Override
            public void onAfterFinished() {
            }
        });
    }

    /**
     * 立即购买：先由服务端预览一件（库存、上架），成功后再去提交订单页
     */
    @Override
    public void BuyNowPreview(long productId) {
        mProductDetailV.onLoadStart(true);
        JSONObject params = new JSONObject();
        params.put("sessionId", BeautyApplication.getInstance().getSessionId());
        // productId and quantity go as JSON numbers here, unlike the string forms in the other
        // requests; quantity is always 1.
        params.put("productId", productId);
        params.put("quantity", 1);
        x.http().post(ParamsUtils.getPostJsonParams(params, ApiShop.BuyNowPreview()), new WWXCallBack("BuyNowPreview") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                ShopOrderPreview preview = JSONObject.parseObject(data.getString("Data"), ShopOrderPreview.class);
                // Only CartIds from the preview is passed on; the rest of ShopOrderPreview is not
                // used here.
                mProductDetailV.OrderPreviewSuccess(preview.CartIds);
            }

            @Override
            public void onAfterFinished() {
                mProductDetailV.onLoadFinish();
            }
        });
    }
}
