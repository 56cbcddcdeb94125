/*
 * Declares the load-start and load-finish callbacks that the base fragments implement.
 */
package net.dortelio.colorgril.base;

public interface IBaseView {

    public void onLoadStart(boolean isIntercept);

    public void onLoadFinish();
}
