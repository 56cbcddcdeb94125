/*
 * View callbacks used by TeamTopP: the level list, one ranking page with its page count, and a
 * refresh after a follow state changes.
 */
package net.dortelio.colorgril.my.view;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.TeamTop;
import net.dortelio.colorgril.bean.UserLevel;

public interface ITeamTopV extends IBaseView {
    void InitLevelSuccess(List<UserLevel> userLevels);

    void InitTeamTopSuccess(List<TeamTop> teamTops, int pageCount);

    void InitFollowed();
}
