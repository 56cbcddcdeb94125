package net.dortelio.colorgril.merchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.AppTestCase;
import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.main.MerchantFragment;

import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * Helpers for the Merchant tab and a seller's page: the seller, its goods, the cart.
 */
abstract class MerchantTestCase extends AppTestCase {

    /** Opens the Merchant tab and the seller's page from its row; waits for its goods. */
    protected MerchantActivity openSeller(MainActivity main, final String name) {
        Fragment tab = openTab(main, MerchantFragment.class);
        final ListView sellers = list(tab.getView(), R.id.pr_merchant);
        waitFor(() -> rows(sellers) > 0);
        for (int i = 0; i < rows(sellers); i++) {
            if (name.equals(text(row(sellers, i), R.id.tv_name))) {
                clickRow(sellers, i);
                final MerchantActivity seller = startNext(main, MerchantActivity.class);
                waitFor(() -> rows(goodsList(seller)) > 0);
                return seller;
            }
        }
        throw new AssertionError("no seller " + name);
    }

    /**
     * Waits until the screen starts another activity of the app for a result and returns its
     * intent; permission requests and the screen's own launch, left by the page before, are passed.
     */
    protected Intent waitForResultRequest(final Activity from) {
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
            boolean other = next != null && next.intent.getComponent() != null
                    && !from.getClass().getName().equals(next.intent.getComponent().getClassName());
            if (next != null && !other) shadowOf(from).getNextStartedActivityForResult();
            return other;
        });
        return shadowOf(from).getNextStartedActivityForResult().intent;
    }

    protected GoodsFragment goodsTab(MerchantActivity seller) {
        return (GoodsFragment) seller.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_merchant + ":0");
    }

    protected ListView goodsList(MerchantActivity seller) {
        GoodsFragment goods = goodsTab(seller);
        return goods == null || goods.getView() == null ? new ListView(seller) : list(goods.getView(), R.id.plv_goods);
    }

    /** Taps + (or −) on the goods row and waits for the answer. */
    protected void tapGoods(MerchantActivity seller, int i, boolean add) {
        clickInRow(goodsList(seller), i, add ? R.id.iv_jia : R.id.iv_jian);
    }

    /** The seller page's own cart bar (the goods tab holds a hidden one with the same ids). */
    protected View bar(MerchantActivity seller) {
        return seller.findViewById(R.id.tl_pay_container);
    }

    /** Runs the cart panel's slide to its end. */
    protected void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The quantity of the goods in the user's seller cart (0 when not there). */
    protected int inCart(long userId, long goodsId) {
        JSONObject cart = record("sellerCarts", "UserId", userId, "GoodsId", goodsId);
        return cart == null ? 0 : cart.getIntValue("Quantity");
    }
}
