/*
 * View contract that adds one success callback, with no arguments, to IBaseView.
 */
package net.dortelio.colorgril.diary.view;

import net.dortelio.colorgril.base.IBaseView;

public interface IIssueV extends IBaseView{
    void InitIssueSuccess();
}
