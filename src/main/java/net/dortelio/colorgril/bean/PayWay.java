/*
 * Holds one payment option as three public string fields, with no behavior of its own.
 */
package net.dortelio.colorgril.bean;

/**
 * 支付方式
 */
public class PayWay {
    public String PayName;
    public String PayIco;
    public String PayCode;
}
