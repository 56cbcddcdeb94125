/*
 * Plain record of one bank account entry, with title, creation time and status.
 */
package net.dortelio.colorgril.bean;

public class CompanyAccounts {
    public int FlowId;
    public String BankName;
    public String AccountName;
    public String AccountNo;
    public String Title;
    public long CreateTime;
    public int Status;
}
