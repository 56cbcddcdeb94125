/*
 * Declares the order list, cancel, detail and receipt-confirmation calls, without comments.
 */
package net.dortelio.colorgril.order.presenter.ipresenter;

public interface IOrderP {
    void doOrders(int orderType, int page);
    void doCancelOrder(long orderId);
    void doOrderDetail(long orderId);
    void doSureReceiveOrder(long orderId);
}
