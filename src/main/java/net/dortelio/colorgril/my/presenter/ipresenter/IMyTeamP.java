/*
 * Presenter contract for team screens: levels, paged team members and setting a referrer.
 */
package net.dortelio.colorgril.my.presenter.ipresenter;

public interface IMyTeamP {
    void doUerLevels();

    void getTeams(int pageIndex);

    void setReference(String sponsorId);//设置推荐人

}
