/*
 * Drives a seller's page and its order confirmation screen end to end against the in-memory
 * backend, checking what the app refuses and what it lets through. Each test logs in as a seeded
 * user, or stays logged out, walks from the main screen to a seller's goods list, then reads both
 * the screen and the backend tables. The shared checkout helper is the usual route to the
 * confirmation screen: it adds one unit of the first goods row and waits until both the cart
 * record and the bar's count show it before tapping pay.
 */
package net.dortelio.colorgril.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.order.PayOrdersActivity;
import net.dortelio.colorgril.personal.AddressActivity;
import net.dortelio.colorgril.personal.LoginActivity;
import net.dortelio.colorgril.personal.PayPwdCodeActivity;
import net.dortelio.colorgril.weight.CommonDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules the seller's page and ordering rest on: login gates, the stock limit, one cart change
 * at a time, an empty cart, and the checks before an order is sent.
 */
public class MerchantRulesTest extends MerchantTestCase {

    /** Adds the first goods row once and checks out; returns the confirmation screen. */
    private MerSureOrderActivity checkout(long userId, String sellerName, long goodsId) {
        MerchantActivity seller = openSeller(startMain(), sellerName);
        tapGoods(seller, 0, true);
        waitFor(() -> inCart(userId, goodsId) == 1);
        waitFor(() -> "1".equals(text(bar(seller), R.id.tv_buynum)));
        bar(seller).findViewById(R.id.tv_pay).performClick();
        return startNext(seller, MerSureOrderActivity.class);
    }

    @Test
    public void loggedOutFavouriteAndCartGoToLoginAndAnEmptyCartAsksForGoods() {
        MerchantActivity seller = openSeller(startMain(), "美甲小屋");
        // No loginAs runs, so favouriting, adding and paying are all tried as a logged-out user.
        click(seller, R.id.iv_collect);
        assertNotNull(launched(LoginActivity.class));
        tapGoods(seller, 0, true);
        assertNotNull(launched(LoginActivity.class));
        bar(seller).findViewById(R.id.tv_pay).performClick();
        assertToast(R.string.please_add_you_want_good);
        // nextStarted takes each started intent off the queue in turn, so the loop checks every
        // screen started so far, including the login screens above, and fails if any of them is
        // the confirmation screen.
        for (Intent next; (next = nextStarted(seller)) != null; ) {
            assertNotEquals(MerSureOrderActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void noMoreThanTheStockAndNoSecondTapBeforeTheAnswer() {
        loginAs(2);
        MerchantActivity seller = openSeller(startMain(), "美甲小屋");
        // Row 2 holds goods 3 for this seller. One unit is accepted, and the second tap must be
        // refused with the stock message while the record stays at 1.
        tapGoods(seller, 2, true);
        waitFor(() -> inCart(2, 3) == 1);
        waitFor(() -> "1".equals(text(row(goodsList(seller), 2), R.id.tv_count)));
        tapGoods(seller, 2, true);
        assertToast(R.string.buynum_dayu_kucun);
        assertEquals(1, inCart(2, 3));

        View plus = row(goodsList(seller), 0).findViewById(R.id.iv_jia);
        // The second click comes before the first add is answered. It must raise the too-fast
        // message and be dropped, not queued.
        plus.performClick();
        plus.performClick();
        assertToast(R.string.click_too_fast);
        // The bar counts the whole cart: 1 of goods 3 plus 1 of goods 1 gives "2". A wrongly kept
        // second tap would make it "3", and goods 1 would hold 2.
        waitFor(() -> "2".equals(text(bar(seller), R.id.tv_buynum)));
        assertEquals(1, inCart(2, 1));
    }

    @Test
    public void orderWithoutATimeIsRefused() {
        // The seller record is changed in place before the page loads, so the confirmation screen
        // offers neither of the two options these flags control.
        JSONObject shop = backend.db.find("sellers", "SellerId", 2);
        shop.put("SupportSince", false);
        shop.put("SupportDeliver", false);
        loginAs(2);
        MerSureOrderActivity order = checkout(2, "丽人美容院", 5);
        // With no time option to pick, committing must show the sub_time message, and the count
        // below proves nothing was written for this seller.
        toast(order, R.id.tv_order_commit, R.string.sub_time);
        assertEquals(0, backend.db.where("orders", "SellerId", 2).size());
    }

    @Test
    public void deliveryWithoutAnAddressIsRefusedUntilOneIsPicked() {
        loginAs(1);
        MerSureOrderActivity order = checkout(1, "美甲小屋", 1);
        idle();
        assertEquals(View.VISIBLE, order.findViewById(R.id.tv_add_address).getVisibility());
        toast(order, R.id.tv_order_commit, R.string.please_input_address);

        JSONObject address = new JSONObject();
        // nextId gives the table's next free id, so the new address cannot clash with a seeded
        // one.
        address.put("AddressId", backend.db.nextId("addresses", "AddressId"));
        address.put("UserId", 1);
        address.put("Consignee", "小美");
        address.put("Mobile", "13800000001");
        address.put("AddressPre", "浙江省 杭州市 西湖区");
        address.put("Address", "文二路5号");
        backend.db.insert("addresses", address);
        click(order, R.id.tv_add_address);
        // waitForResultRequest skips permission requests and relaunches of the confirmation screen
        // itself, so pick is the first request that leads to another screen.
        Intent pick = waitForResultRequest(order);
        assertEquals(AddressActivity.class.getName(), pick.getComponent().getClassName());
        // The result carries the whole address as JSON under "data", which is what the screen
        // reads to fill in the consignee name checked below.
        shadowOf(order).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", address.toJSONString()));
        assertEquals("小美", text(order, R.id.tv_select_name));

        click(order, R.id.tv_order_commit);
        waitFor(order::isFinishing);
        assertNotNull(launched(PayOrdersActivity.class));
        JSONArray mine = backend.db.where("orders", "UserId", 1);
        // The last of this user's orders is taken to be the one just placed. The stored address
        // must be AddressPre and Address joined by one space.
        JSONObject placed = mine.getJSONObject(mine.size() - 1);
        assertEquals(0, placed.getIntValue("Status"));
        assertEquals(52.0, placed.getDoubleValue("PayAmt"), 0.001);
        assertEquals("浙江省 杭州市 西湖区 文二路5号", placed.getString("Address"));
    }

    @Test
    public void aDeductionWithoutAPayPasswordOffersToSetOne() {
        loginAs(3);
        MerSureOrderActivity order = checkout(3, "美甲小屋", 1);
        int orders = backend.db.list("orders").size();
        // Turning on the deduction is what makes committing ask for the pay password. User 3 has
        // none set, so a dialog must appear instead of an order.
        click(order, R.id.iv_toggle_integral);
        click(order, R.id.tv_order_commit);
        // The latest dialog is checked for both type and visibility, because an earlier or still
        // hidden dialog may be the latest one when the wait begins.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog && ShadowDialog.getLatestDialog().isShowing());
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.unset_psw_do_it), dialog.getContentView().getText().toString());
        dialog.getButtonRight().performClick();
        assertNotNull(launched(PayPwdCodeActivity.class));
        // The order count from before the tap must not change when the dialog's right button leads
        // off to set a password.
        assertEquals(orders, backend.db.list("orders").size());
    }
}
