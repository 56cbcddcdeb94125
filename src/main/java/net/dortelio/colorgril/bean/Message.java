package net.dortelio.colorgril.bean;

/**
 * 消息接口
 */
public class Message {
    // 流水ID
    public int FlowId;
    // 发送者
    public String SendName;
    // 接受者
    public String ReceiverId;
    // 消息类型0－普通（正常短信）1－内容编辑模版 2-系统消息 3-随机消息 4-防封
    public String MsgType;
    // 消息内容
    public String Content;
    // 读取标志 0－未读 1-已读
    public boolean ReadFlag;
    // 阅读时间
    public long ReadTime;
    // 创建时间
    public long CreateTime;
}
