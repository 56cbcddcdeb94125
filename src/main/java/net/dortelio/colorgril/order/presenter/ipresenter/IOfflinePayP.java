/*
 * Declares a call that loads company account data and a call that pays with a code and uploaded
 * image items.
 */
package net.dortelio.colorgril.order.presenter.ipresenter;

import java.util.List;

import net.dortelio.colorgril.image.ImageSelecWithUploadtFragment;

public interface IOfflinePayP {
    void doCompanyAccount();

    void doPay(String payCode, List<ImageSelecWithUploadtFragment.UpImgItem> imgItems);
}
