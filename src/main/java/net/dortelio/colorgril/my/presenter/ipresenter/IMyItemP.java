/*
 * Presenter contract for loading one page of the user's items.
 */
package net.dortelio.colorgril.my.presenter.ipresenter;

public interface IMyItemP {
    void doMyItem(int pageindex);
}
