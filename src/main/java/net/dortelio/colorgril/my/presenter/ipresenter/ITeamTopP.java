/*
 * Presenter contract, implemented by TeamTopP, for levels, ranking pages and follow toggles.
 */
package net.dortelio.colorgril.my.presenter.ipresenter;

import net.dortelio.colorgril.bean.TeamTop;

public interface ITeamTopP {
    void doUerLevels();

    void doTeamTops(int currentPage);

    void doFollow(TeamTop teamTop, boolean isFollowed);
}
