/*
 * Holds the real-name verification status and ID card data; Explain gives the reason when Status
 * marks a failed review.
 */
package net.dortelio.colorgril.bean;

/**
 * 实名认证
 */
public class UserReal {
    // 状态(0-未认证，1-审核中，2-已认证，3-未通过)
    public int Status;
    // 未通过的原因
    public String Explain;
    public String CredName;
    public String CredNo;
    public String CredType;
    public String ValidityTime;
    public String IssuingAuthority;
    public String FrontPicture;
    public String BackPicture;
}
