/*
 * Builds the base-data endpoint addresses under /BaseData/Json/ on the shared server base.
 */
package net.dortelio.colorgril.api;

/**
 * 基础数据接口配置
 */

public class ApiBaseData {


    public static final String BASEDATA_JSON = "/BaseData/Json/";
    public static final String BASEDATA_API = Api.WW_ONLINE + BASEDATA_JSON;

    public static final String AppVerGet() {
        return BASEDATA_API + "AppVerGet";
    }

    public static final String BannersGet() {
        return BASEDATA_API + "BannersGet";
    }

    /**
     * Method and action names differ here: getHotSearch calls SearchHot, and getTradesCategory
     * calls TradesGet.
     */
    public static final String getHotSearch() {
        return BASEDATA_API + "SearchHot";
    }

    public static final String getRegionsGet() {
        return BASEDATA_API + "RegionsGet";
    }

    public static final String getTradesCategory() {
        return BASEDATA_API + "TradesGet";
    }
}
