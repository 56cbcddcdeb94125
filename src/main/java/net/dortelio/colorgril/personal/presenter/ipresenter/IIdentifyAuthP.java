/*
 * Presenter calls for real-name auth: upload images by id, with or without a check, commit a
 * UserReal and fetch real-name data.
 */
package net.dortelio.colorgril.personal.presenter.ipresenter;

import net.dortelio.colorgril.bean.UserReal;

/**
 * 描述：实名认证
 */
public interface IIdentifyAuthP {


    void UpImageCheck(String imgPath, int id);

    void UpImage(String imgPath, int id);

    void RealCommit(UserReal item);

    void RealGet();
}
