/*
 * View contract through which MerchantP delivers pages of seller search results with their total
 * page count.
 */
package net.dortelio.colorgril.main.IView;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.Seller;

public interface IMerchantV extends IBaseView {
    void InitSearchSuccess(List<Seller> list, int pageCount);

    /**
     * 搜索商户
     */
    void Search();
}
