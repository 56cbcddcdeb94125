/*
 * View side of a diary list: gets item pages with a total, follow and laud results, and reports
 * login state.
 */
package net.dortelio.colorgril.diary.view;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.FriendCircleInfo;

public interface IMainDiaryV extends IBaseView{
    void InitDiarySuccess(List<FriendCircleInfo> datas, int totalCount);

    void InitFavoriteSuccess(boolean isFavorite);

    void InitLaudSuccess(boolean isLaud);

    boolean JudgeIsLogin();
}
