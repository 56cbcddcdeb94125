package net.dortelio.colorgril.diary.presenter.ipresenter;

import net.dortelio.colorgril.bean.FriendCircleInfo;

/**
 * Diary list paging is keyed by lastId rather than by a page number.
 */
public interface IMainDiaryP {
    void doDiaryList(long lastId, int type_diary);

    void doFollow(final long follow, final boolean isFollow);

    void doLaud(FriendCircleInfo info, final boolean isLaud);
}
