/*
 * One reply to a post, with author fields and a nested SubReplys list. The three-argument
 * constructor sets only the text, flow id and user name.
 */
package net.dortelio.colorgril.bean;

import java.util.List;

public class ReplyInfo {
    public long FlowId;
    public long MasterId;
    public long UserId;
    public long CreateTime;
    public String Context;
    public String UserName;
    public String HeadUrl;
    public List<SubReply> SubReplys;

    public ReplyInfo() {
    }

    public ReplyInfo(String context, long flowId, String userName) {
        super();
        Context = context;
        UserName = userName;
        FlowId = flowId;
    }
}
