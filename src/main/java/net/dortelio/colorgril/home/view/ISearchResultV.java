/*
 * View contract for search results: separate callbacks for product and diary pages, each with its
 * page count, plus EmpyData for when both searches return zero pages.
 */
package net.dortelio.colorgril.home.view;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.FriendCircleInfo;
import net.dortelio.colorgril.bean.ShopProduct;

public interface ISearchResultV extends IBaseView {
    void SearchProductSuccess(List<ShopProduct> infoResultList, int pageCount);
    void SearchDiarySuccess(List<FriendCircleInfo> infoResultList, int pageCount);

    void EmpyData();

}
