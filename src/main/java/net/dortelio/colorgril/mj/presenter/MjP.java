/*
 * Presenter for the shop product list. It fetches the cart count, the category tree and paged
 * product lists with xUtils GET requests, and hands parsed results to the IMjV view. Product
 * queries are numbered so that only the latest one's list reaches the view, while every query
 * still ends the loading state. InitData is the first-load call, with no keyword and no sort
 * order.
 */
package net.dortelio.colorgril.mj.presenter;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.api.ApiShop;
import net.dortelio.colorgril.bean.ShopClass;
import net.dortelio.colorgril.bean.ShopProduct;
import net.dortelio.colorgril.mj.iview.IMjV;
import net.dortelio.colorgril.mj.presenter.ipresennter.IMjP;
import net.dortelio.colorgril.utils.JsonUtils;
import net.dortelio.colorgril.xutils.ParamsUtils;
import net.dortelio.colorgril.xutils.WWXCallBack;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 美介：商品列表（分类、关键字、排序、分页）、分类树、购物车数量
 */
public class MjP implements IMjP {

    private IMjV mMjV;
    /**
     * 最近一次商品查询的序号：只显示最近一次查询的结果，免得先后两次的结果叠在一起
     */
    private int mProductsSeq;

    public MjP(IMjV mjV) {
        mMjV = mjV;
    }

    @Override
    public void doCarSumGet() {
        RequestParams params = ParamsUtils.getSessionParams(ApiShop.CartCount());
        x.http().get(params, new WWXCallBack("CartCount", true) {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // The integer in "Data" is passed to the view as the cart number.
                mMjV.setCarNum(data.getIntValue("Data"));
            }

            @Override
            public void onAfterFinished() {
            }
        });
    }

    @Override
    public void getClassTree() {
        x.http().get(new RequestParams(ApiShop.ClassTree()), new WWXCallBack("ClassTree") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                // The array from JsonUtils.parserJsonDataArray is parsed into ShopClass objects
                // for the view.
                mMjV.InitCategorySuccess(JSONObject.parseArray(JsonUtils.parserJsonDataArray(data), ShopClass.class));
            }

            @Override
            public void onAfterFinished() {
            }
        });
    }

    /**
     * 商品列表：keyword为搜索关键字，orderBy为"sale"（销量）或"price,a"（价格从低到高）
     */
    @Override
    public void getProducts(boolean isShow, String classId, String keyword, String orderBy, int currentPage) {
        mMjV.onLoadStart(isShow);
        RequestParams params = new RequestParams(ApiShop.Products());
        // pageIndex is always sent; the other filters are added only when non-null, so null means
        // no filter.
        params.addBodyParameter("pageIndex", currentPage + "");
        if (classId != null) params.addBodyParameter("classId", classId);
        if (keyword != null) params.addBodyParameter("keyword", keyword);
        if (orderBy != null) params.addBodyParameter("orderBy", orderBy);
        // Each call takes a new number that its callback captures. E.g. calls 3 and 4 run in turn,
        // and call 3 answers last: its seq 3 no longer equals 4, so its list is dropped.
        final int seq = ++mProductsSeq;
        x.http().get(params, new WWXCallBack("Products") {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                if (seq != mProductsSeq) return;
                mMjV.InitProductSuccess(JSONObject.parseArray(JsonUtils.parserJsonDataArray(data), ShopProduct.class),
                        data.getIntValue("PageCount"));
            }

            @Override
            public void onAfterFinished() {
                // Runs for stale responses too, so every onLoadStart from getProducts is matched
                // even when the result is dropped.
                mMjV.onLoadFinish();
            }
        });
    }

    /**
     * 首次加载：该分类的第currentPage页
     */
    @Override
    public void InitData(String classId, int currentPage) {
        // Shows loading, with no keyword or order, for the given category and page.
        getProducts(true, classId, null, null, currentPage);
    }
}
