/*
 * Presenter calls to load the address list, delete an Address, or mark one as default.
 */
package net.dortelio.colorgril.personal.presenter.ipresenter;

import net.dortelio.colorgril.bean.Address;

/**
 * 描述：收货地址
 */
public interface IAddressP {

    void doAddressList();
    void delAddressItem(Address address);
    void doDefaultAddress(Address address);
}
