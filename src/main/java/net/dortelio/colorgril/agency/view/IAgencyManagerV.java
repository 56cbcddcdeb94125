/*
 * Callback contract for a view that receives agency, seller and trade lists, shows a single
 * AgencyInfo's status and details, and opens industry, area and state popups.
 */
package net.dortelio.colorgril.agency.view;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.AgencyInfo;
import net.dortelio.colorgril.bean.Seller;
import net.dortelio.colorgril.bean.TradeExt;

public interface IAgencyManagerV extends IBaseView {
    /**
     * Reports a total page count, whereas SellersSuccess reports a total record count.
     */
    public void AgencySuccess(List<AgencyInfo> mList, int totalPage);

    public void SellersSuccess(List<Seller> mList, long cId, int totalRecords);

    public void TradesSuccess(List<TradeExt> mList, String parentId);

    public void setStatusInfo(AgencyInfo info);

    public void setAgencyInfo(AgencyInfo info);

    public void showIndustryPop();

    public void showAreaPop();

    public void showStatePop();
}
