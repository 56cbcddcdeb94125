/*
 * View callbacks delivering a login result string, the loaded User, and an info status string.
 */
package net.dortelio.colorgril.personal.IView;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.User;

public interface ILoginV extends IBaseView {
    void LoginSuccess(String data);
    void UerInfoSuccess(User user);

    void InitInfoSuccess(String status);
}
