/*
 * View contract for adding a bank card: picking a bank, receiving the bank list, saving and
 * confirming the save.
 */
package net.dortelio.colorgril.personal.IView;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.Bank;

public interface IAddBankV extends IBaseView {
    void showBankSelect();
    void BanksGetSuccess(List<Bank> banks);
    void SaveSuccess();

    void save();

}
