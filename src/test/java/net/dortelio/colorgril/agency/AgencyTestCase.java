package net.dortelio.colorgril.agency;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import net.dortelio.colorgril.AppTestCase;
import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.pull.PullListView;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Steps the agency tests share. */
abstract class AgencyTestCase extends AppTestCase {

    MainActivity main;

    /** Logs user 2 (the seeded agent) in, opens My agency from the Personal tab and waits for the areas. */
    AgencyActivity openAgency() {
        loginAs(2);
        main = startMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment f = adapter.getItem(i);
            if (f.getClass().getSimpleName().equals("PersonalFragment")) {
                pager.setCurrentItem(i);
                idle();
                final View entry = f.getView().findViewById(R.id.my_agency);
                waitFor(() -> entry.getVisibility() == View.VISIBLE);
                entry.performClick();
                idle();
                AgencyActivity agency = startNext(main, AgencyActivity.class);
                final RecyclerView areas = (RecyclerView) agency.findViewById(R.id.rv_agency);
                waitFor(() -> areas.getAdapter().getItemCount() == 2);
                return agency;
            }
        }
        throw new AssertionError("no Personal tab");
    }

    /** Waits until the agency home knows the real-name state (ApiUser.RealGet), which gates withdrawing. */
    void waitForRealName(final AgencyActivity agency) {
        waitFor(() -> {
            Field field = AgencyActivity.class.getDeclaredField("mUserReal");
            field.setAccessible(true);
            return field.get(agency) != null;
        });
    }

    /** Row i of a recycler list, bound as the list binds it. */
    View row(RecyclerView rv, int i) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    ListView list(Activity a, int id) {
        return ((PullListView) a.findViewById(id)).getRefreshableView();
    }

    int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    void clickRow(ListView list, int i) {
        int position = i + list.getHeaderViewsCount();
        list.performItemClick(row(list, i), position, list.getAdapter().getItemId(position));
        idle();
    }

    /** Drags the list up from its end, as a pull-up to load the next page. */
    void pullUp(PullListView pull) {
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

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    String dialogText() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_content);
    }

    /** Clicks the right ("sure") button of the dialog on top. */
    void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dialog_right).performClick();
        idle();
    }

    /** Hands the screen the result of the activity it started last for a result. */
    void result(Activity a, int code, Intent data) {
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(started, code, data);
        idle();
    }

    /** The text of the count bar (CustomToast) shown over the screen, or null. */
    String countBar(Activity a) {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
            if (v.getId() == R.id.tv_toast) return ((TextView) v).getText().toString();
        }
        return null;
    }

    /** Turns the wheels of the picker on top to the values, in order, and presses the button. */
    void pick(String button, int... values) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(root, NumberPicker.class, wheels);
        for (int i = 0; i < values.length; i++) wheels.get(i).setValue(values[i]);
        List<TextView> texts = new ArrayList<>();
        collect(root, TextView.class, texts);
        for (TextView t : texts) {
            if (button.equals(t.getText().toString())) {
                t.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no button " + button);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> void collect(View v, Class<T> type, List<T> into) {
        if (type.isInstance(v)) into.add((T) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, into);
        }
    }
}
