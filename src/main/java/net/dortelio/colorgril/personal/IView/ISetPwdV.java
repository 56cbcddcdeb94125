/*
 * Two callbacks a view implements to hear whether setting a password succeeded.
 */
package net.dortelio.colorgril.personal.IView;

import net.dortelio.colorgril.base.IBaseView;

public interface ISetPwdV extends IBaseView {
    void InitSetPwdSuccess();
    void InitSetPwdError();

}
