package net.dortelio.colorgril.mj.presenter.ipresennter;

/**
 * 美介
 */
public interface IMjP {
    /**
     * 获取购物车数量
     */
    void doCarSumGet();

    /**
     * 获取分类列表
     */
    void getClassTree();

    /**
     * 获取商品列表
     */
    void getProducts(boolean isShow, String classId, String sellerId, String orderBy, int currentPage);

    /**
     * 初始化数据
     * 跳转到商品
     */
    void InitData(String code, int classId);
}
