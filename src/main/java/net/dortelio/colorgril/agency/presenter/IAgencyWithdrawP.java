/*
 * Contract for the withdrawal screen's four data requests, each reported back to its view.
 */
package net.dortelio.colorgril.agency.presenter;

public interface IAgencyWithdrawP {


    void doAllowCashAccount(long agentId);

    /**
     * 获取用户绑定的银行卡
     */
    void doBankList();

    /**
     * 获取是否设置支付密码
     */
    void doIsSetPwd();

    void doMyAgents();
}
