/*
 * Plain holder for one notification on a post, naming the acting user, the notify type and a read
 * flag, with the post embedded as MasterInfo.
 */
package net.dortelio.colorgril.bean;

public class FriendCircleNotify {
    public long FlowId;
    public long MasterId;
    public long ReplyId;
    public long UserId;
    public long CreateTime;
    public long OperUserId;
    public String OperUserName;
    public String OperUserHead;
    public int NotifyType;
    public boolean ReadFlag;
    public MasterInfo MasterInfo;
    public String Context;
}
