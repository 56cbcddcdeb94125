/*
 * Nested reply held in a ReplyInfo's SubReplys. The four-argument constructor sets text, flow id,
 * user name and user id, and leaves MasterId, ReplyId and CreateTime at 0.
 */
package net.dortelio.colorgril.bean;

public class SubReply {
    public long FlowId;
    public long MasterId;
    public long ReplyId;
    public long UserId;
    public long CreateTime;
    public String Context;
    public String UserName;

    public SubReply() {

    }

    public SubReply(String context, long flowId, String userName, long userId) {
        super();
        Context = context;
        FlowId = flowId;
        UserName = userName;
        UserId = userId;
    }
}
