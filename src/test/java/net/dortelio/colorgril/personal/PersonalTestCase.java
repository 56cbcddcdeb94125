package net.dortelio.colorgril.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.AppTestCase;
import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.pull.PullListView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Steps the Personal tab's tests share. */
abstract class PersonalTestCase extends AppTestCase {

    MainActivity main;
    View tab;

    /** Logs the user in, starts the app, shows the Personal tab and waits for the profile. */
    void openTab(long userId) {
        loginAs(userId);
        main = startMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment f = adapter.getItem(i);
            if (f.getClass().getSimpleName().equals("PersonalFragment")) {
                pager.setCurrentItem(i);
                idle();
                tab = f.getView();
                final String name = user(userId).getString("UserName");
                waitFor(() -> name.equals(text(tab, R.id.tv_my_nickname)));
                return;
            }
        }
        throw new AssertionError("no Personal tab");
    }

    /** Clicks an entry of the Personal tab and brings up the screen it opens. */
    <T extends Activity> T entry(int id, Class<T> next) {
        tab.findViewById(id).performClick();
        idle();
        return startNext(main, next);
    }

    JSONObject user(long userId) {
        return backend.db.find("users", "UserId", userId);
    }

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Clicks and checks the toast the click shows. */
    void toast(Activity a, int id, int toast) {
        click(a, id);
        assertEquals(a.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks the right ("sure") button of the dialog on top. */
    void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dialog_right).performClick();
        idle();
    }

    String dialogText() {
        TextView content = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content);
        return content == null ? null : content.getText().toString();
    }

    /** The button of the picker dialog on top with this text, or null. */
    Button pickerButton(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : find(dialog.getWindow().getDecorView(), label);
    }

    private Button find(View v, String label) {
        if (v instanceof Button && label.equals(((Button) v).getText().toString())) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), label);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** Waits for the region picker and takes its first entries. */
    void confirmPicker() {
        waitFor(() -> pickerButton("确定") != null);
        pickerButton("确定").performClick();
        idle();
    }

    /** Hands the screen the result of the activity it started last for a result. */
    void result(Activity a, int code, Intent data) {
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(started, code, data);
        idle();
    }

    /** A small picture on disk, as the image picker returns it. */
    String picture() {
        try {
            File file = File.createTempFile("pic", ".png", BeautyApplication.getInstance().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file.getPath();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof PullListView ? ((PullListView) v).getRefreshableView() : (ListView) v;
    }

    int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    View row(ListView list, int i) {
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /** Row i of the address list, bound as the list binds it. */
    View addressRow(RecyclerView rv, int i) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    void clickRow(ListView list, int i) {
        int position = i + list.getHeaderViewsCount();
        list.performItemClick(row(list, i), position, list.getAdapter().getItemId(position));
        idle();
    }
}
