/*
 * Contract for requesting paged agency balance records.
 */
package net.dortelio.colorgril.agency.presenter;

public interface IAgencyBalanceP {

    void doBalanceList(boolean isShowDate, String date, long agentId, boolean isDay, int currentPage);
}
