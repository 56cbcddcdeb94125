/*
 * Presenter calls to load and submit Seller base info and to fetch the trade list.
 */
package net.dortelio.colorgril.personal.presenter.ipresenter;

import net.dortelio.colorgril.bean.Seller;

public interface IBaseInfoP {
    void doBaseInfo();
    void doSubmit(Seller item);
    void getTradeList();
}
