/*
 * Walks the mall from the main screen as a seeded, logged-in user, one job per test. The jobs are
 * browsing and filtering the Mj tab's product grid, a product's detail page, adding to the cart
 * and buying now, editing the cart tab, submitting a cart order and sharing. Each test drives the
 * real screens through the MallTestCase helpers and then checks both what is drawn and what the
 * in-memory backend tables hold. The grid shows two products per row, a left name and a right
 * name, so row counts are half the product counts, rounded up.
 */
package net.dortelio.colorgril.mj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.main.MjFragment;
import net.dortelio.colorgril.main.ShopCarFragment;
import net.dortelio.colorgril.order.PayOrdersActivity;
import net.dortelio.colorgril.pull.PullListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The mall's jobs, each from the app's start: browse the Mj tab, a product's page, add to the cart
 * and buy now, the cart tab, submit a mall order, share a product.
 */
public class MallJobsTest extends MallTestCase {


    @Test
    public void browseProductsByPageKeywordSortAndCategory() {
        loginAs(2);
        MainActivity main = startMain();
        final Fragment mj = openTab(main, MjFragment.class);
        final ListView list = products(mj);
        // The first page fills five rows. The cart badge of "5" comes from the seeded cart of user
        // 2.
        waitFor(() -> rows(list) == 5);
        assertEquals("法式美甲套装", productName(list, 0));
        waitFor(() -> "5".equals(text(mj.getView(), R.id.tv_shop_cart_count)));

        // The on-sale count is read from the backend before pulling. After the pull every product
        // on sale is shown, two to a row: with 9 on sale, (9 + 1) / 2 gives 5 rows.
        final int onSale = backend.db.where("products", "Status", 1).size();
        pull((PullListView) mj.getView().findViewById(R.id.pr_mjs), true);
        waitFor(() -> rows(list) == (onSale + 1) / 2);

        EditText search = (EditText) mj.getView().findViewById(R.id.et_search_tips);
        search.setText("霜");
        // The search runs on the Enter key, not on each change of text. Two matches fill one row,
        // with the second match in the right-hand cell.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> rows(list) == 1);
        assertEquals("护手霜", productName(list, 0));
        assertEquals("眼霜", text(row(list, 0), R.id.tv_mj_product_name1));

        // The search text is cleared first so that the sorts below cover the whole catalogue
        // again.
        search.setText("");
        mj.getView().findViewById(R.id.tv_mj_price).performClick();
        // The wait needs both the row count and the right-hand name, since five rows alone would
        // also match the grid as it was before the sort.
        waitFor(() -> rows(list) == 5 && "指甲油三色装".equals(text(row(list, 0), R.id.tv_mj_product_name1)));
        assertEquals("护手霜", productName(list, 0));
        mj.getView().findViewById(R.id.tv_sale_number).performClick();
        waitFor(() -> "补水面膜10片".equals(productName(list, 0)));

        mj.getView().findViewById(R.id.ll_category).performClick();
        // The category list opens as a popup window owned by the application, so it is found
        // through the application's shadow rather than the activity's.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView classes = (ListView) pop.getContentView().findViewById(R.id.lv_category_pop_list);
        assertEquals("全部", text(classes.getAdapter().getView(0, null, classes), R.id.tv_category));
        // Index 6 serves as the position and the id. The chosen category must narrow the grid to
        // two rows and show its name on the tab.
        classes.performItemClick(classes.getAdapter().getView(6, null, classes), 6, 6);
        waitFor(() -> rows(list) == 2 && "口红".equals(productName(list, 0)));
        assertEquals("彩妆", text(mj.getView(), R.id.tv_category));
    }

    @Test
    public void productPageShowsDetailParamsDescriptionAndCollects() {
        loginAs(2);
        MainActivity main = startMain();
        final ProductDetailActivity detail = openProduct(main, 0, R.id.ll_product, "法式美甲套装");
        assertEquals("¥89.00", text(detail, R.id.tv_price_now));
        final LinearLayout params = (LinearLayout) detail.findViewById(R.id.ll_product_params);
        // The parameters load after the page, so the wait covers all three rows before the second
        // row's content is read.
        waitFor(() -> params.getChildCount() == 3);
        assertEquals("12色/套", text(params.getChildAt(1), R.id.tv_param_content));
        final WebView web = (WebView) detail.findViewById(R.id.wv_product_detail);
        // The description is loaded as HTML data with a base URL, so the shadow's record of that
        // call is where the text is checked.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("经典法式美甲套装"));
        waitFor(() -> "5".equals(text(detail, R.id.tv_shop_cart_count)));

        click(detail, R.id.ll_collect);
        // A first tap on collect must add one favourite for product 101, and a second tap must
        // remove it, leaving the user's list empty.
        waitFor(() -> backend.db.where("favProducts", "UserId", 2).size() == 1);
        assertEquals(101, backend.db.where("favProducts", "UserId", 2).getJSONObject(0).getIntValue("ProductId"));
        click(detail, R.id.ll_collect);
        waitFor(() -> backend.db.where("favProducts", "UserId", 2).isEmpty());
    }

    @Test
    public void addToCartThenBuyNow() {
        loginAs(2);
        MainActivity main = startMain();
        final ProductDetailActivity detail = openProduct(main, 0, R.id.ll_product, "法式美甲套装");
        waitFor(() -> "5".equals(text(detail, R.id.tv_shop_cart_count)));
        click(detail, R.id.tv_add_cart);
        // The badge rises from 5 to 6 while the stored quantity of product 101 becomes 3.
        waitFor(() -> "6".equals(text(detail, R.id.tv_shop_cart_count)));
        assertEquals(3, cartRecord(2, 101).getIntValue("Quantity"));

        click(detail, R.id.tv_go_pay);
        // Buy now orders one unit, shown as "x1" at ¥89.00, whatever quantity the cart already
        // holds.
        final SubmitOrderActivity submit = startNext(detail, SubmitOrderActivity.class);
        final LinearLayout orders = (LinearLayout) submit.findViewById(R.id.ll_preview_order_container);
        waitFor(() -> orders.getChildCount() == 1);
        assertEquals("自营", text(orders.getChildAt(0), R.id.tv_shop_name));
        assertEquals("x1", text(orders.getChildAt(0), R.id.tv_pay_list_num));
        assertEquals("¥89.00", text(submit, R.id.tv_sure_order_total));
    }

    @Test
    public void cartGroupsChoosesChangesQuantitiesAndDeletes() {
        loginAs(2);
        MainActivity main = startMain();
        final View root = openTab(main, ShopCarFragment.class).getView();
        // The cart groups items by seller. Group 1's second item is sold out, so its checkbox is
        // disabled and it stays out of every total.
        waitFor(() -> cart(root).getGroupCount() == 2);
        assertEquals("自营", text(cartGroup(root, 0), R.id.tv_vender_name));
        assertEquals("丽人美容院", text(cartGroup(root, 1), R.id.tv_vender_name));
        View soldOut = cartItem(root, 1, 1);
        assertEquals("玫瑰精油", text(soldOut, R.id.tv_product_name));
        assertEquals(main.getString(R.string.sold_out), text(soldOut, R.id.tv_not_enough));
        assertFalse(soldOut.findViewById(R.id.cb_child).isEnabled());

        root.findViewById(R.id.ll_all_select).performClick();
        // Choosing everything gives ¥416.90. Unticking group 0 leaves ¥199.00, so group 0 comes to
        // ¥217.90, the total the submit test expects.
        assertEquals("¥416.90", text(root, R.id.tv_total_price));
        cartGroup(root, 0).findViewById(R.id.cb_group).performClick();
        assertEquals("¥199.00", text(root, R.id.tv_total_price));

        cartItem(root, 1, 0).findViewById(R.id.tv_add).performClick();
        // Product 103 goes from 1 to 2 at ¥199.00 each, so the total for group 1 alone is ¥398.00.
        waitFor(() -> "¥398.00".equals(text(root, R.id.tv_total_price)));
        assertEquals(2, cartRecord(2, 103).getIntValue("Quantity"));
        // The stock of product 101 is lowered to 2, which equals its cart quantity, so the next
        // add must be refused and the record stays at 2.
        backend.db.find("products", "ProductId", 101).put("StockQty", 2);
        cartItem(root, 0, 0).findViewById(R.id.tv_add).performClick();
        waitForToast("库存不足");
        assertEquals(2, cartRecord(2, 101).getIntValue("Quantity"));
        cartItem(root, 0, 0).findViewById(R.id.tv_sub).performClick();
        waitFor(() -> cartRecord(2, 101).getIntValue("Quantity") == 1);
        waitFor(() -> "1".equals(text(cartItem(root, 0, 0), R.id.tv_count)));

        // The title button switches the cart to edit mode, where the pay button deletes the chosen
        // items after a confirm.
        root.findViewById(R.id.tv_title_right).performClick();
        assertEquals(main.getString(R.string.accomplish), text(root, R.id.tv_title_right));
        cartItem(root, 0, 1).findViewById(R.id.cb_child).performClick();
        root.findViewById(R.id.tv_go_pay).performClick();
        confirm(R.string.make_sure_delete_that_goods, true);
        // Deleting item (0,1), product 105, leaves one item in group 0, and its cart record is
        // gone.
        waitFor(() -> cart(root).getChildrenCount(0) == 1);
        assertNull(cartRecord(2, 105));
        assertEquals("法式美甲套装", text(cartItem(root, 0, 0), R.id.tv_product_name));
    }

    @Test
    public void submitCartOrderLeadsToPayment() {
        loginAs(2);
        MainActivity main = startMain();
        final View root = openTab(main, ShopCarFragment.class).getView();
        waitFor(() -> cart(root).getGroupCount() == 2);
        // Ticking group 0 chooses products 101 and 105 only. Group 1 and product 103 stay in the
        // cart.
        cartGroup(root, 0).findViewById(R.id.cb_group).performClick();
        root.findViewById(R.id.tv_go_pay).performClick();
        final SubmitOrderActivity submit = startNext(main, SubmitOrderActivity.class);
        waitFor(() -> "阿丽".equals(text(submit, R.id.tv_select_name)));
        assertEquals("浙江省 杭州市 西湖区 文三路100号", text(submit, R.id.tv_select_address));
        // The total is group 0's ¥217.90. The first payment switch is disabled, and the second is
        // the one named for the balance.
        assertEquals("¥217.90", text(submit, R.id.tv_sure_order_total));
        LinearLayout pays = (LinearLayout) submit.findViewById(R.id.ll_integral_item_container);
        assertEquals("余额", text(pays.getChildAt(1), R.id.tv_balance_name));
        assertFalse(pays.getChildAt(0).findViewById(R.id.sb_is_use_balance).isEnabled());

        click(submit, R.id.tv_submit_order);
        waitFor(submit::isFinishing);
        Intent pay = launched(PayOrdersActivity.class);
        // The pay screen gets the new order ids as a long array. The first id finds the stored
        // order, unpaid with status 0 and holding both products.
        JSONObject order = backend.db.find("shopOrders", "OrderId", pay.getLongArrayExtra("orderId")[0]);
        assertEquals(0, order.getIntValue("Status"));
        assertEquals(217.9, order.getDoubleValue("PayAmt"), 0.001);
        assertEquals(2, order.getJSONArray("Products").size());
        assertEquals(217.9, pay.getDoubleExtra("money", 0), 0.001);
        // Only the records of the ordered products leave the cart. Product 103's record is kept,
        // and the stock of 101 must read 48 afterwards.
        assertNull(cartRecord(2, 101));
        assertNull(cartRecord(2, 105));
        assertNotNull(cartRecord(2, 103));
        assertEquals(48, backend.db.find("products", "ProductId", 101).getIntValue("StockQty"));
    }

    @Test
    public void shareProductOpensTheBoardAndReportsTheMissingApp() {
        loginAs(2);
        // Both permissions are granted up front so the share flow goes straight to the board and
        // shows no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = startMain();
        ProductDetailActivity detail = openProduct(main, 0, R.id.ll_product, "法式美甲套装");
        click(detail, R.id.iv_right);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("朋友圈", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(1));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The app for the chosen board item is not installed under test, so the share must fail
        // with the share_fail message.
        waitForToast(R.string.share_fail);
        assertToast(R.string.share_fail);
    }
}
