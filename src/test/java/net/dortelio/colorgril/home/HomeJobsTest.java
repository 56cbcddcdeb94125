/*
 * Drives the Home area end to end under Robolectric, each test starting MainActivity fresh and
 * reaching the Home tab, its search, the area picker or the beauty-class screens through clicks.
 * The tests share the fake backend's db: they read seeded records to build their expectations, and
 * they insert or edit records before a reload to prove the screen fetches again. Loads are
 * asynchronous, so each one is awaited with waitFor on list counts or text before anything is
 * asserted. started and startNext read what the last click launched, so each click must come
 * before its matching check. Two private helpers build a carousel page outside the pager and count
 * keyword matches in a collection.
 */
package net.dortelio.colorgril.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.cloud.player.YoukuPlayerView;

import net.dortelio.colorgril.EmptyActivity;
import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.main.HomeFragment;
import net.dortelio.colorgril.WebViewActivity;
import net.dortelio.colorgril.diary.DiaryActivity;
import net.dortelio.colorgril.merchant.MerchantActivity;
import net.dortelio.colorgril.mj.ProductDetailActivity;
import net.dortelio.colorgril.my.MyNewsActivity;
import net.dortelio.colorgril.my.TeamTopActivity;
import net.dortelio.colorgril.personal.LoginActivity;
import net.dortelio.colorgril.pull.PullScrollView;
import net.dortelio.colorgril.utils.SharedPreferenceUtils;
import net.dortelio.colorgril.weight.AutoRankView;

import org.junit.Test;

/**
 * The six jobs of the Home area, each from the app's start.
 */
public class HomeJobsTest extends HomeTestCase {

    /** Home tab: carousel, ad slots, recommendations, nearby sellers, unread badge; pull down reloads. */
    @Test
    public void homeTabLoadsItsSectionsAndReloadsOnPullDown() {
        // Logging in before startMain matters because the unread badge is loaded for the logged-in
        // user when the screen starts.
        loginAs(2);
        MainActivity main = startMain();
        // Denying the permission sends the screen down the path with no AMap fix.
        // answerLocationPermission answers the activity's last request with PERMISSION_DENIED for
        // every permission it named, then idles.
        answerLocationPermission(main, false);
        final View home = openTab(main, HomeFragment.class).getView();
        final ViewPager carousel = (ViewPager) home.findViewById(R.id.vp_imgs);
        final RecyclerView recommends = (RecyclerView) home.findViewById(R.id.rv_recommend);
        final RecyclerView sellers = (RecyclerView) home.findViewById(R.id.rv_home_diary);
        // Waits until all four loads have landed. Asserting straight after openTab would race the
        // responses.
        waitFor(() -> carousel.getAdapter().getCount() == 3 && count(recommends) == 3 && count(sellers) == 3
                && "2".equals(text(home, R.id.tv_news_count)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_home_ad).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_recommend).getVisibility());
        assertEquals("法式美甲套装", text(row(recommends, 0), R.id.tv_recommend_name));

        // The clone is given BannerId and SortId 9 so that it is inserted as a fourth banner.
        JSONObject banner = (JSONObject) backend.db.find("banners", "BannerId", 1).clone();
        banner.put("BannerId", 9);
        banner.put("SortId", 9);
        backend.db.insert("banners", banner);
        // Marking message 1 read should take the badge from "2" to "1" after the reload. That
        // proves the pull-down refetches the unread count as well as the banners.
        backend.db.find("messages", "MessageId", 1).put("IsRead", true);
        // false drags downward to refresh, unlike the pull-up with true in the search test.
        drag(home.findViewById(R.id.psv_home), false);
        waitFor(() -> carousel.getAdapter().getCount() == 4 && "1".equals(text(home, R.id.tv_news_count)));
    }

    /** The city: a fix is shown, saved and submitted; a city chosen by hand is saved and the sellers reload from it. */
    @Test
    public void cityFromAFixOrChosenByHand() throws Exception {
        // User 1 with the permission granted takes the AMap path. amapAnswers then hands the fix
        // to the fragment's mMapLocationUtils by reflection.
        loginAs(1);
        grantLocation();
        MainActivity main = startMain();
        // fix takes the city, then longitude 120.13, then latitude 30.28; the latitude is read
        // back from the submitted record further down.
        amapAnswers(openTab(main, HomeFragment.class), fix("杭州市", 120.13, 30.28));
        final View home = openTab(main, HomeFragment.class).getView();
        final RecyclerView sellers = (RecyclerView) home.findViewById(R.id.rv_home_diary);
        // The location upload to userLocations runs alongside the seller load, so both are awaited
        // before either is checked.
        waitFor(() -> count(sellers) == 3 && backend.db.find("userLocations", "UserId", 1) != null);
        assertEquals("杭州市", text(home, R.id.tv_local));
        assertEquals("美甲小屋", text(row(sellers, 0), R.id.tv_name));
        JSONObject submitted = backend.db.find("userLocations", "UserId", 1);
        assertEquals("杭州市", submitted.getString("Address"));
        assertEquals(30.28, submitted.getDoubleValue("Latitude"), 1e-9);

        click(main, R.id.ll_locate);
        HomeAreaActivity area = startNext(main, HomeAreaActivity.class);
        assertEquals("当前城市：杭州市", text(area, R.id.tv_city));
        final RecyclerView provinces = (RecyclerView) area.findViewById(R.id.rv_province);
        final RecyclerView cities = (RecyclerView) area.findViewById(R.id.rv_city);
        waitFor(() -> count(provinces) == 2 && count(cities) == 2);
        assertEquals("浙江省", text(row(provinces, 0), R.id.tv_home_province));
        View ningbo = row(cities, 1);
        assertEquals("宁波市", text(ningbo, R.id.tv_home_city));
        // Tapping a city finishes the area screen at once with RESULT_OK.
        ningbo.performClick();
        assertTrue(area.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(area).getResultCode());
        // Robolectric does not hand the result back to main by itself, so the test feeds the area
        // screen's result intent through receiveResult with a request naming HomeAreaActivity.
        shadowOf(main).receiveResult(new Intent(main, HomeAreaActivity.class), Activity.RESULT_OK, shadowOf(area).getResultIntent());
        // The count stays at 3, but the first seller changes to 甬城美发. That shows the list reloaded
        // from the chosen city rather than from the earlier fix.
        waitFor(() -> count(sellers) == 3 && "甬城美发".equals(text(row(sellers, 0), R.id.tv_name)));
        assertEquals("宁波市", text(home, R.id.tv_local));
        // The chosen city is persisted as a JSON string whose "city" key holds the name.
        assertEquals("宁波市", JSON.parseObject(SharedPreferenceUtils.getInstance().getLocation()).getString("city"));
    }

    /** Banners, ads, recommended products and sellers open the screens they point at. */
    @Test
    public void bannersAdsProductsAndSellersOpenWhatTheyPointAt() {
        // No login here: a guest can follow banners, ads, products and sellers.
        MainActivity main = startMain();
        answerLocationPermission(main, false);
        View home = openTab(main, HomeFragment.class).getView();
        final ViewPager carousel = (ViewPager) home.findViewById(R.id.vp_imgs);
        final RecyclerView recommends = (RecyclerView) home.findViewById(R.id.rv_recommend);
        final RecyclerView sellers = (RecyclerView) home.findViewById(R.id.rv_home_diary);
        waitFor(() -> carousel.getAdapter().getCount() == 3 && count(recommends) > 0 && count(sellers) > 0);
        // waitFor only checks counts, so an extra idle runs any queued main-looper work before the
        // clicks.
        idle();

        // Pages 0, 1 and 2 lead to a web page, product 101 and merchant 1, and each click is
        // followed by a check of the intent it started.
        page(carousel, 0).performClick();
        Intent web = started(main, WebViewActivity.class);
        assertEquals("http://app.example/mobile/help/1.html", web.getStringExtra("data"));
        assertEquals("新人礼包", web.getStringExtra("title"));
        page(carousel, 1).performClick();
        assertEquals(101, started(main, ProductDetailActivity.class).getLongExtra("data", 0));
        page(carousel, 2).performClick();
        assertEquals(1, started(main, MerchantActivity.class).getLongExtra("data", 0));

        // The three ad slots lead in turn to a product, a merchant and a web page.
        click(main, R.id.iv_ad_0);
        assertEquals(102, started(main, ProductDetailActivity.class).getLongExtra("data", 0));
        click(main, R.id.iv_ad_1);
        assertEquals(2, started(main, MerchantActivity.class).getLongExtra("data", 0));
        click(main, R.id.iv_ad_2);
        assertEquals("http://app.example/mobile/help/2.html", started(main, WebViewActivity.class).getStringExtra("data"));

        row(recommends, 1).performClick();
        assertEquals(102, started(main, ProductDetailActivity.class).getLongExtra("data", 0));
        // The name is read from row 0 before the click, and the id passed to MerchantActivity is
        // then matched against that name in the db. That keeps the check independent of the list's
        // order.
        String name = text(row(sellers, 0), R.id.tv_name);
        row(sellers, 0).performClick();
        long sellerId = started(main, MerchantActivity.class).getLongExtra("data", 0);
        assertEquals(name, backend.db.find("sellers", "SellerId", sellerId).getString("SellerName"));
    }

    /** The shortcut entries and the message icon (login first). */
    @Test
    public void shortcutEntriesOpenTheirScreens() {
        MainActivity main = startMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_main);
        // The nail shortcut switches the main pager to PAGE_MJ instead of starting an activity.
        // The pager is then set back to PAGE_HOME and idled before the next clicks.
        click(main, R.id.rl_home_mj);
        assertEquals(MainActivity.PAGE_MJ, pager.getCurrentItem());
        assertEquals(main.getString(R.string.tab_mj), pager.getAdapter().getPageTitle(MainActivity.PAGE_MJ));
        pager.setCurrentItem(MainActivity.PAGE_HOME);
        idle();

        click(main, R.id.rl_home_prelection);
        started(main, BeautyClassActivity.class);
        click(main, R.id.rl_home_team);
        started(main, TeamTopActivity.class);
        click(main, R.id.rl_home_notice);
        // The intent main launched is used to start EmptyActivity itself so that its centre title
        // can be read.
        EmptyActivity notice = start(EmptyActivity.class, started(main, EmptyActivity.class));
        assertEquals(main.getString(R.string.notice), text(notice, R.id.tv_center));
        click(main, R.id.rl_home_diary);
        started(main, DiaryActivity.class);
        // Each row holds a view id, a title string resource and a help page number. For example,
        // rl_home_save_money expects help/2.html with the title extra carried as the int resource
        // id, not as text.
        int[][] helps = {{R.id.rl_home_upgrade, R.string.home_upgrade, 1}, {R.id.rl_home_save_money, R.string.home_save_money, 2},
                {R.id.rl_home_earn_money, R.string.home_earn_money, 3}};
        for (int[] help : helps) {
            click(main, help[0]);
            Intent web = started(main, WebViewActivity.class);
            assertEquals("http://app.example/mobile/help/" + help[2] + ".html", web.getStringExtra("data"));
            assertEquals(help[1], web.getIntExtra("title", 0));
        }

        // As a guest, the news icon opens LoginActivity. After loginAs(1) on the same activity,
        // the same click opens MyNewsActivity, so the login state is read at click time.
        click(main, R.id.rl_home_news);
        started(main, LoginActivity.class);
        loginAs(1);
        click(main, R.id.rl_home_news);
        started(main, MyNewsActivity.class);
    }

    /** Search by keyword (products and diaries, next page on pull up), by a hot word and from the history; clear it. */
    @Test
    public void searchByKeywordHotWordAndHistory() {
        // Ten clones each of product 101 and post 1, all with the keyword in their name or text,
        // push the matches past a first page of 10 so that a pull-up has more to load.
        for (int i = 0; i < 10; i++) {
            JSONObject product = (JSONObject) backend.db.find("products", "ProductId", 101).clone();
            product.put("ProductId", 900 + i);
            product.put("ProductName", "美甲贴纸" + i);
            backend.db.insert("products", product);
            JSONObject post = (JSONObject) backend.db.find("posts", "FlowId", 1).clone();
            post.put("FlowId", 900 + i);
            post.put("Context", "美甲打卡第" + i + "天");
            backend.db.insert("posts", post);
        }
        // The expected totals come from the db after the inserts, counted with the same substring
        // rule as the keyword, so they hold whatever the seed contains.
        final int products = matches("products", "ProductName"), diaries = matches("posts", "Context");
        MainActivity main = startMain();
        click(main, R.id.ll_search);
        SearchActivity search = startNext(main, SearchActivity.class);
        final AutoRankView hot = (AutoRankView) search.findViewById(R.id.av_hot);
        waitFor(() -> hot.getChildCount() == 3);
        assertEquals(0, ((AutoRankView) search.findViewById(R.id.av_history)).getChildCount());
        type(search, R.id.et_search_tips, "美甲");
        click(search, R.id.tv_title_right);

        SearchResultActivity result = startNext(search, SearchResultActivity.class);
        final RecyclerView productList = (RecyclerView) result.findViewById(R.id.rv_search_product);
        final RecyclerView diaryList = (RecyclerView) result.findViewById(R.id.rv_search_diary);
        waitFor(() -> count(productList) == 10 && count(diaryList) == 10);
        assertEquals("法式美甲套装", text(row(productList, 0), R.id.tv_search_product_name));
        PullScrollView scroll = (PullScrollView) result.findViewById(R.id.psv_search);
        // Scrolls the inner view down by its first child's height so the pull-up starts from the
        // end of the content; drag with true then asks for the next page.
        scroll.getRefreshableView().scrollTo(0, scroll.getRefreshableView().getChildAt(0).getHeight());
        drag(scroll, true);
        // After one pull-up, both lists hold every match counted above.
        waitFor(() -> count(productList) == products && count(diaryList) == diaries);

        // On reopening, the earlier search has left exactly one history entry, which searches for
        // "美甲" again.
        click(main, R.id.ll_search);
        search = startNext(main, SearchActivity.class);
        final AutoRankView history = (AutoRankView) search.findViewById(R.id.av_history);
        final AutoRankView hot2 = (AutoRankView) search.findViewById(R.id.av_hot);
        waitFor(() -> hot2.getChildCount() == 3);
        assertEquals(1, history.getChildCount());
        history.getChildAt(0).performClick();
        assertEquals("美甲", started(search, SearchResultActivity.class).getStringExtra("data"));
        hot2.getChildAt(1).performClick();
        assertEquals("面膜", started(search, SearchResultActivity.class).getStringExtra("data"));
        // Clearing empties both the view and the stored history list.
        click(search, R.id.iv_clear_history);
        assertEquals(0, history.getChildCount());
        assertTrue(SharedPreferenceUtils.getInstance().getSearchHistorySelf().isEmpty());
    }

    /**
     * Beauty class: the videos, one of them shown, played, paused and played, paused and full
     * screen from the player's controller, and back.
     */
    @Test
    public void beautyClassVideoPlaysPausesAndGoesFullScreen() {
        MainActivity main = startMain();
        click(main, R.id.rl_home_prelection);
        BeautyClassActivity classes = startNext(main, BeautyClassActivity.class);
        // A row carries two titles, tv_class_title and tv_class_title1, and its ll_class opens the
        // first of them.
        final ListView list = list(classes, R.id.pr_class);
        waitFor(() -> rows(list) == 2);
        View row = row(list, 0);
        assertEquals("五分钟学会法式美甲", text(row, R.id.tv_class_title));
        assertEquals("面膜的正确用法", text(row, R.id.tv_class_title1));
        row.findViewById(R.id.ll_class).performClick();

        final VideoActivity video = startNext(classes, VideoActivity.class);
        waitFor(() -> "五分钟学会法式美甲".equals(text(video, R.id.tv_title)));
        assertEquals("从打磨到封层，一步步做出干净的法式边。", text(video, R.id.tv_describe));
        YoukuPlayerView player = (YoukuPlayerView) video.findViewById(R.id.ypv);
        View control = video.findViewById(R.id.iv_middle_control);
        // The middle control toggles playback. The first click loads the video id and plays,
        // hiding the control and the background; the second pauses and shows the control; the
        // third plays again.
        click(video, R.id.iv_middle_control);
        assertEquals("XMzAxMDAwMDAx==", player.getCurrentVid());
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, control.getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.iv_video_bg).getVisibility());
        click(video, R.id.iv_middle_control);
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, control.getVisibility());
        click(video, R.id.iv_middle_control);
        assertTrue(player.isPlaying());

        // Clicking the player brings up its own controller, whose buttons are found by their label
        // text.
        click(video, R.id.ypv);
        button(player, "暂停").performClick();
        assertFalse(player.isPlaying());
        button(player, "全屏").performClick();
        assertTrue(player.isFullScreen());
        // The first back press only leaves full screen; the second finishes the activity.
        video.onBackPressed();
        assertFalse(player.isFullScreen());
        assertFalse(video.isFinishing());
        video.onBackPressed();
        assertTrue(video.isFinishing());
    }

    /**
     * Instantiates the page into a throwaway FrameLayout, so the pager's own views are left alone.
     * The cast is needed because instantiateItem returns Object.
     */
    private View page(ViewPager pager, int i) {
        return (View) pager.getAdapter().instantiateItem(new FrameLayout(pager.getContext()), i);
    }

    /**
     * Records with a null value in the field are skipped rather than counted.
     */
    private int matches(String collection, String field) {
        int n = 0;
        for (Object o : backend.db.list(collection)) {
            String v = ((JSONObject) o).getString(field);
            if (v != null && v.contains("美甲")) n++;
        }
        return n;
    }
}
