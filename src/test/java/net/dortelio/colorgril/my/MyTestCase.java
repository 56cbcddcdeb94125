package net.dortelio.colorgril.my;

import android.app.Activity;

import net.dortelio.colorgril.AppTestCase;
import net.dortelio.colorgril.main.HomeFragment;
import net.dortelio.colorgril.main.PersonalFragment;

import androidx.test.platform.app.InstrumentationRegistry;

/**
 * Helpers for the "my" screens: the Personal and Home tabs' entries and coming back to a screen.
 */
abstract class MyTestCase extends AppTestCase {

    /** Logs the user in (0: nobody), starts the app and opens the screen from the Personal tab's entry. */
    protected <T extends Activity> T openPersonal(long userId, int entryId, Class<T> screen) {
        if (userId != 0) loginAs(userId);
        return openEntry(startMain(), PersonalFragment.class, entryId, screen);
    }

    /** Logs the user in (0: nobody), starts the app and opens the screen from the Home tab's entry. */
    protected <T extends Activity> T openHome(long userId, int entryId, Class<T> screen) {
        if (userId != 0) loginAs(userId);
        return openEntry(startMain(), HomeFragment.class, entryId, screen);
    }

    /** The activity comes back to the front (onPause, onResume). */
    protected void resume(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        idle();
    }
}
