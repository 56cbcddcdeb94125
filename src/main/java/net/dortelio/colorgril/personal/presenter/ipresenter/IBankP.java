package net.dortelio.colorgril.personal.presenter.ipresenter;

import net.dortelio.colorgril.bean.Bank;

/**
 * doBankList takes an int code that the caller chooses.
 */
public interface IBankP {
    /**
     * 获取银行卡列表
     */
    void doBankList(int code);

    /**
     * 删除银行卡
     */
    void delBankItem(Bank item);
}
