/*
 * Follow record with the followed user's name and head image; Followed starts as true.
 */
package net.dortelio.colorgril.bean;

public class MyFollowResult
{
    public long FlowId;
    public long FollowUserId;
    public long UserId;
    public long CreateTime;
    public String FollowUserName;
    public String FollowUserHead;
    public boolean Followed = true;
}
