/*
 * Single callback a view implements to learn a password edit succeeded.
 */
package net.dortelio.colorgril.personal.IView;

import net.dortelio.colorgril.base.IBaseView;

public interface IEditPwdV extends IBaseView {
    void EditSuccess();

}
