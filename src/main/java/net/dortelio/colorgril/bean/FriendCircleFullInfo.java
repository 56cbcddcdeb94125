/*
 * Extends FriendCircleInfo with the post's replies, each one a ReplyInfo.
 */
package net.dortelio.colorgril.bean;

import java.util.List;

public class FriendCircleFullInfo extends FriendCircleInfo {
    public List<ReplyInfo> Replys;
}
