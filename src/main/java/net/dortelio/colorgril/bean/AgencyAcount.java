package net.dortelio.colorgril.bean;

/**
 * 用户代理账户实体类
 */
public class AgencyAcount {
    // 流水ID(用户ID)
    public long FlowId;
    // 用户ID
    public long UserId;
    // 代理ID
    public int AgentId;
    // 业务类型
    public int BusType;
    // 业务ID
    public String BusId;
    // 变更金额
    public double ChangeAmt;
    // 账户额度
    public double Account;
    // 额度说明
    public String Explain;
    // 汇总记录数
    public int RecCount;
    // 创建时间
    public long CreateTime;

    /**
     * A text date kept beside the numeric CreateTime; nothing here keeps the two in step.
     */
    public String CreateDate;
}
