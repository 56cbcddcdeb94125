/*
 * View callbacks for a profile screen: a new portrait URL, the loaded User, a changed nickname and
 * loaded UserReal data, each delivered separately.
 */
package net.dortelio.colorgril.personal.IView;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.User;
import net.dortelio.colorgril.bean.UserReal;

public interface IMyDataV extends IBaseView {
    void UpPortraitSuccess(String url);
    void UerInfoSuccess(User user);

    void EditNicknameSuccess(String nickname);

    void RealGetSuccess(UserReal userReal);
}
