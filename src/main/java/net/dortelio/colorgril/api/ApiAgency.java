/*
 * Builds the agency endpoint addresses by joining the shared server base, the /Agency/Json/ path
 * and an action name.
 */
package net.dortelio.colorgril.api;

/**
 * 代理相关接口配置
 */

public class ApiAgency {


    public static final String BASEDATA_JSON = "/Agency/Json/";
    /**
     * Fixed when the class is initialized from Api.WW_ONLINE and the path above; e.g. Sellers()
     * gives Api.WW_ONLINE followed by /Agency/Json/Sellers.
     */
    public static final String BASEDATA_API = Api.WW_ONLINE + BASEDATA_JSON;

    public static final String AllowCashAccount() {
        return BASEDATA_API + "AllowCashAccount";
    }

    public static final String CashCommit() {
        return BASEDATA_API + "CashCommit";
    }

    public static final String CashDetail() {
        return BASEDATA_API + "CashDetail";
    }

    public static final String Sellers() {
        return BASEDATA_API + "Sellers";
    }

    public static final String Trades() {
        return BASEDATA_API + "Trades";
    }

    /**
     * The get prefix is not part of the address: getAccountDayDetail ends in AccountDayDetail, and
     * getAgentinfo ends in AgentInfo with a capital I.
     */
    public static final String getAccountDayDetail() {
        return BASEDATA_API + "AccountDayDetail";
    }

    public static final String getAccountDetail() {
        return BASEDATA_API + "AccountDetail";
    }

    public static final String getAgentinfo() {
        return BASEDATA_API + "AgentInfo";
    }

    public static final String getAgentsInfo() {
        return BASEDATA_API + "AgentsInfo";
    }

    public static final String getMyAgents() {
        return BASEDATA_API + "MyAgents";
    }
}
