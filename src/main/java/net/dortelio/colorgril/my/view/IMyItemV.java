/*
 * View callback that receives one page of user items plus the total page count.
 */
package net.dortelio.colorgril.my.view;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.UserItem;

public interface IMyItemV extends IBaseView {
    void InitMyItemSuccess(List<UserItem> userItems, int pageCount);
}
