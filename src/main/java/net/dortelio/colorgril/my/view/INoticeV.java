/*
 * View callbacks for a page of notices with its page count, and for a notice marked as read.
 */
package net.dortelio.colorgril.my.view;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.Message;

public interface INoticeV extends IBaseView {
    void InitNewsSuccess(List<Message> messages,int pageCount);

    void InitReadNewsSuccess();
}
