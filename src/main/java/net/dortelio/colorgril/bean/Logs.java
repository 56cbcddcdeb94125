/*
 * One log entry: order id, time, operator name and explanatory text.
 */
package net.dortelio.colorgril.bean;

public class Logs {
    public long OrderId;
    public long CreateTime;
    public String OperName;
    public long FlowId;
    public String Explain;
}
