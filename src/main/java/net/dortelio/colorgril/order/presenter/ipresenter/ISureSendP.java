/*
 * Contract SureSendP implements: fetching the deliverer list and submitting an order's shipping
 * numbers.
 */
package net.dortelio.colorgril.order.presenter.ipresenter;

public interface ISureSendP {
    void getFollowCompany();

    void MyFxSend(long orderId, String deliverNo, String logisticsNo);
}
