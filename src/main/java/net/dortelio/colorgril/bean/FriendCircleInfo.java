/*
 * Plain holder for one post: author, text, image URLs, a linked ShopProduct, like and reply
 * counts, and the Lauded and Followed flags.
 */
package net.dortelio.colorgril.bean;

import java.util.List;

public class FriendCircleInfo {
    public long UserId;
    public long FlowId;
    public String UserName;
    public String HeadUrl;
    public String Context;
    public List<String> Images;
    public long ProductId;
    public ShopProduct ProductInfo;
    public int LaudNum;
    public int ReplyNum;
    public long CreateTime;
    public boolean Lauded;
    public boolean Followed;
}
