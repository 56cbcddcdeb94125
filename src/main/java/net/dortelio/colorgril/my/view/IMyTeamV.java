/*
 * View callbacks for the team screen: levels, a page of members with its index, the page count and
 * a sponsor id, and a successful referrer update.
 */
package net.dortelio.colorgril.my.view;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.User;
import net.dortelio.colorgril.bean.UserLevel;

public interface IMyTeamV extends IBaseView {
    void InitLevelSuccess(List<UserLevel> userLevels);

    void InitTeamsSuccess(List<User> users,int pageIndex, int pageCount,String sponsorId);

    void SetReferenceSuccess(String sponsorId);//设置推荐人成功
}
