/*
 * Callbacks telling a view that a balance payment or a cash commit succeeded.
 */
package net.dortelio.colorgril.personal.IView;

import net.dortelio.colorgril.base.IBaseView;

public interface IVerifyPwdV extends IBaseView {
    void InitBalancePaySuccess();
    void CashCommitSuccess();
}
