/*
 * Contract for a presenter that searches products and diary posts by keyword, each with its own
 * page index.
 */
package net.dortelio.colorgril.home.presenter.ipresenter;

public interface ISearchResultP {
    void doSearch(String key, int currentPageProduct, int currentPageDiary);

    void doSearchProduct(String key, int currentPageProduct);

    void doSearchDiary(String keyWord, int currentPage);
}
