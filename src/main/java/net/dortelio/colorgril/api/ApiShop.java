package net.dortelio.colorgril.api;

/**
 * 商城相关接口配置
 */

public class ApiShop {


    public static final String BASEDATA_JSON = "/Shop/Json/";
    public static final String BASEDATA_API = Api.WW_ONLINE + BASEDATA_JSON;

    public static final String CartAdd() {
        return BASEDATA_API + "CartAdd";
    }

    public static final String CartSub() {
        return BASEDATA_API + "CartSub";
    }

    public static final String CartGet() {
        return BASEDATA_API + "CartGet";
    }

    public static final String CartsDelete() {
        return BASEDATA_API + "CartsDelete";
    }

    public static final String Delivers() {
        return BASEDATA_API + "Delivers";
    }

    public static final String Favorites() {
        return BASEDATA_API + "Favorites";
    }

    public static final String MyFxNot() {
        return BASEDATA_API + "MyFxNot";
    }

    public static final String MyFxOrder() {
        return BASEDATA_API + "MyFxOrder";
    }

    public static final String MyFxSend() {
        return BASEDATA_API + "MyFxSend";
    }

    public static final String OrderCancel() {
        return BASEDATA_API + "OrderCancel";
    }

    public static final String OrderConfirm() {
        return BASEDATA_API + "OrderConfirm";
    }

    public static final String OrderInfo() {
        return BASEDATA_API + "OrderInfo";
    }

    public static final String OrderLog() {
        return BASEDATA_API + "OrderLog";
    }

    public static final String OrderOutlines() {
        return BASEDATA_API + "OrderOutlines";
    }

    public static final String OrderStatusCount() {
        return BASEDATA_API + "OrderStatusCount";
    }

    public static final String ProductFav() {
        return BASEDATA_API + "ProductFav";
    }

    public static final String ProductRecommends() {
        return BASEDATA_API + "ProductRecommends";
    }

    public static final String Search() {
        return BASEDATA_API + "Search";
    }
}
