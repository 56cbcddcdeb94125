/*
 * Drives two order flows end to end from the Personal tab and checks the fake backend's stored
 * orders after each action, so a passing screen change also proves the request reached the
 * backend. In the first test, the seller-order screen cancels an order from its detail screen and
 * then confirms receipt of another from a later list, which must start the rating screen. In the
 * second test, one distributed order is refused and the other is shipped through the send screen,
 * whose result is handed back to the detail screen by hand. Started activities are only recorded,
 * so each next screen is built from the intent that was captured.
 */
package net.dortelio.colorgril.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.main.PersonalFragment;
import net.dortelio.colorgril.merchant.MerCommentActivity;

import org.junit.Test;

/**
 * Jobs 2 and 3: my seller orders from the Personal tab (opened on their first tab after a mall
 * order entry; detail, cancel, confirm receipt, then the rating screen), and the orders a level-4 user distributes (refuse one, ship one).
 */
public class SellerAndDistributorOrdersTest extends OrderTestCase {

    @Test
    public void sellerOrdersDetailCancelAndConfirmReceiptThenRate() {
        loginAs(2);
        MainActivity main = startMain();
        // The shop wait-send entry is checked first: it must start ShopOrderActivity with "data"
        // 1, while the mall entry below sends no "data" extra.
        openTab(main, PersonalFragment.class).getView().findViewById(R.id.ll_shop_wait_send).performClick();
        assertEquals(1, started(main, ShopOrderActivity.class).getIntExtra("data", -1));
        final MerOrderActivity screen = openEntry(main, PersonalFragment.class, R.id.ll_mer_order, MerOrderActivity.class);
        assertFalse(screen.getIntent().hasExtra("data"));
        View root = screen.getWindow().getDecorView();
        // The list is read from the fragment the screen's fragment manager holds, so it is taken
        // after the screen has attached its pages.
        ListView toPay = orders(screen.getSupportFragmentManager(), root, 0, 1);
        assertEquals("美甲小屋", text(row(toPay, 0), R.id.tv_name));
        clickRow(toPay, 0);
        final MerOrderDetailActivity detail = startNext(screen, MerOrderDetailActivity.class);
        // The detail screen loads its order asynchronously, so the order number 8101 appearing
        // marks the load as finished.
        waitFor(() -> "8101".equals(text(detail, R.id.tv_order_detail_number)));
        assertEquals(string(R.string.wait_pay), text(detail, R.id.tv_order_detail_state));
        click(detail, R.id.tv_order_detail_cancel);
        confirm(R.string.make_sure_cancel_order, true);
        waitForToast(R.string.cancel_order_success);
        waitFor(detail::isFinishing);
        // Cancelling must write Status 4 for order 8101 before the detail screen closes.
        assertEquals(4, order(8101).getIntValue("Status"));

        final ListView toReceive = orders(screen.getSupportFragmentManager(), root, 2, 1);
        // On this list the row's tv_order_cancel view carries the confirm-receipt text, so the
        // same view id serves a different action here.
        assertEquals(string(R.string.sure_receive), text(row(toReceive, 0), R.id.tv_order_cancel));
        clickInRow(toReceive, 0, R.id.tv_order_cancel);
        confirm(R.string.make_sure_recriver_goods, true);
        // Once receipt is confirmed, the row leaves the list and order 8102 is stored with Status
        // 3.
        waitFor(() -> rows(toReceive) == 0);
        assertEquals(3, order(8102).getIntValue("Status"));
        Intent rate = shadowOf(screen).getNextStartedActivity();
        assertEquals(MerCommentActivity.class.getName(), rate.getComponent().getClassName());
        // The rating screen receives the order id as a long extra, so reading it as an int would
        // miss it.
        assertEquals(8102, rate.getLongExtra("data", -1));
    }

    @Test
    public void distributorRefusesOneOrderAndShipsAnother() {
        loginAs(2);
        DisOrderActivity screen = openEntry(startMain(), PersonalFragment.class, R.id.ll_dis_order, DisOrderActivity.class);
        // This list starts with two rows, and order 8008 sits at index 1.
        final ListView toShip = orders(screen.getSupportFragmentManager(), screen.getWindow().getDecorView(), 0, 2);
        assertEquals("订单号8008", text(row(toShip, 1), R.id.tv_order_number));
        // tv_order_left is the refuse action; after the dialog the row drops out and the order's
        // DistributorId goes back to 0.
        clickInRow(toShip, 1, R.id.tv_order_left);
        confirm(R.string.sure_product_no, true);
        waitFor(() -> rows(toShip) == 1);
        assertEquals(0, shopOrder(8008).getIntValue("DistributorId"));

        // After the refusal only order 8007 remains, at index 0.
        clickRow(toShip, 0);
        final DisOrderDetailActivity detail = startNext(screen, DisOrderDetailActivity.class);
        waitFor(() -> "8007".equals(text(detail, R.id.tv_order_detail_number)));
        click(detail, R.id.tv_order_detail_sure);
        Intent request = shadowOf(detail).getNextStartedActivity();
        // The detail screen only records its request for the send screen, so the test starts that
        // screen from a copy of the captured intent.
        SureSendActivity send = start(SureSendActivity.class, new Intent(request));
        click(send, R.id.rl_follow_deliver_company);
        // Accepting the picker's default fills in the courier name that the next line checks.
        pick("确定");
        assertEquals("顺丰速运", text(send, R.id.tv_follow_deliver_company));
        type(send, R.id.et_follow_deliver_no, "SF2024001");
        click(send, R.id.tv_sure);
        waitForToast(R.string.send_success_info);
        // The send screen finishes with RESULT_OK only after the backend stores Status 2 and the
        // logistics number typed above.
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        assertEquals(2, shopOrder(8007).getIntValue("Status"));
        assertEquals("SF2024001", shopOrder(8007).getString("LogisticsNo"));
        // Handing RESULT_OK back to the detail screen is what makes it finish.
        answer(detail, request, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
    }
}
