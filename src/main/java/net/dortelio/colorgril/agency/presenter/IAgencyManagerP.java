package net.dortelio.colorgril.agency.presenter;

public interface IAgencyManagerP {


    /**
     * -1 for agentId or status, or null for tradeId, leaves that filter out.
     */
    void Sellers(long agentId, String tradeId, int status, int currentPage);

    /**
     * 行业列表
     *
     * @param agentId  代理商Id
     * @param parentId 父级Id 为null 则获取一级行业
     */
    void doTrades(final long agentId, final String parentId);

    void doMyAgents();


}
