/*
 * Holds one bank card in public fields read from server JSON; CardType separates debit and credit
 * cards.
 */
package net.dortelio.colorgril.bean;

/**
 * 银行卡
 */
public class Bank {
    public long FlowId;
    public String BankName;
    public String BankIco;
    public String BankNo;
    // 开户名
    public String AccountName;
    // 卡号
    public String AccountNo;
    // 开户行
    public String BankAddress;
    // 0-储蓄卡，1-信用卡
    public int CardType;
}
