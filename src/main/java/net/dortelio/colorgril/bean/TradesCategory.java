/*
 * Holds one industry option; TradeId identifies it, and the picker shows its TradeName.
 */
package net.dortelio.colorgril.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * 行业
 */
public class TradesCategory implements IPickerViewData {
    public String TradeId;
    public String TradeName;

    @Override
    public String getPickerViewText() {
        return TradeName;
    }
}
