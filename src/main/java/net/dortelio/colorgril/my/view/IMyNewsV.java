/*
 * View callbacks that deliver counts for interaction messages and system messages.
 */
package net.dortelio.colorgril.my.view;

import net.dortelio.colorgril.base.IBaseView;

public interface IMyNewsV extends IBaseView {
    void InterationMessageInfoSuccess(int count); //互动消息

    void MessageInfoSuccess(int count); //系统消息
}
