/*
 * Region record for the pickerview library's pickers. getPickerViewText returns Name as the
 * displayed text, so Name must be set before the region is shown.
 */
package net.dortelio.colorgril.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

public class Region implements IPickerViewData
{
    public String Id;
    public String Name;
    public String ShortName;
    public String ParentId;
    public int Level;
    public long Longitude;
    public long Latitude;

    @Override
    public String getPickerViewText()
    {
        return Name;
    }
}
