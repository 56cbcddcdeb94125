package net.dortelio.colorgril.personal;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.AppTestCase;
import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.main.PersonalFragment;

/** Steps the Personal tab's tests share. */
abstract class PersonalTestCase extends AppTestCase {

    MainActivity main;
    View tab;

    /** Logs the user in, starts the app, shows the Personal tab and waits for the profile. */
    void openTab(long userId) {
        loginAs(userId);
        main = startMain();
        tab = openTab(main, PersonalFragment.class).getView();
        final String name = user(userId).getString("UserName");
        waitFor(() -> name.equals(text(tab, R.id.tv_my_nickname)));
    }

    /** Clicks an entry of the Personal tab and brings up the screen it opens. */
    <T extends Activity> T entry(int id, Class<T> next) {
        return openEntry(main, PersonalFragment.class, id, next);
    }

    JSONObject user(long userId) {
        return backend.db.find("users", "UserId", userId);
    }
}
