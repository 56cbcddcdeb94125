/*
 * Declares presenter calls for a paged order list by type, order cancelling and order detail.
 */
package net.dortelio.colorgril.order.presenter.ipresenter;

public interface IDisOrderP {
    /**
     * 列表
     */
    void doOrders(int orderType, int page);

    /**
     * 取消订单
     */
    void doCancelOrder(long orderIds);

    /**
     * 订单详情
     */
    void doOrderDetail(long orderId);
}
