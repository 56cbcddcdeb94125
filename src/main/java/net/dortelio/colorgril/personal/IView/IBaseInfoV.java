/*
 * View callbacks BaseInfoInfoP uses to deliver trade categories and the loaded Seller and to
 * signal a successful update; region and location setup are view-side hooks.
 */
package net.dortelio.colorgril.personal.IView;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.Seller;
import net.dortelio.colorgril.bean.TradesCategory;

public interface IBaseInfoV extends IBaseView {
    void InitTradeCategorySuccess(List<TradesCategory> tradesCategories);
    void InitInfoSuccess(Seller seller);

    void InitRegSuccess();
    void InitRegion();


    void initLocation();
}
