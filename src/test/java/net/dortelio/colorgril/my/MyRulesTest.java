/*
 * Checks the guards around the "my" jobs, each starting from the same seeded backend. Every
 * refused action is proven twice: by what the screen shows (a toast, a dialog still open, an
 * unchanged label, no started activity) and by backend.db rows left as they were. Accepted actions
 * are then repeated to show that the guard is the only thing in the way.
 */
package net.dortelio.colorgril.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.personal.LoginActivity;
import net.dortelio.colorgril.pull.PullListView;
import net.dortelio.colorgril.weight.CommonDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the "my" jobs rest on: the referrer checks, confirming before unfollowing, the upgrade's
 * reload, and the login gate of the ranking.
 */
public class MyRulesTest extends MyTestCase {

    @Test
    public void referrerIsCheckedBeforeItIsSentAndShownWhenSet() {
        final MyTeamActivity team = openPersonal(1, R.id.my_team, MyTeamActivity.class);
        waitFor(() -> rows(list(team, R.id.pr_team)) == 1);
        click(team, R.id.tv_my_referrer);
        CommonDialog input = (CommonDialog) ShadowDialog.getLatestDialog();
        // Sending an empty number is refused silently: idle lets any pending work run, yet no
        // toast appears and the dialog stays open.
        input.getButtonRight().performClick();
        idle();
        assertNull(ShadowToast.getLatestToast());
        assertTrue(input.isShowing());
        input.getEtContent().setText("1380000000");
        input.getButtonRight().performClick();
        // A ten-digit number reaches the check and is refused with reference_no_error. User 1's
        // InviterId keeps its seeded value.
        waitForToast(R.string.reference_no_error);
        assertEquals("", backend.db.find("users", "UserId", 1).getString("InviterId"));

        final MyTeamActivity other = openPersonal(2, R.id.my_team, MyTeamActivity.class);
        // User 2 already has a referrer, shown as user 1's number, and user 2's team also counts
        // 1.
        waitFor(() -> string(R.string.reference, "13800000001").equals(text(other, R.id.tv_my_referrer)));
        assertEquals("1", text(other, R.id.tv_team_number));
    }

    @Test
    public void unfollowAndUnfavouriteOnlyAfterConfirming() {
        MyAttentionActivity attention = openPersonal(1, R.id.my_attention, MyAttentionActivity.class);
        ViewPager pager = (ViewPager) attention.findViewById(R.id.viewpager_attention);
        final ListView users = ((PullListView) pager.getChildAt(0)).getRefreshableView();
        final ListView products = ((PullListView) pager.getChildAt(1)).getRefreshableView();
        waitFor(() -> rows(users) == 1 && rows(products) == 1);

        clickInRow(users, 0, R.id.tv_my_attention_favorite);
        // Each removal asks with cancel_attention. Answering false leaves the follows or
        // favProducts row in place. Only true deletes it and empties the list. Products are
        // removed through the row's swipe_delete view rather than a follow button.
        confirm(R.string.cancel_attention, false);
        assertEquals(1, backend.db.where("follows", "UserId", 1).size());
        clickInRow(users, 0, R.id.tv_my_attention_favorite);
        confirm(R.string.cancel_attention, true);
        waitFor(() -> rows(users) == 0);
        assertEquals(0, backend.db.where("follows", "UserId", 1).size());

        clickInRow(products, 0, R.id.swipe_delete);
        confirm(R.string.cancel_attention, false);
        assertEquals(1, backend.db.where("favProducts", "UserId", 1).size());
        clickInRow(products, 0, R.id.swipe_delete);
        confirm(R.string.cancel_attention, true);
        waitFor(() -> rows(products) == 0);
        assertEquals(0, backend.db.where("favProducts", "UserId", 1).size());
    }

    @Test
    public void upgradeReloadsTheLevelOnlyAfterResultOk() {
        final MyUpgradeActivity upgrade = openPersonal(1, R.id.my_upgrade, MyUpgradeActivity.class);
        waitFor(() -> string(R.string.current_level, "普通会员").equals(text(upgrade, R.id.tv_level_name)));
        LinearLayout icons = (LinearLayout) upgrade.findViewById(R.id.ll_up_img);
        ((ViewGroup) icons.getChildAt(2)).getChildAt(0).performClick();
        click(upgrade, R.id.tv_do_upgrade);
        Intent sure = started(upgrade, SureUpgradeActivity.class);
        assertEquals(3, sure.getIntExtra("module", -1));

        // The backend level is raised first, so that any reload would show it. RESULT_CANCELED
        // leaves the old label in place, and only RESULT_OK re-reads the level.
        backend.db.find("users", "UserId", 1).put("LevelId", 3);
        shadowOf(upgrade).receiveResult(sure, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(string(R.string.current_level, "普通会员"), text(upgrade, R.id.tv_level_name));
        shadowOf(upgrade).receiveResult(sure, Activity.RESULT_OK, null);
        waitFor(() -> string(R.string.current_level, "金卡会员").equals(text(upgrade, R.id.tv_level_name)));
    }

    @Test
    public void confirmingAnUpgradeWithoutALevelSaysTheDataFailedToLoad() {
        loginAs(1);
        // With an empty intent the confirm screen has no level to pay for. The pay button
        // therefore only toasts that the data failed to load and starts nothing.
        SureUpgradeActivity sure = start(SureUpgradeActivity.class, new Intent());
        click(sure, R.id.tv_upgrade_pay);
        waitForToast("数据加载失败，请重新进入该页面~");
        assertNull(shadowOf(sure).getNextStartedActivity());
    }

    @Test
    public void theRankingShowsToGuestsButFollowingAsksToLogIn() {
        // User 0 means nobody logs in. The guest still sees two ranking rows, but a follow tap
        // starts LoginActivity, and follows keeps its single seeded row.
        TeamTopActivity top = openHome(0, R.id.rl_home_team, TeamTopActivity.class);
        final ListView ranking = list(top, R.id.pr_team_top);
        waitFor(() -> rows(ranking) == 2);
        clickInRow(ranking, 0, R.id.tv_team_top_favorite);
        started(top, LoginActivity.class);
        assertEquals(1, backend.db.list("follows").size());
    }
}
