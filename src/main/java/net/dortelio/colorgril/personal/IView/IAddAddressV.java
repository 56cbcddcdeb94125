/*
 * Callbacks an address-editing view implements; AddAddressP reports a saved address and the three
 * region lists through them.
 */
package net.dortelio.colorgril.personal.IView;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.Region;

public interface IAddAddressV extends IBaseView {
    void SaveSuccess();

    void RegionSuccess(List<Region> options1Items,List<Region> options2Items,List<Region> options3Items);

    void InitRegion();

}
