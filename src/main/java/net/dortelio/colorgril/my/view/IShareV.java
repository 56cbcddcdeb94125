/*
 * View callback that receives the user whose data fills the share content.
 */
package net.dortelio.colorgril.my.view;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.User;

public interface IShareV extends IBaseView {
    void InitShareContentSuccess(User user);
}
