/*
 * Presenter contract for paging interaction notices and for replying to one notice.
 */
package net.dortelio.colorgril.my.presenter.ipresenter;

import net.dortelio.colorgril.bean.FriendCircleNotify;

public interface IInteractionP {
    void doNotify(int pageIndex);

    void doReply(long notifyId, String msg, FriendCircleNotify circleNotify);
}
