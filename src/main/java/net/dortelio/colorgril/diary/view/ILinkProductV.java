/*
 * Adds to IBaseView a callback that takes one page of products and a total count.
 */
package net.dortelio.colorgril.diary.view;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.LinkProduct;

public interface ILinkProductV extends IBaseView {
    void InitProductSuccess(List<LinkProduct> data, int total);
}
