/*
 * Holds an agency area from the server and also serves as a status filter option. As a picker item
 * it shows AreaName.
 */
package net.dortelio.colorgril.bean;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * 代理区域；状态筛选也用它(StateName, Status)
 */
public class AgencyInfo implements IPickerViewData {
    public long AgentId;
    public String AgentNo;
    public String AreaName;
    // 余额
    public double Account;
    // 成为代理的时间(秒)
    public long CreateTime;
    public int Status;
    public String StateName;

    public AgencyInfo() {
    }

    /**
     * Filter options built here leave AreaName null, so getPickerViewText returns null for them.
     */
    public AgencyInfo(String stateName, int status) {
        this.StateName = stateName;
        this.Status = status;
    }

    @Override
    public String getPickerViewText() {
        return AreaName;
    }
}
