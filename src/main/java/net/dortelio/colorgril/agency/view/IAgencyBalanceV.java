/*
 * Callback contract through which a view receives loaded AgencyAcount records together with the
 * overall record count.
 */
package net.dortelio.colorgril.agency.view;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.AgencyAcount;

public interface IAgencyBalanceV extends IBaseView {
    public void InitBalanceSuccess(List<AgencyAcount> mList, int totalRecords);
}
