/*
 * Starts the pay, ship and result screens directly from hand-built intents. Each test checks that
 * an action whose precondition fails is refused, with a toast or a dialog, while the order's
 * Status and the user's Balance stay as seeded. pay() fills the extras PayOrdersActivity reads:
 * module 124, the amount, and the order ids as a long array.
 */
package net.dortelio.colorgril.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.ResultActivity;
import net.dortelio.colorgril.personal.PayPwdCodeActivity;
import net.dortelio.colorgril.personal.VerifyPwdActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The checks the pay, ship and result screens make.
 */
public class OrderRulesTest extends OrderTestCase {

    private PayOrdersActivity pay(long orderId, double money) {
        // The order ids go in as a long[] with a single element.
        Intent intent = new Intent().putExtra("module", 124).putExtra("money", money).putExtra("orderId", new long[]{orderId});
        return start(PayOrdersActivity.class, intent);
    }

    @Test
    public void balancePayNeedsEnoughBalanceAPayPasswordAndTheRightOne() {
        loginAs(3);
        // User 3 cannot cover order 8005's 59 from the balance, so only a toast shows and no
        // screen starts.
        PayOrdersActivity pay = pay(8005, 59);
        payWith(pay, "余额支付");
        waitForToast("余额不足，请选择其他支付方式");
        assertNull(shadowOf(pay).getNextStartedActivity());

        // Order 8006's 30 passes the balance check, but user 3 has no pay password, so the
        // dialog's accept leads to PayPwdCodeActivity.
        pay = pay(8006, 30);
        payWith(pay, "余额支付");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirm(R.string.unset_psw_do_it, true);
        started(pay, PayPwdCodeActivity.class);

        loginAs(2);
        pay = pay(8001, 89);
        payWith(pay, "余额支付");
        // User 2 returns a wrong password from VerifyPwdActivity. The pay screen stays open, order
        // 8001 stays at Status 0 and the balance stays at 1000.
        answer(pay, started(pay, VerifyPwdActivity.class), Activity.RESULT_OK, new Intent().putExtra("data", "654321"));
        waitForToast("支付密码错误");
        assertFalse(pay.isFinishing());
        assertEquals(0, shopOrder(8001).getIntValue("Status"));
        assertEquals(1000, backend.db.find("users", "UserId", 2).getDoubleValue("Balance"), 0.001);
    }

    @Test
    public void leavingThePayScreenAsksFirst() {
        loginAs(2);
        PayOrdersActivity pay = pay(8001, 89);
        pay.onBackPressed();
        // Back asks with pay_order_tips: false keeps the screen, and true finishes it.
        confirm(R.string.pay_order_tips, false);
        assertFalse(pay.isFinishing());
        pay.onBackPressed();
        confirm(R.string.pay_order_tips, true);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void leavingAfterTheSetPasswordDialogAsksAboutLeaving() {
        loginAs(3);
        PayOrdersActivity pay = pay(8006, 30);
        payWith(pay, "余额支付");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Declining to set a password must not block leaving: back still brings up the leave
        // dialog, and accepting finishes the screen.
        confirm(R.string.unset_psw_do_it, false);
        pay.onBackPressed();
        confirm(R.string.pay_order_tips, true);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void shippingNeedsACompanyAndANumber() {
        loginAs(2);
        SureSendActivity send = start(SureSendActivity.class, new Intent().putExtra("data", 8007L));
        assertEquals(string(R.string.title_sure_send), text(send, R.id.tv_center));
        click(send, R.id.tv_sure);
        waitForToast(R.string.select_follow_deliver_company);
        click(send, R.id.rl_follow_deliver_company);
        // The company is checked before the number. Picking a company with "确定" but leaving the
        // number empty is still refused, and order 8007 keeps Status 1.
        pick("确定");
        click(send, R.id.tv_sure);
        waitForToast(R.string.input_follow_deliver_no);
        assertFalse(send.isFinishing());
        assertEquals(1, shopOrder(8007).getIntValue("Status"));
    }

    @Test
    public void failedPaymentsShowTheFailureScreen() {
        loginAs(2);
        Intent failed = new Intent().putExtra("data", false).putExtra("payCode", "ALIPAY").putExtra("module", 124);
        ResultActivity result = start(ResultActivity.class, failed);
        assertEquals(string(R.string.order_pay_Fail), text(result, R.id.tv_result));
        assertEquals(string(R.string.order_fail_result_right), text(result, R.id.tv_right_result));
        click(result, R.id.tv_right_result);
        assertTrue(result.isFinishing());
        assertNull(shadowOf(result).getNextStartedActivity());

        // putExtra changes the same intent, so data stays false while payCode and module change.
        // For module 126 paid offline, the failure screen hides ll_offline and its left button
        // returns to MainActivity.
        result = start(ResultActivity.class, failed.putExtra("payCode", "Offline").putExtra("module", 126));
        assertEquals(View.GONE, result.findViewById(R.id.ll_offline).getVisibility());
        assertEquals(string(R.string.order_pay_Fail_content), text(result, R.id.tv_result_content));
        click(result, R.id.tv_left_result);
        startNext(result, MainActivity.class);
    }
}
