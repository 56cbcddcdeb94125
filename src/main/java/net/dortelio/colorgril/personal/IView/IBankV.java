/*
 * View callbacks BankP calls with one page of banks plus the server's PageCount, or with a deleted
 * bank.
 */
package net.dortelio.colorgril.personal.IView;

import java.util.ArrayList;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.Bank;

public interface IBankV extends IBaseView {
    void DelBankSuccess(Bank bank);
    void BankSuccess(ArrayList<Bank> banks, int pageCount);

}
