/*
 * Declares presenter calls for a paged order list by type, plus cancelling, detail loading and
 * receipt confirmation for one order.
 */
package net.dortelio.colorgril.order.presenter.ipresenter;

public interface IMerOrderP {
    /**
     * 列表
     */
    void doOrders(int orderType, int page);

    /**
     * 取消订单
     */
    void doCancelOrder(long orderId);

    /**
     * 订单详情
     */
    void doOrderDetail(long orderId);

    /**
     * 确认收货
     */
    void doSureReceiveOrder(long orderId);
}
