/*
 * Holds one seller review with its star level, anonymity flag and time.
 */
package net.dortelio.colorgril.bean;

/**
 * 商家评价
 */
public class Comment {
    public String UserName;
    public String HeadUrl;
    // 星级(1-5)
    public int JudgeLevel;
    public String Content;
    public boolean IsAnonymous;
    // 时间(秒)
    public long CreateTime;
}
