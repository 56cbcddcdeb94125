/*
 * Contract for a search-screen presenter covering hot searches and stored search history.
 */
package net.dortelio.colorgril.home.presenter.ipresenter;

public interface ISearchP {

    void InitData();

    void doHotSearch();

    void doHistorySearch();

    void clearHistorySearch();

}
