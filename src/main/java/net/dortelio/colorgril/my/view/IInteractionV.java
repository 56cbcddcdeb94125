/*
 * View callbacks for a page of interaction notices with its page count, and for a successful
 * reply, which carries its message.
 */
package net.dortelio.colorgril.my.view;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.FriendCircleNotify;

public interface IInteractionV extends IBaseView {
    void InitNotifySuccess(List<FriendCircleNotify> friendCircleNotifies, int pageCount);

    void ReplySuccess(String msg);
}
