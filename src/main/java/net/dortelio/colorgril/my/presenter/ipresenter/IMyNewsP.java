/*
 * Presenter contract for fetching interaction message and unread message information.
 */
package net.dortelio.colorgril.my.presenter.ipresenter;

public interface IMyNewsP {
    void getInterationMessageInfo(); //互动消息

    void getMessageInfo(); //未读消息
}
