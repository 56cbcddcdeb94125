package net.dortelio.colorgril.mj.presenter.ipresennter;

/**
 * 商品详情
 */
public interface IProductDetailP {



    /**
     * 初始化加入购物车
     *
     */
    void doAddCar(long productId);

    void doCarSumGet();

    void doIsCollect(long productId);

    /**
     * Detail, description and parameters are fetched separately by product, each with its own success
     * callback on IProductDetailV.
     */
    void doProductDetail(long productId);

    void doProductDescribe(long productId);

    void doProductParams(long productId);

    void doCollect(long productId, boolean isCollect);

    void getShareContent();


    void BuyNowPreview(long pid);
}
