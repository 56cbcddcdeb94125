package net.dortelio.colorgril.personal.presenter.ipresenter;

import net.dortelio.colorgril.bean.Address;

/**
 * 描述：添加收货地址
 */
public interface IAddAddressP {

     /**
      * 编辑保存
      * @param name
      * @param mobile
      * @param region
      * @param address
      * @param isAdd
      */
    void editSave(String name, String mobile, String region, String address, Address mAddress, boolean isAdd);

    /**
     * 获取数据
     */
    void doRegion(String parentId, int type, int levelType);
}
