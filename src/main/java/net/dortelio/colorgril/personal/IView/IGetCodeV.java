/*
 * View callbacks for a code request succeeding or failing, and for verification succeeding.
 */
package net.dortelio.colorgril.personal.IView;

import net.dortelio.colorgril.base.IBaseView;

public interface IGetCodeV extends IBaseView {
    void GetCodeSuccess();
    void VerifyCodeSuccess();
    void GetCodeError();

}
