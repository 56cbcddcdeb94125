/*
 * Presenter calls for the profile screen: real-name and user info fetches, portrait upload and
 * nickname edit.
 */
package net.dortelio.colorgril.personal.presenter.ipresenter;

/**
 * Description: 个人-信息-个人资料
 */
public interface IMyDataP {

    void doRealGet();
    void getUserInfo();
    void upPortrait(String imgPath);// 上传头像

    void editNickname(String nickName);// 编辑昵称
}
