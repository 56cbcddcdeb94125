/*
 * Builds the URLs of the about-us and user protocol pages by appending each name to BASEDATA_API
 * under /Variable/Json/.
 */
package net.dortelio.colorgril.api;

/**
 * 页面地址配置
 */

public class ApiVariable {


    public static final String BASEDATA_JSON = "/Variable/Json/";
    public static final String BASEDATA_API = Api.WW_ONLINE + BASEDATA_JSON;

    public static final String AboutUs() {
        return BASEDATA_API + "AboutUs";
    }

    public static final String UserProtocol() {
        return BASEDATA_API + "UserProtocol";
    }
}
