/*
 * View contract through which DiaryP delivers pages of FriendCircleInfo posts and the results of
 * follow and laud requests, plus a login query.
 */
package net.dortelio.colorgril.main.IView;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.FriendCircleInfo;

public interface IDiaryV extends IBaseView {
    /**
     * Receives the list parsed from the response's Data field and its PageCount value.
     */
    void InitDiarySuccess(List<FriendCircleInfo> list, int pageCount);

    /**
     * 获得用户登录状态
     */
    boolean JudgeIsLogin();

    /**
     * 关注用户
     */
    void InitFavoriteSuccess(boolean Followed, long userId);

    /**
     * 点赞日记
     */
    void InitLaudSuccess(boolean data);
}
