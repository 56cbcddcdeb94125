package net.dortelio.colorgril.merchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.AppTestCase;
import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.main.MerchantFragment;
import net.dortelio.colorgril.pull.PullListView;

import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * Helpers for the Merchant tab and a seller's page: tabs, list rows, the cart and texts.
 */
abstract class MerchantTestCase extends AppTestCase {

    /** Shows the tab of the pager holding a fragment of that class and returns the fragment. */
    protected Fragment openTab(FragmentActivity activity, int pagerId, Class<? extends Fragment> cls) {
        ViewPager pager = (ViewPager) activity.findViewById(pagerId);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + i);
            if (cls.isInstance(f != null ? f : adapter.getItem(i))) {
                pager.setCurrentItem(i);
                idle();
                return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + i);
            }
        }
        throw new AssertionError("no tab " + cls.getSimpleName());
    }

    protected ListView list(Fragment f, int pullId) {
        return ((PullListView) f.getView().findViewById(pullId)).getRefreshableView();
    }

    protected int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    protected View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    protected void tapRow(ListView list, int i) {
        int pos = i + list.getHeaderViewsCount();
        list.performItemClick(row(list, i), pos, list.getAdapter().getItemId(pos));
        idle();
    }

    protected void pullUp(PullListView pull) {
        ListView list = pull.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        idle();
        long t = SystemClock.uptimeMillis();
        float y = pull.getHeight() - 10;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 5; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10, y - i * 80, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, y - 400, 0));
        idle();
    }

    /** Opens the Merchant tab and the seller's page from its row; waits for its goods. */
    protected MerchantActivity openSeller(MainActivity main, final String name) {
        Fragment tab = openTab(main, R.id.vp_main, MerchantFragment.class);
        final ListView sellers = list(tab, R.id.pr_merchant);
        waitFor(() -> rows(sellers) > 0);
        for (int i = 0; i < rows(sellers); i++) {
            if (name.equals(text(row(sellers, i), R.id.tv_name))) {
                tapRow(sellers, i);
                final MerchantActivity seller = waitForNext(main, MerchantActivity.class);
                waitFor(() -> rows(goodsList(seller)) > 0);
                return seller;
            }
        }
        throw new AssertionError("no seller " + name);
    }

    /** Waits until an activity of the app is started, then brings it up. */
    protected <T extends Activity> T waitForNext(final Activity from, Class<T> cls) {
        waitFor(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) shadowOf(from).getNextStartedActivity();
            return next != null && next.getComponent() != null;
        });
        return startNext(from, cls);
    }

    /** Waits until an activity of the app is started for a result and returns its intent. */
    protected Intent waitForResultRequest(final Activity from) {
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() == null) shadowOf(from).getNextStartedActivityForResult();
            return next != null && next.intent.getComponent() != null;
        });
        return shadowOf(from).getNextStartedActivityForResult().intent;
    }

    /** The activity was started; others started meanwhile (e.g. by other tabs) are passed over. */
    protected void assertStarted(Activity from, Class<?> cls) {
        for (Intent next; (next = nextStarted(from)) != null; ) {
            if (cls.getName().equals(next.getComponent().getClassName())) return;
        }
        throw new AssertionError("expected " + cls.getSimpleName() + " to be started");
    }

    protected GoodsFragment goodsTab(MerchantActivity seller) {
        return (GoodsFragment) seller.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_merchant + ":0");
    }

    protected ListView goodsList(MerchantActivity seller) {
        GoodsFragment goods = goodsTab(seller);
        return goods == null || goods.getView() == null ? new ListView(seller) : list(goods, R.id.plv_goods);
    }

    /** Taps + (or −) on the goods row and waits for the answer. */
    protected void tapGoods(MerchantActivity seller, int i, boolean add) {
        row(goodsList(seller), i).findViewById(add ? R.id.iv_jia : R.id.iv_jian).performClick();
        idle();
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
        for (Object o : backend.db.where("sellerCarts", "UserId", userId)) {
            if (((JSONObject) o).getLongValue("GoodsId") == goodsId) return ((JSONObject) o).getIntValue("Quantity");
        }
        return 0;
    }

    protected String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
