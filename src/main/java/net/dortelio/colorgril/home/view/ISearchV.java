/*
 * View contract for the search screen: it receives hot-search categories and stored history
 * strings, and exposes a Search action.
 */
package net.dortelio.colorgril.home.view;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.HotSearchCategory;

public interface ISearchV extends IBaseView {
    void InitHotSuccess(List<HotSearchCategory> infoResultList);

    void InitHistorySuccess(List<String> likedHistorys);

    void Search();
}
