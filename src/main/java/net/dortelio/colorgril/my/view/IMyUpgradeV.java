/*
 * View callbacks for the upgrade screen: the level list and the user info, plus showUi and
 * updateUi, which takes a level number.
 */
package net.dortelio.colorgril.my.view;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.User;
import net.dortelio.colorgril.bean.UserLevel;

public interface IMyUpgradeV extends IBaseView {
    void InitLevelSuccess(List<UserLevel> userLevels);

    void UerInfoSuccess(User user);

    void showUi();
    void updateUi(int level);
}
