package net.dortelio.colorgril.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.main.HomeFragment;
import net.dortelio.colorgril.utils.SharedPreferenceUtils;

import org.junit.Test;

/**
 * Rules the Home jobs rest on: the location fallback chain, the badge, banner types, search input and results.
 */
public class HomeRulesTest extends HomeTestCase {

    /** Without a fix: the saved location, else the server's (logged in), else a search at 0,0. */
    @Test
    public void locationFallsBackToSavedThenServerThenNone() throws Exception {
        // Guest, nothing saved, permission denied: "定位失败", a toast, all sellers from 0,0.
        MainActivity main = startMain();
        answerLocationPermission(main, false);
        assertToast(R.string.locate_permission_deny_cannot_locate);
        final View home = openTab(main, HomeFragment.class).getView();
        waitFor(() -> count((RecyclerView) home.findViewById(R.id.rv_home_diary)) == 3);
        assertEquals("定位失败", text(home, R.id.tv_local));

        // A seller's user, nothing saved, the SDK reports an error: the server's location (its shop's city), saved.
        loginAs(3);
        grantLocation();
        main = startMain();
        amapAnswers(openTab(main, HomeFragment.class), noFix());
        final View home2 = openTab(main, HomeFragment.class).getView();
        waitFor(() -> "杭州市".equals(text(home2, R.id.tv_local)));
        assertEquals("杭州市", JSON.parseObject(SharedPreferenceUtils.getInstance().getLocation()).getString("city"));
        final RecyclerView sellers2 = (RecyclerView) home2.findViewById(R.id.rv_home_diary);
        waitFor(() -> count(sellers2) == 3 && "美甲小屋".equals(text(row(sellers2, 0), R.id.tv_name)));

        // A saved location comes first.
        JSONObject ningbo = new JSONObject();
        ningbo.put("city", "宁波市");
        ningbo.put("Longitudes", 121.5);
        ningbo.put("latitudes", 29.9);
        SharedPreferenceUtils.getInstance().saveLocation(ningbo.toJSONString());
        main = startMain();
        amapAnswers(openTab(main, HomeFragment.class), noFix());
        final View home3 = openTab(main, HomeFragment.class).getView();
        final RecyclerView sellers3 = (RecyclerView) home3.findViewById(R.id.rv_home_diary);
        waitFor(() -> count(sellers3) == 3 && "甬城美发".equals(text(row(sellers3, 0), R.id.tv_name)));
        assertEquals("宁波市", text(home3, R.id.tv_local));
        assertNull(backend.db.find("userLocations", "UserId", 3));
    }

    /** Unread messages: none or a guest hides the badge, 100 and more show "99". */
    @Test
    public void unreadBadgeHiddenAtZeroAndCappedAt99() {
        MainActivity main = startMain();
        assertEquals(View.GONE, main.findViewById(R.id.tv_news_count).getVisibility());

        for (int i = 0; i < 150; i++) {
            JSONObject message = new JSONObject();
            message.put("MessageId", 1000 + i);
            message.put("UserId", 3);
            message.put("IsRead", false);
            backend.db.insert("messages", message);
        }
        loginAs(3);
        main = startMain();
        final View count = main.findViewById(R.id.tv_news_count);
        waitFor(() -> count.getVisibility() == View.VISIBLE);
        assertEquals("99", text(main, R.id.tv_news_count));

        for (Object o : backend.db.where("messages", "UserId", 3)) {
            ((JSONObject) o).put("IsRead", true);
        }
        drag(main.findViewById(R.id.psv_home), false);
        waitFor(() -> count.getVisibility() == View.GONE);
    }

    /** An ad of another type than 1, 3 or 4 opens nothing. */
    @Test
    public void adOfAnotherTypeOpensNothing() {
        backend.db.find("banners", "Place", 7).put("OperType", 2);
        MainActivity main = startMain();
        waitFor(() -> main.findViewById(R.id.ll_home_ad).getVisibility() == View.VISIBLE);
        idle();
        click(main, R.id.iv_ad_0);
        assertNull(nextStarted(main));
    }

    /** A single right ad is shown in the upper slot; the lower one opens nothing. */
    @Test
    public void aSingleRightAdFillsTheUpperSlot() {
        backend.db.remove("banners", "BannerId", 6);
        MainActivity main = startMain();
        waitFor(() -> ((ImageView) main.findViewById(R.id.iv_ad_1)).getDrawable() != null);
        click(main, R.id.iv_ad_2);
        assertNull(nextStarted(main));
    }

    /** An empty keyword opens nothing; a keyword without a match shows the empty view, a later match hides it. */
    @Test
    public void emptyKeywordDoesNothingAndNoMatchShowsTheEmptyView() {
        MainActivity main = startMain();
        click(main, R.id.ll_search);
        SearchActivity search = startNext(main, SearchActivity.class);
        click(search, R.id.tv_title_right);
        assertNull(nextStarted(search));

        type(search, R.id.et_search_tips, "不存在的东西");
        click(search, R.id.tv_title_right);
        final SearchResultActivity result = startNext(search, SearchResultActivity.class);
        waitFor(() -> result.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, result.findViewById(R.id.psv_search).getVisibility());
        assertEquals(0, count((RecyclerView) result.findViewById(R.id.rv_search_product)));

        // Searching again from the result screen with a match hides the empty view.
        type(result, R.id.et_search_tips, "美甲");
        click(result, R.id.tv_title_right);
        waitFor(() -> result.findViewById(R.id.ll_empty).getVisibility() == View.GONE
                && count((RecyclerView) result.findViewById(R.id.rv_search_product)) > 0);
        assertEquals(View.VISIBLE, result.findViewById(R.id.psv_search).getVisibility());
    }
}
