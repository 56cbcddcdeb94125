package net.dortelio.colorgril.diary.presenter.ipresenter;

import net.dortelio.colorgril.bean.FriendCircleInfo;

/**
 * The diary list of one user, fetched by page.
 */
public interface IMainDiaryP {
    void doDiaryList(long userId, int pageIndex);

    void doFollow(final long follow, final boolean isFollow);

    void doLaud(FriendCircleInfo info, final boolean isLaud);
}
