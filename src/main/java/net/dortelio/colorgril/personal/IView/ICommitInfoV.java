/*
 * View callbacks for showing RealInfo, confirming a commit, and receiving an uploaded image URL
 * tagged with an integer flag.
 */
package net.dortelio.colorgril.personal.IView;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.RealInfo;

public interface ICommitInfoV extends IBaseView {
    void InitShowInfoSuccess(RealInfo realInfo);

    void InitCommitSuccess();

    void InitImgSuccess(String imgUrl, int flagNum);
}
