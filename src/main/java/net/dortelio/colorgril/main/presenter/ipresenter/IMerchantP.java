/*
 * Presenter contract for a paged merchant search by text and location.
 */
package net.dortelio.colorgril.main.presenter.ipresenter;

import net.dortelio.colorgril.bean.Location;

public interface IMerchantP {
    void doSearch(String search,Location myLocation,int currentPage);
}
