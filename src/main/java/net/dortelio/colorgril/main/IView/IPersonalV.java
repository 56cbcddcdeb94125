/*
 * View contract that PersonalP fills with profile data: real-name info, user and account details,
 * the level list, seller registration status, notification count, and order counts per status,
 * plus an about-us address.
 */
package net.dortelio.colorgril.main.IView;

import java.util.List;

import net.dortelio.colorgril.base.IBaseView;
import net.dortelio.colorgril.bean.AccountInfo;
import net.dortelio.colorgril.bean.User;
import net.dortelio.colorgril.bean.UserLevel;
import net.dortelio.colorgril.bean.UserReal;

public interface IPersonalV extends IBaseView {
    void RealGetSuccess(UserReal userReal);

    /**
     * 商家订单状态统计订单数量
     */
    void InitMerOrderStatusCountSuccess(List<Long> toJavaList);

    /**
     * 订单状态统计订单数量
     */
    void InitShopOrderStatusCountSuccess(List<Long> toJavaList);


    /**
     * 获得关于我们地址
     */
    void InitAboutUsSuccess(String jsonString);


    /**
     * 用户等级
     */
    void InitLevelSuccess(List<UserLevel> list);

    /**
     * 注册商家状态
     */
    void InitSellerStatusSuccess(long data);

    /**
     * PersonalP calls this before it requests account info and user levels.
     */
    void UerInfoSuccess(User userId);

    void AccountGetSuccess(AccountInfo data);

    void MessageInfoSuccess(int data);

}
