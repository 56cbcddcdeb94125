package net.dortelio.colorgril.order;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.AppTestCase;
import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.main.OrderFragment;

/**
 * Helpers for the order screens: the order lists of the tabbed pages, the pay ways and the orders.
 */
abstract class OrderTestCase extends AppTestCase {

    /** Shows an order tab (vp_orders) and returns its list once it shows that many rows. */
    protected ListView orders(FragmentManager fm, View root, int tab, final int rows) {
        ((ViewPager) root.findViewById(R.id.vp_orders)).setCurrentItem(tab);
        Fragment page = fm.findFragmentByTag("android:switcher:" + R.id.vp_orders + ":" + tab);
        final ListView list = list(page.getView(), R.id.pr_orders);
        waitFor(() -> rows(list) == rows);
        return list;
    }

    /** Waits for the pay ways of PayOrdersActivity and clicks the one with that name. */
    protected void payWith(final PayOrdersActivity pay, String name) {
        final LinearLayout ways = (LinearLayout) pay.findViewById(R.id.ll_payway_container);
        waitFor(() -> ways.getChildCount() > 0);
        for (int i = 0; i < ways.getChildCount(); i++) {
            if (name.equals(text(ways.getChildAt(i), R.id.tv_payname))) {
                ways.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no pay way " + name);
    }

    /** Pays the first order of the Order tab's "to pay" list: its pay screen. */
    protected PayOrdersActivity payFirstOrder(MainActivity main) {
        Fragment tab = openTab(main, OrderFragment.class);
        ListView toPay = orders(tab.getChildFragmentManager(), tab.getView(), 0, 1);
        clickInRow(toPay, 0, R.id.tv_order_sure);
        return startNext(main, PayOrdersActivity.class);
    }

    protected JSONObject shopOrder(long orderId) {
        return backend.db.find("shopOrders", "OrderId", orderId);
    }

    protected JSONObject order(long orderId) {
        return backend.db.find("orders", "OrderId", orderId);
    }
}
