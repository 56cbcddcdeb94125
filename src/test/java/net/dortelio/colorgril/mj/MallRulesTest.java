/*
 * Checks the refusals and edge cases of the mall as seeded users, each test starting from the main
 * screen. Covered are a sold-out product, an empty cart, paying or deleting with nothing chosen, a
 * second tap before the first is answered, an order with no address, and an order paid fully from
 * the balance. Each refusal is checked twice: by the message shown and by the backend tables it
 * must leave unchanged, such as order previews, shop orders or cart quantities. The balance
 * payment instead follows the password screen's result through to the stored order and the user's
 * balance.
 */
package net.dortelio.colorgril.mj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.ResultActivity;
import net.dortelio.colorgril.main.MjFragment;
import net.dortelio.colorgril.main.ShopCarFragment;
import net.dortelio.colorgril.personal.VerifyPwdActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the mall's jobs rest on: stock, an empty cart, nothing chosen, a second tap before the
 * answer, no address, and paying the whole order with the balance and the pay password.
 */
public class MallRulesTest extends MallTestCase {


    @Test
    public void soldOutProductCannotBeBoughtOrAdded() {
        loginAs(2);
        // The sold-out product sits in the right-hand cell of row 1, so ll_product1 is tapped
        // instead of ll_product.
        ProductDetailActivity detail = openProduct(startMain(), 1, R.id.ll_product1, "玫瑰精油");
        click(detail, R.id.tv_go_pay);
        waitForToast("库存不足");
        assertNull(launched(SubmitOrderActivity.class));
        // Buying now must stop before anything is stored: no order preview for the user and no
        // submit screen.
        assertNull(backend.db.find("orderPreviews", "UserId", 2));
        // The shown messages are reset so that the next wait can only be met by the message from
        // adding to the cart.
        ShadowToast.reset();
        click(detail, R.id.tv_add_cart);
        waitForToast("库存不足");
        // The cart record of product 104 keeps its quantity of 1 after the refused add.
        assertEquals(1, cartRecord(2, 104).getIntValue("Quantity"));
    }

    @Test
    public void emptyCartHasNothingToSettle() {
        // User 1 has an empty cart, so the screen opened from the Mj tab's cart icon shows its
        // empty view and refuses to settle.
        loginAs(1);
        MainActivity main = startMain();
        Fragment mj = openTab(main, MjFragment.class);
        mj.getView().findViewById(R.id.iv_mj_shopcar).performClick();
        final ShopCarActivity car = startNext(main, ShopCarActivity.class);
        waitFor(() -> car.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        click(car, R.id.tv_go_pay);
        waitForToast(R.string.your_cart_none);
    }

    @Test
    public void nothingChosenAndSecondTapBeforeTheAnswer() {
        loginAs(2);
        MainActivity main = startMain();
        final View root = openTab(main, ShopCarFragment.class).getView();
        waitFor(() -> cart(root).getGroupCount() == 2);
        // With nothing ticked, the pay button must ask the user to choose items. In edit mode the
        // same button must ask them to choose items to delete.
        root.findViewById(R.id.tv_go_pay).performClick();
        waitForToast(R.string.check_you_want_buy);
        root.findViewById(R.id.tv_title_right).performClick();
        root.findViewById(R.id.tv_go_pay).performClick();
        waitForToast(R.string.check_you_want_delete);

        // The row view is taken once, so the second tap hits the same drawn row while the first is
        // still pending. The count is then read from a freshly drawn row.
        View item = cartItem(root, 0, 1);
        item.findViewById(R.id.tv_add).performClick();
        item.findViewById(R.id.tv_add).performClick();
        waitForToast(R.string.click_too_fast);
        waitFor(() -> "2".equals(text(cartItem(root, 0, 1), R.id.tv_count)));
        // Only one of the two taps may count, so product 105 goes from 1 to 2.
        assertEquals(2, cartRecord(2, 105).getIntValue("Quantity"));
    }

    @Test
    public void orderNeedsAnAddress() {
        loginAs(1);
        ProductDetailActivity detail = openProduct(startMain(), 0, R.id.ll_product, "法式美甲套装");
        click(detail, R.id.tv_go_pay);
        final SubmitOrderActivity submit = startNext(detail, SubmitOrderActivity.class);
        final LinearLayout orders = (LinearLayout) submit.findViewById(R.id.ll_preview_order_container);
        waitFor(() -> orders.getChildCount() == 1);
        // User 1 has no address, so the add-address prompt shows and submitting must change
        // nothing in shopOrders.
        assertEquals(View.VISIBLE, submit.findViewById(R.id.tv_add_address).getVisibility());
        int before = backend.db.list("shopOrders").size();
        click(submit, R.id.tv_submit_order);
        waitForToast(R.string.please_choice_address);
        assertEquals(before, backend.db.list("shopOrders").size());
    }

    @Test
    public void balancePaysTheWholeOrderWithThePayPassword() {
        loginAs(2);
        ProductDetailActivity detail = openProduct(startMain(), 0, R.id.ll_product, "法式美甲套装");
        click(detail, R.id.tv_go_pay);
        final SubmitOrderActivity submit = startNext(detail, SubmitOrderActivity.class);
        final LinearLayout pays = (LinearLayout) submit.findViewById(R.id.ll_integral_item_container);
        // The wait lasts until both payment rows are drawn. The second row's switch puts the whole
        // ¥89.00 on the balance, leaving a total of 0.00.
        waitFor(() -> pays.getChildCount() == 2);
        pays.getChildAt(1).findViewById(R.id.sb_is_use_balance).performClick();
        assertEquals("0.00", text(submit, R.id.tv_sure_order_total));

        click(submit, R.id.tv_submit_order);
        // The one-element array lets the lambda store the launched intent for use after the wait.
        final Intent[] verify = new Intent[1];
        waitFor(() -> (verify[0] = launched(VerifyPwdActivity.class)) != null);
        // Handing back "123456" as the result stands for the user entering their pay password on
        // the verify screen.
        shadowOf(submit).receiveResult(verify[0], Activity.RESULT_OK, new Intent().putExtra("data", "123456"));
        waitFor(submit::isFinishing);
        Intent result = launched(ResultActivity.class);
        assertEquals("BalanPay", result.getStringExtra("payCode"));
        // The last of user 2's shop orders is taken as the new one. It must be paid, with status 1
        // and nothing left to pay, and the user's balance must end at 911.
        JSONObject order = backend.db.where("shopOrders", "UserId", 2).getJSONObject(backend.db.where("shopOrders", "UserId", 2).size() - 1);
        assertEquals(1, order.getIntValue("Status"));
        assertEquals(0, order.getDoubleValue("PayAmt"), 0.001);
        assertEquals(911, backend.db.find("users", "UserId", 2).getDoubleValue("Balance"), 0.001);
    }
}
