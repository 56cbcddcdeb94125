/*
 * View callback that receives one page of balance records together with the total page count.
 */
package net.dortelio.colorgril.my.view;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.AccountRebateInternal;

public interface IBalanceV extends IBaseView {
    void InitBalanceSuccess(List<AccountRebateInternal> accountRebateInternals, int pageCount);
}
