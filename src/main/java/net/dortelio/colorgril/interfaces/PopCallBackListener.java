/*
 * Popup callbacks for a blank-area click and for the first and second items.
 */
package net.dortelio.colorgril.interfaces;

/**
 * 弹框回调
 */

public interface PopCallBackListener {

    void onBlankSpaceClicked();//点空白处的回调

    void onClickFirstitem(int postion);

    void onClickSeconditem(int postion);

}
