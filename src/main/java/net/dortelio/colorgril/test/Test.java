/*
 * Builds one fixed diary entry in memory, with no images, one reply and one sub-reply under that
 * reply, to use in place of server data. CreateTime is the current time in seconds, not
 * milliseconds.
 */
package net.dortelio.colorgril.test;

import java.util.ArrayList;

import net.dortelio.colorgril.bean.FriendCircleFullInfo;
import net.dortelio.colorgril.bean.ReplyInfo;
import net.dortelio.colorgril.bean.SubReply;

/**
 * 调试用的日记详情（CommentP的isDebug分支）
 */
public class Test {

    public static FriendCircleFullInfo getDatas() {
        FriendCircleFullInfo info = new FriendCircleFullInfo();
        info.FlowId = 1;
        info.UserId = 1;
        info.UserName = "test";
        info.Context = "test diary";
        info.CreateTime = System.currentTimeMillis() / 1000;
        info.Images = new ArrayList<>();
        info.Replys = new ArrayList<>();
        ReplyInfo reply = new ReplyInfo("test reply", 1, "test");
        // The reply points back to the diary through MasterId, and ReplyNum is set to match the
        // single reply added below.
        reply.MasterId = info.FlowId;
        reply.SubReplys = new ArrayList<>();
        reply.SubReplys.add(new SubReply("test sub reply", 1, "test", 1));
        info.Replys.add(reply);
        info.ReplyNum = 1;
        return info;
    }
}
