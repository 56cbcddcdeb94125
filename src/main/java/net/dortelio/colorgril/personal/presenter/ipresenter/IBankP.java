package net.dortelio.colorgril.personal.presenter.ipresenter;

import net.dortelio.colorgril.bean.Bank;

/**
 * doBankList takes the page to fetch.
 */
public interface IBankP {
    /**
     * 获取银行卡列表
     */
    void doBankList(int currentPage);

    /**
     * 删除银行卡
     */
    void delBankItem(Bank item);
}
