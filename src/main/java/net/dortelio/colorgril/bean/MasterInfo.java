/*
 * Plain holder for a post's author, text, timestamps, and like and reply counts;
 * FriendCircleNotify embeds it.
 */
package net.dortelio.colorgril.bean;

public class MasterInfo {
    public long ProductId;
    public String Context;
    public int LaudNum;
    public long UserId;
    public long CreateTime;
    public String UserName;
    public String HeadUrl;
    public int ReplyNum;
    public long FlowId;
}
