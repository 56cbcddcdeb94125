/*
 * View contract for withdrawal: whether a user password exists, the bank list, the withdrawable
 * amount as a double, choosing a bank, and committing.
 */
package net.dortelio.colorgril.personal.IView;

import java.util.ArrayList;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.Bank;

public interface IWithDrawV extends IBaseView {
    void InitIsPwdSuccess(boolean isUserPassword);
    void BankSuccess(ArrayList<Bank> banks);

    void AllowCashAccountSuccess(double money);

    void setBankInfo(Bank bankInfo);

    void commit();

}
