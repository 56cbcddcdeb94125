package net.dortelio.colorgril.personal.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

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
        final View tab = openTab(main, PersonalFragment.class).getView();
        waitFor(() -> string(statusLabel).equals(text(tab, R.id.tv_seller_statu)));
        return openEntry(main, PersonalFragment.class, R.id.my_beauty_data_upload, next);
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
        pick("确定");
    }
}
