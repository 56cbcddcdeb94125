/*
 * Exercises My agency as agent user 2, each test opening AgencyActivity through openAgency and
 * checking screen texts against the backend's seeded data. The screens covered are the area list
 * with its total, an area's detail with its tab bar, the per-day balance list with month and day
 * drill-down, seller management with an industry filter plus the call and map intents, and a
 * withdrawal confirmed on VerifyPwdActivity. waitFor is used wherever a screen fills only after
 * the backend answers, and the withdrawal test also reads the backend's stored records.
 */
package net.dortelio.colorgril.agency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.personal.VerifyPwdActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The jobs of My agency, each from the app's start as the seeded agent (user 2). */
public class AgencyJobsTest extends AgencyTestCase {

    /**
     * The two area balances shown, 1050.50 and 200.00, add up to the 1250.50 total on the home
     * screen.
     */
    @Test
    public void homeListsTheAreasWithTheirBalancesAndTheTotal() {
        AgencyActivity agency = openAgency();
        assertEquals("阿丽", text(agency, R.id.tv_nickname));
        assertEquals("¥1250.50", text(agency, R.id.tv_agency_total_money));
        RecyclerView areas = (RecyclerView) agency.findViewById(R.id.rv_agency);
        // row creates and binds a fresh holder through the adapter, so these texts are what the
        // adapter binds for that position, not what is drawn on screen.
        View first = row(areas, 0);
        assertEquals("浙江省 杭州市 西湖区", text(first, R.id.tv_agency_Address));
        assertEquals("DL330106001", text(first, R.id.tv_serial_number));
        assertEquals("¥1050.50", text(first, R.id.tv_yue_number));
        assertEquals("¥200.00", text(row(areas, 1), R.id.tv_yue_number));
        // 实名认证已通过：直接进入提现
        waitForRealName(agency);
        click(agency, R.id.ll_agency_withdraw);
        startNext(agency, AgencyWithdrawActivity.class);
    }

    @Test
    public void areaDetailShowsTheAreaAndTheAgent() {
        AgencyActivity agency = openAgency();
        // Clicking the bound row fires the click listener its adapter attached, which opens the
        // detail for area 0.
        row((RecyclerView) agency.findViewById(R.id.rv_agency), 0).performClick();
        idle();
        final AreaDetailActivity detail = startNext(agency, AreaDetailActivity.class);
        waitFor(() -> "DL330106001".equals(text(detail, R.id.tv_serial_num)));
        assertEquals("2023-11-01", text(detail, R.id.tv_join_time));
        assertEquals("浙江省 杭州市 西湖区", text(detail, R.id.tv_area_name));

        // The tab bar's first child is the row of tab views, and child 1 of that row is the second
        // tab.
        View tab = ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.tabscrollview_tabs)).getChildAt(0)).getChildAt(1);
        assertEquals("代理信息", ((TextView) tab).getText().toString());
        tab.performClick();
        idle();
        // The tab click sets the pager to page 1, and that page's fields fill only once its
        // request answers, hence the wait below.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());
        waitFor(() -> "2".equals(text(detail, R.id.tv_agent_seller_count)));
        assertEquals("正常", text(detail, R.id.tv_agent_state));
        assertEquals("¥1050.50", text(detail, R.id.tv_agent_balance));
    }

    /**
     * Without a filter the first area lists four days; picking November 2023 leaves three, the
     * last being 2023-11-20.
     */
    @Test
    public void balanceByDayWithAMonthFilterAndADaysDetail() {
        AgencyActivity agency = openAgency();
        row((RecyclerView) agency.findViewById(R.id.rv_agency), 0).findViewById(R.id.ll_yue).performClick();
        idle();
        AgencyBalanceActivity days = startNext(agency, AgencyBalanceActivity.class);
        final ListView list = list(days, R.id.plv_balance);
        waitFor(() -> rows(list) == 4);
        assertEquals("2023-12-02", text(row(list, 0), R.id.tv_balance_time));
        assertEquals("¥800.50", text(row(list, 3), R.id.tv_balance_price));
        assertEquals("共2笔", text(row(list, 3), R.id.tv_balance_mark));

        click(days, R.id.tv_title_right);
        // The wheels get 2023 and 11 in order before 确定 is pressed.
        pick("确定", 2023, 11);
        waitFor(() -> rows(list) == 3);
        assertEquals("2023-11-20", text(row(list, 2), R.id.tv_balance_time));

        // Clicking a day opens AgencyBalanceActivity again, now listing that day's changes.
        clickRow(list, 2);
        AgencyBalanceActivity day = startNext(days, AgencyBalanceActivity.class);
        final ListView changes = list(day, R.id.plv_balance);
        waitFor(() -> rows(changes) == 2);
        // The day's two changes, 300.50 and 500.00, sum to the 800.50 shown on the last row of the
        // unfiltered list.
        assertEquals("¥300.50", text(row(changes, 0), R.id.tv_balance_price));
        assertEquals("订单号：O1002", text(row(changes, 0), R.id.tv_balance_mark));
        assertEquals("¥500.00", text(row(changes, 1), R.id.tv_balance_price));
    }

    @Test
    public void managesTheAreasSellersAndSeesOnesDetailCallAndPlace() {
        AgencyActivity agency = openAgency();
        click(agency, R.id.ll_agency_manager);
        final AgencyManageActivity manage = startNext(agency, AgencyManageActivity.class);
        // The manage screen receives area 1 as its long "data" extra.
        assertEquals(1, manage.getIntent().getLongExtra("data", 0));
        final ListView sellers = list(manage, R.id.plv_agency_shop);
        waitFor(() -> rows(sellers) == 2);
        assertEquals("浙江省 杭州市 西湖区", text(manage, R.id.tv_area));
        assertEquals("共查询到2个商家", countBar(manage));

        // 行业：美容美甲 → 美容
        click(manage, R.id.tv_industry);
        waitFor(() -> shadowOf(BeautyApplication.getInstance()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(BeautyApplication.getInstance()).getLatestPopupWindow();
        ListView roots = (ListView) pop.getContentView().findViewById(R.id.lv_category_root);
        final ListView children = (ListView) pop.getContentView().findViewById(R.id.lv_category_child);
        assertEquals(3, roots.getCount());
        assertEquals("美容美甲", text(row(roots, 1), R.id.tv_category_name));
        assertEquals("2", text(row(roots, 1), R.id.tv_category_count));
        // A null view with position 1 selects the second root category, which loads three
        // children; choosing child 2 narrows the sellers from two to one.
        roots.performItemClick(null, 1, 1);
        waitFor(() -> children.getAdapter().getCount() == 3);
        assertEquals("美容", text(row(children, 2), R.id.tv_category_name));
        children.performItemClick(null, 2, 2);
        waitFor(() -> rows(sellers) == 1);
        assertEquals("美容", text(manage, R.id.tv_industry));
        assertEquals("共查询到1个商家", countBar(manage));

        clickRow(sellers, 0);
        MerDetailActivity seller = startNext(manage, MerDetailActivity.class);
        assertEquals("丽人美容院", text(seller, R.id.tv_seller_names));
        assertEquals(seller.getString(R.string.authed), text(seller, R.id.tv_auth_state));
        // CALL_PHONE is granted before the click so the call goes through the confirm dialog,
        // whose OK starts ACTION_DIAL with the seller's number.
        shadowOf(BeautyApplication.getInstance()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(seller, R.id.rl_call_phone);
        confirm(true);
        Intent dial = shadowOf(seller).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-87776666", dial.getDataString());

        click(seller, R.id.rl_address);
        LocationActivity place = startNext(seller, LocationActivity.class);
        assertEquals("杭州市西湖区教工路8号", text(place, R.id.tv_location_address));
        // Only the longitude with six decimals is checked in the coordinate text; the map intent's
        // geo URI puts latitude first, then longitude.
        assertTrue(text(place, R.id.tv_location_coordinate).contains("120.140000"));
        click(place, R.id.tv_open_map);
        Intent map = shadowOf(place).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertTrue(map.getDataString().startsWith("geo:30.29,120.14"));
    }

    /**
     * Withdrawing 150 from the 200.00 area leaves 50 in agent 2's Account and stores a cash
     * request with ApplyAmt 150.0 and Poundage 3, which is 2% of 150.
     */
    @Test
    public void withdrawsFromAnAreaWithThePayPasswordAndSeesTheRecords() {
        AgencyActivity agency = openAgency();
        waitForRealName(agency);
        click(agency, R.id.ll_agency_withdraw);
        final AgencyWithdrawActivity draw = startNext(agency, AgencyWithdrawActivity.class);
        // Both the bank card text and the first area's balance depend on backend answers, so both
        // are waited for together.
        waitFor(() -> "中国工商银行(尾号45671)".equals(text(draw, R.id.tv_card)) && "¥1050.50".equals(text(draw, R.id.tv_yue)));
        click(draw, R.id.ll_select_area);
        // Setting the single wheel to 1 picks the second area, whose 200.00 balance then replaces
        // 1050.50.
        pick("确定", 1);
        waitFor(() -> "¥200.00".equals(text(draw, R.id.tv_yue)));
        assertEquals("浙江省 宁波市 海曙区", text(draw, R.id.tv_area));
        type(draw, R.id.et_num, "150");
        assertEquals("3.00", text(draw, R.id.tv_shouxufei));
        click(draw, R.id.tv_commit);
        final VerifyPwdActivity verify = startNext(draw, VerifyPwdActivity.class);
        // Presses key_1 to key_6 in that order on the pay-password keypad before committing.
        for (int key : new int[]{R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6}) {
            click(verify, key);
        }
        click(verify, R.id.ll_commit);
        // Once VerifyPwdActivity is finishing, its result code is handed back to the withdraw
        // screen as the result of the activity it last started for a result.
        waitFor(verify::isFinishing);
        result(draw, shadowOf(verify).getResultCode(), null);
        assertEquals(draw.getString(R.string.commit_ok), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_title));
        assertEquals(50, backend.db.find("agents", "AgentId", 2).getDoubleValue("Account"), 0);
        JSONObject cash = backend.db.find("agentCashes", "ApplyAmt", 150.0);
        assertEquals(3, cash.getDoubleValue("Poundage"), 0);
        assertEquals(2, cash.getIntValue("AgentId"));

        click(draw, R.id.tv_title_right);
        AgentCashDetailActivity records = startNext(draw, AgentCashDetailActivity.class);
        final ListView list = list(records, R.id.plv_detail);
        // The record list holds three entries, the new 150.00 one first and still waiting for
        // review.
        waitFor(() -> rows(list) == 3);
        assertEquals("¥150.00", text(row(list, 0), R.id.tv_money));
        assertEquals(draw.getString(R.string.wait_check), text(row(list, 0), R.id.tv_status));
        click(records, R.id.tv_title_right);
        // Filtering on 2023-11-28 leaves one finished entry, and pressing 全部 restores all three.
        pick("确定", 2023, 11, 28);
        waitFor(() -> rows(list) == 1);
        assertEquals(draw.getString(R.string.finished), text(row(list, 0), R.id.tv_status));
        click(records, R.id.tv_title_right);
        pick("全部");
        waitFor(() -> rows(list) == 3);
    }
}
