/*
 * Cart presenter contract: fetch the cart, recompute item statuses for normal or edit mode, change
 * one item's quantity, and delete the checked items.
 */
package net.dortelio.colorgril.mj.presenter.ipresennter;

import java.util.List;

import net.dortelio.colorgril.bean.ShopCarSelfSupport;
import net.dortelio.colorgril.bean.ShopCarSelfSupportGroup;

public interface IShopCarP {


    void dealData(List<ShopCarSelfSupportGroup> datas, boolean isEdit);

    void doShopCars();


    /**
     * 加减
     *
     * @param shopCar
     * @param isAdd
     */
    void doAddOrSubtract(ShopCarSelfSupport shopCar, boolean isAdd);

    void doDelete(List<ShopCarSelfSupport> checkedCars);
}
