package net.dortelio.colorgril.personal.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

import net.dortelio.colorgril.AppTestCase;
import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.image.ImageSelectActivity;
import net.dortelio.colorgril.main.PersonalFragment;
import net.dortelio.colorgril.personal.LoginActivity;
import net.dortelio.colorgril.personal.RegisterActivity;
import net.dortelio.colorgril.utils.SharedPreferenceUtils;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/** Steps the account and seller tests share. */
abstract class AccountTestCase extends AppTestCase {

    /** The login screen, through a login gate of the app: the home page's message icon. */
    LoginActivity openLogin() {
        MainActivity main = startMain();
        click(main, R.id.rl_home_news);
        return startNext(main, LoginActivity.class);
    }

    RegisterActivity openRegister() {
        LoginActivity login = openLogin();
        click(login, R.id.tv_login_register);
        return startNext(login, RegisterActivity.class);
    }

    /**
     * Logs the user in, starts the app, shows the Personal tab, waits for the seller state and
     * clicks "upload beauty data"; returns the screen it opens.
     */
    <T extends Activity> T openUpload(long userId, final int statusLabel, Class<T> next) {
        loginAs(userId);
        MainActivity main = startMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final Fragment f = adapter.getItem(i);
            if (f instanceof PersonalFragment) {
                pager.setCurrentItem(i);
                idle();
                waitFor(() -> f.getString(statusLabel).equals(((TextView) f.getView().findViewById(R.id.tv_seller_statu)).getText().toString()));
                f.getView().findViewById(R.id.my_beauty_data_upload).performClick();
                idle();
                return startNext(main, next);
            }
        }
        throw new AssertionError("no Personal tab");
    }

    /** The AMap SDK never calls back under Robolectric: the test hands the screen its answer. */
    void amapAnswers(Activity screen, String city) throws Exception {
        Field field = screen.getClass().getDeclaredField("locationListener");
        field.setAccessible(true);
        AMapLocation location = new AMapLocation("lbs");
        if (city == null) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        } else {
            location.setCity(city);
            location.setLongitude(120.13);
            location.setLatitude(30.28);
        }
        ((AMapLocationListener) field.get(screen)).onLocationChanged(location);
        idle();
    }

    /** Clicks a photo entry and picks a picture from the album (ChoosePhotoPop → image picker). */
    void choosePicture(Activity a, int entry) {
        click(a, entry);
        shadowOf(BeautyApplication.getInstance()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_choose_album).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageSelectActivity.class.getName(), started.getComponent().getClassName());
        shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
        idle();
    }

    private static String picture() {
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

    /** Waits until the screen has started the next one, and brings that up. */
    <T extends Activity> T waitNext(final Activity from, final Class<T> next) {
        waitFor(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            return i != null && i.getComponent() != null && next.getName().equals(i.getComponent().getClassName());
        });
        return startNext(from, next);
    }

    void logOutLocally() {
        SharedPreferenceUtils.getInstance().clearLoginData();
        BeautyApplication.getInstance().clear();
    }

    void grantPhoneState() {
        shadowOf(BeautyApplication.getInstance()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Gets an SMS code through the captcha: the code button, the captcha dialog, the backend. */
    void sendCode(Activity a, int button, final String mobile) {
        grantPhoneState();
        click(a, button);
        waitFor(() -> backend.smsCodes.containsKey(mobile));
        waitForToast(R.string.send_success);
    }

    /** Opens the area picker and confirms its first entries. */
    void pickArea(Activity a) {
        click(a, R.id.tv_usual_area);
        confirmPicker();
    }

    /** Presses "确定" in the picker that shows. */
    void confirmPicker() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定") != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        findButton(dialog.getWindow().getDecorView(), "确定").performClick();
        idle();
    }

    private static Button findButton(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void assertToast(int resId) {
        assertEquals(BeautyApplication.getInstance().getString(resId), ShadowToast.getTextOfLatestToast());
    }
}
