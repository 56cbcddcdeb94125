/*
 * Presenter contract for paging notices and marking a single notice as read.
 */
package net.dortelio.colorgril.my.presenter.ipresenter;

import net.dortelio.colorgril.bean.Message;

public interface INoticeP {
    void doMessage(int pageIndex); //获取通知消息列表

    void doReadMessage(Message message); //消息进入已读
}
