/*
 * Presenter call that requests one page of products by page number.
 */
package net.dortelio.colorgril.diary.presenter.ipresenter;

public interface ILinkProP {
    void getProducts(int page);
}
