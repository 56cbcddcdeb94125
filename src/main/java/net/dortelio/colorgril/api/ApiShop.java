/*
 * Builds the shop endpoint addresses for cart, order, favorite and product actions by appending
 * each method's name to the shared server base and /Shop/Json/.
 */
package net.dortelio.colorgril.api;

/**
 * 商城相关接口配置
 */

public class ApiShop {


    public static final String BASEDATA_JSON = "/Shop/Json/";
    /**
     * For example, CartAdd() gives Api.WW_ONLINE followed by /Shop/Json/CartAdd; each method name
     * here is the action name unchanged.
     */
    public static final String BASEDATA_API = Api.WW_ONLINE + BASEDATA_JSON;

    /**
     * Cart actions cover adding, reducing, reading and deleting items; CartCount further down
     * reads the item count.
     */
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

    /**
     * Order actions run from cancelling and confirming to reading details, logs, outlines and
     * counts per status.
     */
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

    public static final String BuyNowPreview() {
        return BASEDATA_API + "BuyNowPreview";
    }

    public static final String CartCount() {
        return BASEDATA_API + "CartCount";
    }

    public static final String ClassTree() {
        return BASEDATA_API + "ClassTree";
    }

    public static final String OrderPreview() {
        return BASEDATA_API + "OrderPreview";
    }

    public static final String OrderSubmit() {
        return BASEDATA_API + "OrderSubmit";
    }

    /**
     * Product reads are split into separate actions for the description, favorite status, base
     * record and parameters.
     */
    public static final String ProductDescribe() {
        return BASEDATA_API + "ProductDescribe";
    }

    public static final String ProductFavStatus() {
        return BASEDATA_API + "ProductFavStatus";
    }

    public static final String ProductGet() {
        return BASEDATA_API + "ProductGet";
    }

    public static final String ProductParams() {
        return BASEDATA_API + "ProductParams";
    }

    public static final String Products() {
        return BASEDATA_API + "Products";
    }
}
