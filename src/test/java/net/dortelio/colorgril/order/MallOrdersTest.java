/*
 * Walks user 2's shop orders through the Order tab's ViewPager. orders() switches to a page and
 * waits for an exact row count, so each call also asserts how many orders that tab holds.
 * Cancelling order 8001 moves it from Status 0 to 4, out of tab 0 and into tab 4. Order 8003 in
 * tab 2 opens OrderDetailActivity, whose buttons track its delivery and confirm receipt, which
 * sets Status 3 and lists it first among the two orders of tab 3.
 */
package net.dortelio.colorgril.order;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.main.OrderFragment;

import org.junit.Test;

/**
 * Job 1: my mall orders by status on the Order tab, an order's detail, cancelling, confirming
 * receipt and tracking the delivery.
 */
public class MallOrdersTest extends OrderTestCase {

    @Test
    public void ordersByStatusDetailCancelConfirmReceiptAndTrack() {
        loginAs(2);
        MainActivity main = startMain();
        Fragment tab = openTab(main, OrderFragment.class);
        final ListView toPay = orders(tab.getChildFragmentManager(), tab.getView(), 0, 1);
        assertEquals("订单号8001", text(row(toPay, 0), R.id.tv_order_number));
        assertEquals(string(R.string.wait_pay), text(row(toPay, 0), R.id.tv_order_state));

        // Cancelling asks first; "cancel" keeps the order, "ok" cancels it.
        clickInRow(toPay, 0, R.id.tv_order_cancel);
        // Declining the confirmation must leave Status at 0. Only the second, accepted attempt
        // sets 4 and removes the row from the to-pay list.
        confirm(R.string.make_sure_cancel_order, false);
        assertEquals(0, shopOrder(8001).getIntValue("Status"));
        clickInRow(toPay, 0, R.id.tv_order_cancel);
        confirm(R.string.make_sure_cancel_order, true);
        waitForToast(R.string.cancel_order_success);
        waitFor(() -> rows(toPay) == 0);
        assertEquals(4, shopOrder(8001).getIntValue("Status"));
        orders(tab.getChildFragmentManager(), tab.getView(), 4, 1);

        // A shipped order: its detail, its delivery, then receipt.
        ListView toReceive = orders(tab.getChildFragmentManager(), tab.getView(), 2, 1);
        clickRow(toReceive, 0);
        final OrderDetailActivity detail = startNext(main, OrderDetailActivity.class);
        waitFor(() -> "8003".equals(text(detail, R.id.tv_order_detail_number)));
        assertEquals(string(R.string.wait_goods), text(detail, R.id.tv_order_detail_state));
        assertEquals("阿丽", text(detail, R.id.tv_select_name));

        // The button with id tv_order_detail_cancel opens FollowDeliverActivity here. The tracking
        // screen lists two delivery steps in its RecyclerView.
        click(detail, R.id.tv_order_detail_cancel);
        final FollowDeliverActivity follow = startNext(detail, FollowDeliverActivity.class);
        waitFor(() -> text(follow, R.id.tv_post_company).contains("顺丰速运"));
        assertEquals(2, ((RecyclerView) follow.findViewById(R.id.rv_follow)).getAdapter().getItemCount());

        click(detail, R.id.tv_order_detail_sure);
        confirm(R.string.make_sure_recriver_goods, true);
        waitFor(detail::isFinishing);
        assertEquals(3, shopOrder(8003).getIntValue("Status"));
        ListView finished = orders(tab.getChildFragmentManager(), tab.getView(), 3, 2);
        assertEquals("订单号8003", text(row(finished, 0), R.id.tv_order_number));
    }
}
