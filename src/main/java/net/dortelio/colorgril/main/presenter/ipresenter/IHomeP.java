/*
 * Presenter contract for the home screen: merchant search by location and page, location get and
 * submit, recommended products, messages and banners.
 */
package net.dortelio.colorgril.main.presenter.ipresenter;

import net.dortelio.colorgril.bean.Location;

public interface IHomeP {
    void InitData(int key);
    void doSearchMer(Location location, int currentPage);
    void doLocationGet();
    void doLocationSubmit(Location location);
    void doRecommendProducts();
    void getMessageInfo();
    void doBanner(int type);
}
