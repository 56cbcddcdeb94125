/*
 * Builds the payment endpoint addresses by appending an action name to the shared server base and
 * /Pay/Json/.
 */
package net.dortelio.colorgril.api;

/**
 * 支付接口配置
 */

public class ApiPay {


    public static final String BASEDATA_JSON = "/Pay/Json/";
    /**
     * For example, OrdersPay() gives Api.WW_ONLINE followed by /Pay/Json/OrdersPay; each method
     * name matches its action exactly.
     */
    public static final String BASEDATA_API = Api.WW_ONLINE + BASEDATA_JSON;

    public static final String OrderPayGet() {
        return BASEDATA_API + "OrderPayGet";
    }

    public static final String OrdersPay() {
        return BASEDATA_API + "OrdersPay";
    }

    public static final String PaymentValid() {
        return BASEDATA_API + "PaymentValid";
    }

    public static final String CompanyAccounts() {
        return BASEDATA_API + "CompanyAccounts";
    }

    public static final String OfflinePaySubmit() {
        return BASEDATA_API + "OfflinePaySubmit";
    }
}
