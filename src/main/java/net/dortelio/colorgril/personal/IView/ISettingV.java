/*
 * View callbacks for whether a password is set, the latest VersionInfo, and completion of exit.
 */
package net.dortelio.colorgril.personal.IView;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.VersionInfo;

public interface ISettingV extends IBaseView {
    void InitIsPwdSuccess(boolean isSetPwd);
    void InitLastVersionSuccess(VersionInfo versionInfo);

    void InitExitSuccess();

}
