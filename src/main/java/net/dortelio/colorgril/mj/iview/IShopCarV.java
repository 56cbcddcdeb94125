/*
 * Cart view contract that ShopCarP drives. InitShopCarSuccess gets the groups and a
 * group-index-to-items map. InitAddSubtractSuccess gets an item after a quantity change, whether
 * or not the server accepted it. InitDeleteSuccess follows a deletion, and the rest are selection,
 * total, delete and checkout actions.
 */
package net.dortelio.colorgril.mj.iview;

import java.util.List;
import java.util.Map;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.ShopCarSelfSupport;
import net.dortelio.colorgril.bean.ShopCarSelfSupportGroup;

public interface IShopCarV extends IBaseView {
    /**
     * 初始化购物车成功
     *
     * @param group
     * @param children
     */
    void InitShopCarSuccess(List<ShopCarSelfSupportGroup> group, Map<Integer, List<ShopCarSelfSupport>> children);


    void doEnabledCar(boolean isEnabled);

    /**
     * 购物车全选
     */
    void checkAll();

    /**
     * 是否全部选中
     *
     * @return
     */
    boolean isAllChecked();


    /**
     * 加减后更新当前购物车
     */
    void InitAddSubtractSuccess(ShopCarSelfSupport data);


    /**
     * 删除
     */
    void InitDeleteSuccess();

    /**
     * 去结算
     *
     * @return
     */
    boolean doChoosedCars();

    void calculate();

    void goDelete();


    void goPay();

}
