/*
 * Builds the full URLs of the order and cart JSON endpoints. Each method takes no arguments, keeps
 * no state and returns BASEDATA_API joined with one endpoint name. Every URL therefore follows any
 * change to Api.WW_ONLINE or BASEDATA_JSON.
 */
package net.dortelio.colorgril.api;

/**
 * 商家订单与购物车接口配置
 */

public class ApiTrade {


    public static final String BASEDATA_JSON = "/Trade/Json/";
    /**
     * Evaluated once when the class initializes, from Api.WW_ONLINE; every method below appends
     * its endpoint name to this value.
     */
    public static final String BASEDATA_API = Api.WW_ONLINE + BASEDATA_JSON;

    public static final String CartSumGet() {
        return BASEDATA_API + "CartSumGet";
    }

    public static final String OrderCancel() {
        return BASEDATA_API + "OrderCancel";
    }

    public static final String OrderInfo() {
        return BASEDATA_API + "OrderInfo";
    }

    public static final String OrderJudge() {
        return BASEDATA_API + "OrderJudge";
    }

    public static final String OrderOutline() {
        return BASEDATA_API + "OrderOutline";
    }

    public static final String OrderPreview() {
        return BASEDATA_API + "OrderPreview";
    }

    public static final String OrderStatusCount() {
        return BASEDATA_API + "OrderStatusCount";
    }

    public static final String OrderUserConfirm() {
        return BASEDATA_API + "OrderUserConfirm";
    }

    public static final String OrdersGet() {
        return BASEDATA_API + "OrdersGet";
    }

    /**
     * addCart, subCart, clearShopCar and shopCarGet return CartAdd, CartSub, CartClear and
     * CartGet, so search by those names when tracing a server call.
     */
    public static final String addCart() {
        return BASEDATA_API + "CartAdd";
    }

    public static final String subCart() {
        return BASEDATA_API + "CartSub";
    }

    public static final String clearShopCar() {
        return BASEDATA_API + "CartClear";
    }

    public static final String orderSubmit() {
        return BASEDATA_API + "OrderSubmit";
    }

    public static final String shopCarGet() {
        return BASEDATA_API + "CartGet";
    }
}
