package net.dortelio.colorgril.agency;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.dortelio.colorgril.AppTestCase;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.main.PersonalFragment;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;

/** Steps the agency tests share. */
abstract class AgencyTestCase extends AppTestCase {

    /** Logs user 2 (the seeded agent) in, opens My agency from the Personal tab and waits for the areas. */
    AgencyActivity openAgency() {
        loginAs(2);
        AgencyActivity agency = openEntry(startMain(), PersonalFragment.class, R.id.my_agency, AgencyActivity.class);
        final RecyclerView areas = (RecyclerView) agency.findViewById(R.id.rv_agency);
        waitFor(() -> areas.getAdapter().getItemCount() == 2);
        return agency;
    }

    /** Waits until the agency home knows the real-name state (ApiUser.RealGet), which gates withdrawing. */
    void waitForRealName(final AgencyActivity agency) {
        waitFor(() -> {
            Field field = AgencyActivity.class.getDeclaredField("mUserReal");
            field.setAccessible(true);
            return field.get(agency) != null;
        });
    }

    /** The text of the count bar (CustomToast) shown over the screen, or null. */
    String countBar(Activity a) {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
            if (v.getId() == R.id.tv_toast) return ((TextView) v).getText().toString();
        }
        return null;
    }
}
