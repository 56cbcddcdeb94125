/*
 * Covers the Merchant area through the UI, starting from a fresh MainActivity each time and
 * checking both what the screens show and what the fake backend's db holds afterwards. Inherited
 * helpers reach a seller's page, its goods list, its bottom cart bar and the cart counts. Dialogs
 * are fetched with ShadowDialog.getLatestDialog right after the click that shows them, so the
 * click has to come first. Cart, favourite, order and judge records are read back by user and
 * seller or order id once the matching waitFor has passed. Two private helpers read the amount
 * left to pay and look up a favourite record.
 */
package net.dortelio.colorgril.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.ResultActivity;
import net.dortelio.colorgril.dialog.GoodsDialog;
import net.dortelio.colorgril.dialog.TimeSelectDialog;
import net.dortelio.colorgril.image.PreviewPhotoActivity;
import net.dortelio.colorgril.main.MerchantFragment;
import net.dortelio.colorgril.main.PersonalFragment;
import net.dortelio.colorgril.order.MerOrderActivity;
import net.dortelio.colorgril.personal.VerifyPwdActivity;
import net.dortelio.colorgril.pull.PullListView;
import net.dortelio.colorgril.utils.SharedPreferenceUtils;
import net.dortelio.colorgril.weight.CommonDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Merchant area's jobs, each from the app's start: find sellers, a seller's page, favourite a
 * seller, the seller's cart, order from it, rate a finished order.
 */
public class MerchantJobsTest extends MerchantTestCase {

    /**
     * Nine clones of seller 2 bring the list to twelve in all, as the wait after the pull-up
     * checks: a first page of 10 and 2 more on the next page.
     */
    @Test
    public void findSellersNearTheSavedPlaceByKeywordAndPage() {
        for (int i = 0; i < 9; i++) {
            JSONObject branch = (JSONObject) backend.db.find("sellers", "SellerId", 2).clone();
            branch.put("SellerId", 100 + i);
            branch.put("SellerName", "丽人分店" + i);
            backend.db.insert("sellers", branch);
        }
        // The saved location uses the keys "Longitudes" and "latitudes" as written. It lies close
        // to the 宁波市 point saved in HomeRulesTest, which is why 甬城美发 comes first.
        SharedPreferenceUtils.getInstance().saveLocation("{\"Longitudes\":121.55,\"latitudes\":29.87}");
        MainActivity main = startMain();
        Fragment tab = openTab(main, MerchantFragment.class);
        final ListView sellers = list(tab.getView(), R.id.pr_merchant);
        waitFor(() -> rows(sellers) == 10);
        assertEquals("甬城美发", text(row(sellers, 0), R.id.tv_name));
        // The sales text is built from seller 3's OrderCount in the db, which ties row 0 to seller
        // 3.
        assertEquals("已售" + backend.db.find("sellers", "SellerId", 3).getString("OrderCount"), text(row(sellers, 0), R.id.tv_sales));

        // true pulls up, loading the next page.
        pull((PullListView) tab.getView().findViewById(R.id.pr_merchant), true);
        waitFor(() -> rows(sellers) == 12);

        EditText search = (EditText) tab.getView().findViewById(R.id.et_search_tips);
        search.setText("美甲");
        // The keyword search fires on the Enter key, sent as an ACTION_DOWN event only; no search
        // button is used.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> rows(sellers) == 1);
        assertEquals("美甲小屋", text(row(sellers, 0), R.id.tv_name));
    }

    @Test
    public void sellersPageShowsGoodsByCategoryReviewsInfoAndAlbum() {
        MainActivity main = startMain();
        final MerchantActivity seller = openSeller(main, "美甲小屋");
        assertEquals("美甲小屋", text(seller, R.id.tv_center));
        // The threshold is printed from a floating-point value, hence "50.0".
        assertEquals("满50.0元免配送费", text(seller, R.id.tv_tips));
        final ListView goods = goodsList(seller);
        assertEquals(3, rows(goods));
        assertEquals("¥50.00", text(row(goods, 0), R.id.tv_money));

        // Choosing the category at position 1 (id 1) filters the goods down to a single item.
        ListView kinds = (ListView) goodsTab(seller).getView().findViewById(R.id.listview_categories);
        assertEquals(2, kinds.getCount());
        kinds.performItemClick(null, 1, 1);
        waitFor(() -> rows(goods) == 1);
        assertEquals("嫁接睫毛", text(row(goods, 0), R.id.tv_name).trim());
        // A goods row opens a GoodsDialog. Its ¥99.00 is the price of that filtered item.
        clickRow(goods, 0);
        GoodsDialog dialog = (GoodsDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("¥99.00", text(dialog.getWindow().getDecorView(), R.id.tv_money));
        dialog.findViewById(R.id.iv_back).performClick();

        // The reviews tab loads asynchronously, and the anonymous review in row 0 shows 匿名用户 in
        // place of a name.
        final Fragment reviews = openTab(seller, R.id.vp_merchant, EvaluateFragment.class);
        final ListView judges = list(reviews.getView(), R.id.plv_evaluate);
        waitFor(() -> rows(judges) == 3);
        assertEquals("匿名用户", text(row(judges, 0), R.id.tv_name));
        assertEquals("好评", text(row(judges, 2), R.id.tv_comm));

        Fragment info = openTab(seller, R.id.vp_merchant, SellerFragment.class);
        // The info tab is read with no wait, so its text must already be bound when the tab opens.
        assertEquals("营业时间：09:00-22:00", text(info.getView(), R.id.tv_seller_hours));
        assertEquals("地址：浙江省 杭州市 西湖区 西湖区文三路1号", text(info.getView(), R.id.tv_seller_address));

        final Fragment album = openTab(seller, R.id.vp_merchant, MerImgsFragment.class);
        final GridView grid = (GridView) album.getView().findViewById(R.id.gv_images);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, 1, 1);
        assertNotNull(launched(PreviewPhotoActivity.class));
    }

    @Test
    public void favouriteASellerAndRemoveIt() {
        loginAs(2);
        MainActivity main = startMain();
        final MerchantActivity seller = openSeller(main, "美甲小屋");
        final View collect = seller.findViewById(R.id.iv_collect);
        assertFalse(collect.isSelected());

        // Each click toggles the favourite through the server. The selected state is therefore
        // awaited before the favSellers record for user 2 and seller 1 is checked.
        collect.performClick();
        waitFor(collect::isSelected);
        assertNotNull(favourite(2, 1));

        collect.performClick();
        waitFor(() -> !collect.isSelected());
        assertNull(favourite(2, 1));
    }

    @Test
    public void fillTheSellersCartFromRowsDialogAndPanelThenClearIt() {
        loginAs(2);
        MainActivity main = startMain();
        final MerchantActivity seller = openSeller(main, "美甲小屋");
        // Adding goods row 0 once gives a count of 1 and a bar total of ¥50.00, its price.
        tapGoods(seller, 0, true);
        waitFor(() -> "1".equals(text(bar(seller), R.id.tv_buynum)));
        assertEquals(1, inCart(2, 1));
        assertEquals("¥50.00", text(bar(seller), R.id.tv_money));

        // The dialog's plus adds goods 2. The bar total of ¥138.00 is 50 + 88, so goods 2 costs
        // ¥88.00; the minus then takes it back out before the dialog is dismissed.
        clickRow(goodsList(seller), 1);
        final GoodsDialog dialog = (GoodsDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_jia).performClick();
        waitFor(() -> "1".equals(text(dialog.getWindow().getDecorView(), R.id.tv_count)));
        assertEquals(1, inCart(2, 2));
        waitFor(() -> "¥138.00".equals(text(bar(seller), R.id.tv_money)));
        dialog.findViewById(R.id.iv_jian).performClick();
        waitFor(() -> inCart(2, 2) == 0);
        dialog.dismiss();

        // Opening the cart panel shows one line, goods 1. Its plus raises that line to 2.
        bar(seller).findViewById(R.id.rl_shop_car).performClick();
        final ListView panel = (ListView) seller.findViewById(R.id.listview);
        waitFor(() -> panel.getAdapter().getCount() == 1);
        assertEquals(View.VISIBLE, seller.findViewById(R.id.tl_shop_car).getVisibility());
        panel.getAdapter().getView(0, null, panel).findViewById(R.id.ll_jia).performClick();
        waitFor(() -> inCart(2, 1) == 2);
        waitFor(() -> "2".equals(text(bar(seller), R.id.tv_buynum)));

        // The left dialog button cancels, leaving 2 in the cart; the right button confirms the
        // clearing.
        click(seller, R.id.ll_clear);
        ((CommonDialog) ShadowDialog.getLatestDialog()).getButtonLeft().performClick();
        assertEquals(2, inCart(2, 1));
        click(seller, R.id.ll_clear);
        ((CommonDialog) ShadowDialog.getLatestDialog()).getButtonRight().performClick();
        waitFor(() -> bar(seller).findViewById(R.id.tv_buynum).getVisibility() == View.GONE);
        assertEquals(0, inCart(2, 1));
        // settle lets the remaining UI updates finish before the panel and the row badge are
        // checked.
        settle();
        assertEquals(View.GONE, seller.findViewById(R.id.tl_shop_car).getVisibility());
        assertEquals(View.GONE, row(goodsList(seller), 0).findViewById(R.id.tv_count).getVisibility());
    }

    @Test
    public void orderFromTheSellerWithDeliveryTimeMessageAndBalance() {
        loginAs(2);
        MainActivity main = startMain();
        final MerchantActivity seller = openSeller(main, "美甲小屋");
        tapGoods(seller, 0, true);
        waitFor(() -> inCart(2, 1) == 1);
        bar(seller).findViewById(R.id.tv_pay).performClick();
        final MerSureOrderActivity order = startNext(seller, MerSureOrderActivity.class);
        waitFor(() -> "阿丽".equals(text(order, R.id.tv_select_name)));
        assertTrue(((RadioButton) order.findViewById(R.id.rb_peisong)).isChecked());
        // Delivery costs ¥52.00 against ¥50.00 for pickup at the shop, and picking up also hides
        // the address block.
        assertEquals("¥52.00", toPay(order));
        click(order, R.id.rb_go_shop);
        assertEquals("¥50.00", toPay(order));
        assertEquals(View.GONE, order.findViewById(R.id.ll_address).getVisibility());
        click(order, R.id.rb_peisong);
        assertEquals("¥52.00", toPay(order));

        click(order, R.id.ll_time);
        TimeSelectDialog times = (TimeSelectDialog) ShadowDialog.getLatestDialog();
        ((ListView) times.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        assertEquals("尽快送达", text(order, R.id.tv_data));
        type(order, R.id.ed_message, "颜色要淡一点");
        // Paying from the balance leaves ¥0.00 to pay. The balance of 948 checked below is what
        // remains after 52 is taken from a starting 1000.
        click(order, R.id.sb_is_use_balance);
        assertEquals("¥0.00", toPay(order));

        click(order, R.id.tv_order_commit);
        // Committing starts VerifyPwdActivity for a result. The test answers RESULT_OK with a
        // password in the "data" extra, as that screen would on return.
        Intent verify = waitForResultRequest(order);
        assertEquals(VerifyPwdActivity.class.getName(), verify.getComponent().getClassName());
        shadowOf(order).receiveResult(verify, Activity.RESULT_OK, new Intent().putExtra("data", "123456"));
        waitFor(order::isFinishing);
        assertNotNull(launched(ResultActivity.class));

        JSONArray mine = backend.db.where("orders", "UserId", 2);
        // The new order is taken as the last of user 2's orders in the db; Status 1 and SendMode 1
        // are what delivery with a balance payment gives.
        JSONObject placed = mine.getJSONObject(mine.size() - 1);
        assertEquals(1, placed.getIntValue("Status"));
        assertEquals(1, placed.getIntValue("SendMode"));
        assertEquals(52.0, placed.getDoubleValue("TotalAmt"), 0.001);
        assertEquals("颜色要淡一点", placed.getString("UserExplain"));
        assertEquals(948.0, backend.db.find("users", "UserId", 2).getDoubleValue("Balance"), 0.001);
        assertEquals(0, inCart(2, 1));
    }

    @Test
    public void rateAFinishedSellerOrderWithStarsTextAndAnonymity() {
        loginAs(2);
        MainActivity main = startMain();
        MerOrderActivity orders = openEntry(main, PersonalFragment.class, R.id.ll_merchant_wait_goods, MerOrderActivity.class);
        // "android:switcher:<pager id>:2" is the tag FragmentPagerAdapter gives the page at
        // position 2, which holds the orders awaiting receipt.
        Fragment toReceive = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_orders + ":2");
        final ListView list = list(toReceive.getView(), R.id.pr_orders);
        waitFor(() -> rows(list) == 1);
        // Here the tv_order_cancel button, once confirmed with the right dialog button, leads on
        // to MerCommentActivity.
        row(list, 0).findViewById(R.id.tv_order_cancel).performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getButtonRight().performClick();

        final MerCommentActivity comment = startNext(orders, MerCommentActivity.class);
        waitFor(() -> "美甲小屋".equals(text(comment, R.id.tv_shop_name)));
        View stars = comment.findViewById(R.id.rb);
        // A single ACTION_UP at 70% of the bar's width and y 5 sets the rating. The saved
        // JudgeLevel of 4 is what that position gives.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, stars.getWidth() * 0.7f, 5, 0));
        type(comment, R.id.ed_comm_detail, "很满意");
        ((CheckBox) comment.findViewById(R.id.cb_no_name_comm)).setChecked(true);
        click(comment, R.id.tv_commit_comm);
        waitForToast(R.string.comm_success);
        assertTrue(comment.isFinishing());

        // 8102 is the one order in that list.
        JSONObject judge = backend.db.find("judges", "OrderId", 8102);
        assertEquals(4, judge.getIntValue("JudgeLevel"));
        assertEquals("很满意", judge.getString("Content"));
        assertTrue(judge.getBooleanValue("IsAnonymous"));
        assertTrue(backend.db.find("orders", "OrderId", 8102).getBooleanValue("IsJudged"));
    }

    /** What is left to pay, in the confirmation's bottom bar (goods rows have a tv_money too). */
    private String toPay(MerSureOrderActivity order) {
        // Climbs to the parent of tv_order_commit and reads tv_money there, so a goods row's
        // tv_money is never the one matched.
        return text((View) order.findViewById(R.id.tv_order_commit).getParent(), R.id.tv_money);
    }

    /**
     * Returns null when user and seller have no favSellers record.
     */
    private JSONObject favourite(long userId, long sellerId) {
        return record("favSellers", "UserId", userId, "SellerId", sellerId);
    }
}
