package net.dortelio.colorgril.personal.presenter.ipresenter;

import net.dortelio.colorgril.bean.Bank;

/**
 * 新增银行卡
 */
public interface IAddBankP {
    /**
     * 添加银行卡
     * @param bank
     */
    void editSave(Bank bank, boolean isAdd);

    /**
     * 获取银行卡集合
     */
    void doBanks();
}
