/*
 * Order logistics snapshot: carrier, tracking number, status text and a list of Logs entries.
 */
package net.dortelio.colorgril.bean;

import java.util.List;

/**
 * 订单物流
 */
public class ShopOrderLog {
    public long LastTime;
    public String Status;
    public String LogisticsNo;
    public String DeliverName;
    public String DeliverNo;
    public List<Logs> Logs;


}
