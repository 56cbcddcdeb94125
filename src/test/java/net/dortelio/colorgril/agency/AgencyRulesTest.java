/*
 * Drives the agency screens under Robolectric against a fake backend whose tables (agents, banks,
 * users, userReals, sellers, agentCashes) the tests edit before or while a screen runs, then
 * checks toasts, dialogs, started intents and stored rows. Every test logs user 2 in, directly or
 * through gate, and uses the shared helpers for starting activities, clicks, polling and dialogs.
 * The withdraw test changes the data between taps, so each later check becomes the one that fires.
 * The seller tests add cloned sellers to the seeded ones so that paging and each filter give a
 * known row count.
 */
package net.dortelio.colorgril.agency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.personal.BankActivity;
import net.dortelio.colorgril.personal.IdentifyAuthActivity;
import net.dortelio.colorgril.personal.IdentifyResultActivity;
import net.dortelio.colorgril.personal.PayPwdCodeActivity;
import net.dortelio.colorgril.personal.VerifyPwdActivity;
import net.dortelio.colorgril.pull.PullListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The rules My agency rests on. */
public class AgencyRulesTest extends AgencyTestCase {

    /**
     * Returns user 2's backend row. The tests write into such rows with put and rely on the change
     * showing up in later backend answers.
     */
    private JSONObject user2() {
        return backend.db.find("users", "UserId", 2);
    }

    /** Withdrawing checks, in the code's order: amount, zero, area, card, allowed amount, arrears (silently), pay password. */
    @Test
    public void withdrawChecksInTheCodesOrder() {
        // Keeps a copy of the agents before clearing them, so that the area check fires first. The
        // copy is put back further down to get past that check.
        List<Object> agents = new ArrayList<Object>(backend.db.list("agents"));
        backend.db.list("agents").clear();
        backend.db.list("banks").clear();
        // An empty PayPsd is what makes the last commit ask for a pay password to be set.
        user2().put("PayPsd", "");
        loginAs(2);
        final AgencyWithdrawActivity draw = start(AgencyWithdrawActivity.class, new Intent());
        toast(draw, R.id.tv_commit, R.string.please_input_withdraw_money);
        // The empty field gives the first toast. "0" gives the zero toast, and 2000 with no agent
        // area gives the area prompt.
        type(draw, R.id.et_num, "0");
        toast(draw, R.id.tv_commit, R.string.withdraw_than_0);
        type(draw, R.id.et_num, "2000");
        click(draw, R.id.tv_commit);
        assertEquals("请选择提现代理区域", ShadowToast.getTextOfLatestToast());

        // 代理区域有欠款时可提现金额照常显示
        backend.db.list("agents").addAll(agents);
        backend.db.find("agents", "AgentId", 1).put("ArrearAmt", 50);
        click(draw, R.id.ll_select_area);
        // Polls until the balance shows. ¥1050.50 is agent 1's Account, the same 1050.5 checked in
        // the wrong-password test, so the 50 of arrears leaves the shown figure as it is.
        waitFor(() -> "¥1050.50".equals(text(draw, R.id.tv_yue)));
        toast(draw, R.id.tv_commit, R.string.choice_bank_card);
        click(draw, R.id.ll_select_card);
        // This row is returned as BankActivity's result in the data extra. The label joins
        // BankName with the last five digits of AccountNo: 6222020012345671 gives 尾号45671.
        JSONObject bank = new JSONObject();
        bank.put("FlowId", 1);
        bank.put("BankName", "中国工商银行");
        bank.put("AccountNo", "6222020012345671");
        Intent card = new Intent().putExtra("data", bank.toJSONString());
        assertEquals(BankActivity.class.getName(), shadowOf(draw).getNextStartedActivity().getComponent().getClassName());
        result(draw, Activity.RESULT_OK, card);
        assertEquals("中国工商银行(尾号45671)", text(draw, R.id.tv_card));
        // 2000 is more than 1050.50, so the commit stops at the balance check.
        toast(draw, R.id.tv_commit, R.string.remain_money_shortage);

        // Clears earlier toasts so the null check below only sees what this commit produces.
        ShadowToast.reset();
        // 100 fits within 1050.50, so the stop with no toast and no started screen comes from the
        // 50 of arrears.
        type(draw, R.id.et_num, "100");
        click(draw, R.id.tv_commit);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(draw).getNextStartedActivity());

        // Clears the arrears and picks the area again (first row, confirmed with 确定), so the
        // commit reaches the pay-password step.
        backend.db.find("agents", "AgentId", 1).put("ArrearAmt", 0);
        click(draw, R.id.ll_select_area);
        pick("确定", 0);
        click(draw, R.id.tv_commit);
        assertEquals(draw.getString(R.string.unset_psw_do_it), dialogText());
        confirm(true);
        Intent set = shadowOf(draw).getNextStartedActivity();
        assertEquals(PayPwdCodeActivity.class.getName(), set.getComponent().getClassName());
        // The set-password screen must receive this module value; the -1 default shows when the
        // extra is missing.
        assertEquals(127, set.getIntExtra("module", -1));
    }

    @Test
    public void aWrongPayPasswordWithdrawsNothing() {
        // Keys in 654321 on a VerifyPwdActivity set up for module 3, amount 100, bank 1 and agent
        // 1. The backend rejects it, so the screen stays open, Account stays 1050.5 and
        // agentCashes keeps its two rows.
        loginAs(2);
        VerifyPwdActivity verify = start(VerifyPwdActivity.class, new Intent().putExtra("module", 3)
                .putExtra("data", "100").putExtra("bankId", 1L).putExtra("agentId", 1L));
        for (int key : new int[]{R.id.key_6, R.id.key_5, R.id.key_4, R.id.key_3, R.id.key_2, R.id.key_1}) {
            click(verify, key);
        }
        click(verify, R.id.ll_commit);
        waitForToast("支付密码错误");
        assertFalse(verify.isFinishing());
        // Uses a delta of 0, so the balance must match exactly.
        assertEquals(1050.5, backend.db.find("agents", "AgentId", 1).getDoubleValue("Account"), 0);
        assertEquals(2, backend.db.list("agentCashes").size());
    }

    /** Without a passed real-name check, withdrawing asks to verify, by the check's state. */
    @Test
    public void withdrawIsGatedByTheRealNameState() {
        // With user 2's real-name row gone, the gate reports no check and opens
        // IdentifyAuthActivity.
        backend.db.remove("userReals", "UserId", 2);
        Intent none = gate("还未进行实名认证");
        assertEquals(IdentifyAuthActivity.class.getName(), none.getComponent().getClassName());

        JSONObject real = new JSONObject();
        real.put("UserId", 2);
        real.put("Status", 1);
        // Each gate call starts a fresh AgencyActivity, so changes made to this row between calls
        // reach the next screen.
        backend.db.insert("userReals", real);
        Intent pending = gate("实名认证进行中，查看进度？");
        assertEquals(IdentifyResultActivity.class.getName(), pending.getComponent().getClassName());
        // The default passed is true, so reading false proves the extra was set to false for the
        // pending state.
        assertFalse(pending.getBooleanExtra("module", true));

        real.put("Status", 3);
        real.put("Explain", "身份证照片不清晰");
        Intent failed = gate("实名认证失败，查看结果？");
        assertEquals(IdentifyResultActivity.class.getName(), failed.getComponent().getClassName());
        // For the failed state (Status 3), Explain is handed to the result screen as the data
        // extra.
        assertEquals("身份证照片不清晰", failed.getStringExtra("data"));
    }

    /** Opens the agency home, taps withdraw, checks the dialog's text and confirms it. */
    private Intent gate(String dialog) {
        loginAs(2);
        AgencyActivity agency = start(AgencyActivity.class, new Intent());
        // Waits before tapping because the dialog that opens depends on the loaded real-name
        // state.
        waitForRealName(agency);
        click(agency, R.id.ll_agency_withdraw);
        assertEquals(dialog, dialogText());
        confirm(true);
        return shadowOf(agency).getNextStartedActivity();
    }

    /** Sellers are filtered by state and area, paged by ten, with the count shown. */
    @Test
    public void sellersAreFilteredByStateAndAreaAndPaged() {
        // Adds ten clones of seller 1 with ids 100 to 109. Even i gets Status 0 and odd i gets 3,
        // five each, which together with the two seeded sellers makes the 12 in the count bar.
        for (int i = 0; i < 10; i++) {
            JSONObject seller = (JSONObject) backend.db.find("sellers", "SellerId", 1).clone();
            seller.put("SellerId", 100 + i);
            seller.put("SellerName", "新店" + i);
            seller.put("Status", i % 2 == 0 ? 0 : 3);
            backend.db.insert("sellers", seller);
        }
        loginAs(2);
        final AgencyManageActivity manage = start(AgencyManageActivity.class, new Intent().putExtra("data", -1L));
        final ListView sellers = list(manage, R.id.plv_agency_shop);
        // The first page holds 10 of the 12. Pulling with true loads the rest.
        waitFor(() -> rows(sellers) == 10);
        assertEquals("共查询到12个商家", countBar(manage));
        pull((PullListView) manage.findViewById(R.id.plv_agency_shop), true);
        waitFor(() -> rows(sellers) == 12);

        choose(manage, R.id.tv_state, 2);
        // State row 2 (未认证) matches five sellers, and each row shows the no_auth label.
        waitFor(() -> rows(sellers) == 5);
        assertEquals("未认证", text(manage, R.id.tv_state));
        assertEquals(manage.getString(R.string.no_auth), text(row(sellers, 0), R.id.tv_seller_auth_state));

        choose(manage, R.id.tv_area, 1);
        // Area row 1 combined with 未认证 matches nothing. Setting the state back to row 0 leaves one
        // seller in that area, which shows that both filters apply together.
        waitFor(() -> "共查询到0个商家".equals(countBar(manage)));
        assertEquals("浙江省 宁波市 海曙区", text(manage, R.id.tv_area));
        choose(manage, R.id.tv_state, 0);
        waitFor(() -> rows(sellers) == 1);
        assertEquals("甬城美发", text(row(sellers, 0), R.id.tv_seller_name));
    }

    /** After a child industry, the child list's "全部" filters by the chosen root again. */
    @Test
    public void industryAllAfterAChildFiltersByTheRoot() {
        loginAs(2);
        final AgencyManageActivity manage = start(AgencyManageActivity.class, new Intent().putExtra("data", -1L));
        final ListView sellers = list(manage, R.id.plv_agency_shop);
        waitFor(() -> rows(sellers) == 2);
        click(manage, R.id.tv_industry);
        waitFor(() -> shadowOf(BeautyApplication.getInstance()).getLatestPopupWindow() != null);
        View pop = shadowOf(BeautyApplication.getInstance()).getLatestPopupWindow().getContentView();
        ((ListView) pop.findViewById(R.id.lv_category_root)).performItemClick(null, 1, 1);
        final ListView children = (ListView) pop.findViewById(R.id.lv_category_child);
        waitFor(() -> children.getAdapter().getCount() == 3);
        children.performItemClick(null, 2, 2);
        waitFor(() -> rows(sellers) == 1);

        click(manage, R.id.tv_industry);
        // Clicks the child list kept from the first opening, so the test relies on the second tap
        // showing the same popup content. Row 0 is 全部 and brings back both sellers, with the
        // root's name as the label.
        children.performItemClick(null, 0, 0);
        waitFor(() -> rows(sellers) == 2);
        assertEquals("美容美甲", text(manage, R.id.tv_industry));
    }

    /** Taps a filter and picks row i of its list. */
    private void choose(AgencyManageActivity manage, int filter, int i) {
        click(manage, filter);
        // The popup is the latest one the application shadow recorded, so it must come from the
        // click just made.
        PopupWindow pop = shadowOf(BeautyApplication.getInstance()).getLatestPopupWindow();
        ListView list = (ListView) pop.getContentView().findViewById(R.id.lv_category_pop_list);
        list.performItemClick(null, i, i);
        // Lets the work queued by the item click run before the caller starts polling.
        idle();
    }
}
