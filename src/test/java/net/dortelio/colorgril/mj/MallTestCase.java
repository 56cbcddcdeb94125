package net.dortelio.colorgril.mj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.AppTestCase;
import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.adapter.SelfSupportShopCartAdapter;
import net.dortelio.colorgril.main.MjFragment;
import net.dortelio.colorgril.pull.PullExpandableListView;
import net.dortelio.colorgril.pull.PullListView;

import org.robolectric.RuntimeEnvironment;

/**
 * Helpers for the mall screens: the tabs of MainActivity, the product rows, the cart and texts.
 */
abstract class MallTestCase extends AppTestCase {

    /** Shows the tab of MainActivity holding a fragment of that class and returns the fragment. */
    protected Fragment openTab(MainActivity main, Class<? extends Fragment> cls) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (cls.isInstance(adapter.getItem(i))) {
                pager.setCurrentItem(i);
                idle();
                return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_main + ":" + i);
            }
        }
        throw new AssertionError("no tab " + cls.getSimpleName());
    }

    /**
     * The latest launch of that screen, or null; launches of other screens met on the way (e.g. the
     * Home tab's permission request) are dropped.
     */
    protected Intent launched(Class<? extends Activity> cls) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    /** Waits for the screen's launch and brings it up. */
    protected <T extends Activity> T startLaunched(final Class<T> cls) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = launched(cls)) != null);
        return start(cls, next[0]);
    }

    /** Opens the Mj tab, waits for the first page and opens the product of the row's cell. */
    protected ProductDetailActivity openProduct(MainActivity main, int row, int cell, final String name) {
        Fragment mj = openTab(main, MjFragment.class);
        final ListView list = products(mj);
        waitFor(() -> rows(list) == 5);
        row(list, row).findViewById(cell).performClick();
        final ProductDetailActivity detail = startLaunched(ProductDetailActivity.class);
        waitFor(() -> name.equals(text(detail, R.id.tv_goods_name)));
        return detail;
    }

    protected ListView products(Fragment mj) {
        return ((PullListView) mj.getView().findViewById(R.id.pr_mjs)).getRefreshableView();
    }

    /** Product rows (two products each) of the list. */
    protected int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    protected View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /** The name of the product on the left of row i. */
    protected String productName(ListView list, int i) {
        return text(row(list, i), R.id.tv_mj_product_name);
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

    protected SelfSupportShopCartAdapter cart(View root) {
        ExpandableListView list = ((PullExpandableListView) root.findViewById(R.id.ev_cars)).getRefreshableView();
        return (SelfSupportShopCartAdapter) list.getExpandableListAdapter();
    }

    /** The row of a cart item as the list draws it. */
    protected View cartItem(View root, int group, int child) {
        ExpandableListView list = ((PullExpandableListView) root.findViewById(R.id.ev_cars)).getRefreshableView();
        return cart(root).getChildView(group, child, false, null, list);
    }

    protected View cartGroup(View root, int group) {
        ExpandableListView list = ((PullExpandableListView) root.findViewById(R.id.ev_cars)).getRefreshableView();
        return cart(root).getGroupView(group, true, null, list);
    }

    /** The user's cart record of the product, or null. */
    protected JSONObject cartRecord(long userId, long productId) {
        for (Object o : backend.db.where("shopCarts", "UserId", userId)) {
            if (((JSONObject) o).getLongValue("ProductId") == productId) return (JSONObject) o;
        }
        return null;
    }

    protected String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
