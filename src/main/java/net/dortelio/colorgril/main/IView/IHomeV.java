/*
 * View contract driven by HomeP: it receives banner images per place, recommended products,
 * merchant search pages, the stored user location or a failure signal, and a message count,
 * besides navigation and location hooks the view supplies itself.
 */
package net.dortelio.colorgril.main.IView;

import java.util.ArrayList;
import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.Banner;
import net.dortelio.colorgril.bean.Seller;
import net.dortelio.colorgril.bean.ShopProduct;
import net.dortelio.colorgril.bean.UserLocation;

public interface IHomeV extends IBaseView {
    void initView();


    void initData();

    /**
     * web 跳转
     *
     * @param bannerType
     * @param linkUrl
     * @param relationId
     */
    void intentWeb(int bannerType, String linkUrl, int relationId);

    void InitRecommendsSuccess(List<ShopProduct> list);


    /**
     * picUrl holds each banner's PicUrl in the same order as list; place echoes the requested
     * place, which HomeP.InitData sets to 1, 7 or 8.
     */
    void InitBannerSuccess(ArrayList<String> picUrl, List<Banner> list, int place);

    void doBannerOper(Banner banner);

    void InitLocationGetError();

    void InitLocationGetSuccess(UserLocation jsonString);


    void initLocation();

    /**
     * 处理定位后的事件
     */
    void locateEndDeal();


    void MessageInfoError();


    /**
     * HomeP passes 0 directly, with no request, when no user is logged in.
     */
    void MessageInfoSuccess(int data);

    void InitSearchSuccess(List<Seller> list, int pageCount);

    boolean JudgeIsLogin();
}
