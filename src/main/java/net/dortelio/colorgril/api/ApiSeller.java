/*
 * Builds the seller endpoint addresses by appending an action name to the shared server base and
 * /Seller/Json/.
 */
package net.dortelio.colorgril.api;

/**
 * 商家相关接口配置
 */

public class ApiSeller {


    public static final String BASEDATA_JSON = "/Seller/Json/";
    public static final String BASEDATA_API = Api.WW_ONLINE + BASEDATA_JSON;

    public static final String ClassGet() {
        return BASEDATA_API + "ClassGet";
    }

    public static final String GoodsGet() {
        return BASEDATA_API + "GoodsGet";
    }

    public static final String ImagesGet() {
        return BASEDATA_API + "ImagesGet";
    }

    public static final String JudgesGet() {
        return BASEDATA_API + "JudgesGet";
    }

    public static final String Search() {
        // Same action name as ApiShop.Search, but under the seller path, so the two reach
        // different addresses.
        return BASEDATA_API + "Search";
    }

    public static final String SellerGet() {
        return BASEDATA_API + "SellerGet";
    }
}
