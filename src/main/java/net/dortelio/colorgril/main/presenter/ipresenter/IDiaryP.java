/*
 * Presenter contract for a paged diary list, plus follow and laud actions on one entry, each with
 * a cancel flag.
 */
package net.dortelio.colorgril.main.presenter.ipresenter;

import net.dortelio.colorgril.bean.FriendCircleInfo;

public interface IDiaryP {
    void doDiaryList(int currentPage);

    void doFollow(FriendCircleInfo friendCircleInfo, boolean cancel);

    void doLaud(FriendCircleInfo friendCircleInfo, boolean cancel);
}
