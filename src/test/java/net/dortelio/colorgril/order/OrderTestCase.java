package net.dortelio.colorgril.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.AppTestCase;
import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.main.OrderFragment;
import net.dortelio.colorgril.main.PersonalFragment;
import net.dortelio.colorgril.pull.PullListView;
import net.dortelio.colorgril.weight.CommonDialog;

import org.robolectric.shadows.ShadowDialog;

/**
 * Helpers for the order screens: the order lists of the tabbed pages, their rows, the pay ways and
 * the confirm dialogs.
 */
abstract class OrderTestCase extends AppTestCase {

    /** Opens the tab of MainActivity that shows a fragment of that class and returns the fragment. */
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

    /** Opens an order screen from its entry on the Personal tab. */
    protected <T extends Activity> T fromPersonal(MainActivity main, int entryId, Class<T> cls) {
        final View entry = openTab(main, PersonalFragment.class).getView().findViewById(entryId);
        waitFor(() -> entry.getVisibility() == View.VISIBLE);
        entry.performClick();
        idle();
        return startNext(main, cls);
    }

    /** Clicks the view showing that text, e.g. a button of a dialog. */
    protected boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
            idle();
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Shows an order tab (vp_orders) and returns its list once it shows that many rows. */
    protected ListView orders(FragmentManager fm, View root, int tab, final int rows) {
        ((ViewPager) root.findViewById(R.id.vp_orders)).setCurrentItem(tab);
        Fragment page = fm.findFragmentByTag("android:switcher:" + R.id.vp_orders + ":" + tab);
        final ListView list = ((PullListView) page.getView().findViewById(R.id.pr_orders)).getRefreshableView();
        waitFor(() -> rows(list) == rows);
        return list;
    }

    protected int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    protected View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    protected void clickRow(ListView list, int i) {
        int position = i + list.getHeaderViewsCount();
        list.performItemClick(row(list, i), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** Clicks a view of a row, e.g. its pay or cancel button. */
    protected void clickInRow(ListView list, int i, int id) {
        row(list, i).findViewById(id).performClick();
        idle();
    }

    protected String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected String string(int resId) {
        return net.dortelio.colorgril.BeautyApplication.getInstance().getString(resId);
    }

    /** The latest confirm dialog, after checking its text. */
    protected CommonDialog dialog(int contentId) {
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        if (!dialog.isShowing() || !string(contentId).equals(dialog.getContentView().getText().toString())) {
            throw new AssertionError("no dialog " + string(contentId));
        }
        return dialog;
    }

    protected void confirm(int contentId) {
        dialog(contentId).getButtonRight().performClick();
        idle();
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

    /** Waits until the activity starts another one and returns the intent it used. */
    protected Intent started(final Activity from, final Class<? extends Activity> cls) {
        waitFor(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && cls.getName().equals(next.getComponent().getClassName());
        });
        return shadowOf(from).getNextStartedActivity();
    }

    /** Answers the screen the activity started for a result, as that screen would. */
    protected void answer(Activity activity, Intent request, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(request, resultCode, data);
        idle();
    }

    protected JSONObject shopOrder(long orderId) {
        return backend.db.find("shopOrders", "OrderId", orderId);
    }

    protected JSONObject order(long orderId) {
        return backend.db.find("orders", "OrderId", orderId);
    }
}
