/*
 * Delivery company record for pickerview pickers; getPickerViewText returns DeliverName as the
 * displayed text.
 */
package net.dortelio.colorgril.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

public class ShopDeliver implements IPickerViewData {
    public String DeliverNo;
    public String DeliverName;
    public String IcoUrl;
    public int Status;

    @Override
    public String getPickerViewText() {
        return DeliverName;
    }
}
