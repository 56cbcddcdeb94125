/*
 * View callbacks that AddressP drives: the fetched address list, a deleted address, and an address
 * just marked default.
 */
package net.dortelio.colorgril.personal.IView;

import java.util.ArrayList;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.Address;

public interface IAddressV extends IBaseView {
    void DefaultAddressSuccess(Address address);
    void AddressSuccess(ArrayList<Address> addresss);

    void DelAddressSuccess(Address address);

}
