/*
 * Contract for a presenter that loads one page of videos by page index.
 */
package net.dortelio.colorgril.home.presenter.ipresenter;

public interface IBeautyClassP {

    void Videos(int currentPage);
}
