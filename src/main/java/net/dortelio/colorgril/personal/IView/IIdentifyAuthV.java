/*
 * View contract for identity checks: UserReal data, uploaded image URLs with a flag and index,
 * front and back check results, submit confirmation and a commit trigger.
 */
package net.dortelio.colorgril.personal.IView;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.UserReal;

public interface IIdentifyAuthV extends IBaseView {
    void RealGetSuccess(UserReal userReal);

    void UpImageSuccess(String url, String flag, int index);

    void commit();

    void CheckBackSuccess(String flagd, String flag);

    void CheckFrontSuccess(String flagd, String flag);

    void RealSubmitSuccess();
}
