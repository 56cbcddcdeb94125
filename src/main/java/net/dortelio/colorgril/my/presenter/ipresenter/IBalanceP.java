/*
 * Presenter contract for loading a balance list page, optionally filtered by a time value.
 */
package net.dortelio.colorgril.my.presenter.ipresenter;

public interface IBalanceP {
    void doBalanceList(boolean queryTime, String time,int pageIndex);
}
