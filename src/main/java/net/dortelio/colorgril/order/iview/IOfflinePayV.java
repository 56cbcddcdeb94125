/*
 * View contract for offline payment: it receives the company accounts to show and a signal that
 * the submission succeeded.
 */
package net.dortelio.colorgril.order.iview;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.CompanyAccounts;

public interface IOfflinePayV extends IBaseView {

	void InitCompanyAccountSuccess(List<CompanyAccounts> companyAccounts);

	void InitSubmitSuccess();

}
