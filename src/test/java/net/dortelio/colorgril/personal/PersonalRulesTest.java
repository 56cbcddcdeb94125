/*
 * Pins the order in which each Personal-tab form checks its input. Each toast(...) call names the
 * submit view and the one message expected; the test then fixes just that field, so the next check
 * becomes the first to fail. Most screens are started directly with a built Intent after loginAs,
 * skipping navigation; the real-name tests start from the tab to cover the gate that sends users
 * there. The file also covers the region picker's cascade, the version check when nothing newer
 * exists, and picking mode, where tapping a row returns the address or card as JSON.
 */
package net.dortelio.colorgril.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.bean.Address;
import net.dortelio.colorgril.bean.Bank;

import org.junit.Test;

/** The checks, gates and branches the Personal tab's jobs rest on. */
public class PersonalRulesTest extends PersonalTestCase {

    @Test
    public void addressChecksRunInTheCodesOrder() {
        loginAs(2);
        AddAddressActivity add = start(AddAddressActivity.class, new Intent());
        toast(add, R.id.tv_region_save, R.string.please_edit_consignee_name);
        type(add, R.id.et_region_consignee, "王芳");
        toast(add, R.id.tv_region_save, R.string.please_edit_consignee_phone);
        type(add, R.id.et_region_phone, "1370000");
        // "1370000" has only seven digits, so it is rejected as malformed rather than empty.
        toast(add, R.id.tv_region_save, R.string.phone_input_error);
        type(add, R.id.et_region_phone, "13700000000");
        toast(add, R.id.tv_region_save, R.string.please_choice_address);
        ((TextView) add.findViewById(R.id.tv_region)).setText("浙江省 杭州市 西湖区");
        toast(add, R.id.tv_region_save, R.string.please_input_detail_address);
        type(add, R.id.et_region_detail, "湖滨路1号");
        // The name's symbol and digit checks run only after every other field passes, so the name
        // is changed last.
        type(add, R.id.et_region_consignee, "王芳!");
        toast(add, R.id.tv_region_save, R.string.receiver_name_cannot_contain_special_symbol);
        type(add, R.id.et_region_consignee, "王芳2");
        toast(add, R.id.tv_region_save, R.string.receiver_name_cannot_contain_number);
    }

    /** Back in a province, the city at the index picked before the change still loads its counties. */
    @Test
    public void aCityPickedAgainAfterAProvinceChangeLoadsItsCounties() {
        loginAs(2);
        AddAddressActivity add = start(AddAddressActivity.class, new Intent());
        click(add, R.id.rl_region);
        waitFor(() -> pickerButton("确定") != null);
        // Picks city 1 in the first province, moves to province 1 and back, then picks city 1
        // again, so the county list must reload for the re-picked index.
        add.onOption2Select(1);
        idle();
        add.onOption1Select(1);
        idle();
        add.onOption1Select(0);
        idle();
        add.onOption2Select(1);
        idle();
        // The final pick with indices 0, 1, 0 must name the county of the re-picked city, not a
        // list left from province 1.
        pick("确定", 0, 1, 0);
        assertEquals("浙江省 宁波市 海曙区", text(add, R.id.tv_region));
    }

    @Test
    public void bankCardChecksEndWithTheCheckDigit() {
        loginAs(2);
        AddBankActivity add = start(AddBankActivity.class, new Intent());
        toast(add, R.id.tv_save, R.string.account_name_not_empty);
        type(add, R.id.et_name, "阿丽#");
        toast(add, R.id.tv_save, R.string.account_name_cannot_contain_special_symbol);
        type(add, R.id.et_name, "阿丽2");
        toast(add, R.id.tv_save, R.string.account_name_cannot_contain_number);
        type(add, R.id.et_name, "阿丽");
        toast(add, R.id.tv_save, R.string.choice_bank);
        ((TextView) add.findViewById(R.id.tv_bankname)).setText("中国工商银行");
        toast(add, R.id.tv_save, R.string.bank_card_not_empty);
        type(add, R.id.bank_number, "6222020012345672");
        // With a number present, the branch name is checked before the number's validity, so the
        // bad number is only reported last.
        toast(add, R.id.tv_save, R.string.bank_name_not_empty);
        type(add, R.id.et_open_bank, "杭州分行");
        // This number differs from user 2's stored card only in its last digit, and it is the
        // final check to fail.
        toast(add, R.id.tv_save, R.string.bank_card_input_error);
        // No failed attempt may save a card: user 2 still has two.
        assertEquals(2, backend.db.where("banks", "UserId", 2).size());
    }

    @Test
    public void withdrawChecksRunInTheCodesOrder() {
        // User 3 is given a balance of 1000 before login, so the shortage check below has a known
        // limit.
        user(3).put("Balance", 1000);
        loginAs(3);
        WithDrawActivity draw = start(WithDrawActivity.class, new Intent());
        toast(draw, R.id.tv_commit, R.string.please_input_withdraw_money);
        type(draw, R.id.et_num, "50");
        // 50 is under 100, and 150 is over 100 but not a multiple of it; 200 passes both amount
        // checks.
        toast(draw, R.id.tv_commit, R.string.withdraw_than_100);
        type(draw, R.id.et_num, "150");
        toast(draw, R.id.tv_commit, R.string.withdraw_than_100_multiple);
        type(draw, R.id.et_num, "200");
        toast(draw, R.id.tv_commit, R.string.choice_bank_card);

        click(draw, R.id.ll_select_card);
        Bank bank = new Bank();
        bank.FlowId = 9;
        bank.BankName = "中国农业银行";
        bank.AccountNo = "6228480012345671";
        result(draw, Activity.RESULT_OK, new Intent().putExtra("data", JSON.toJSONString(bank)));
        // The card comes back as JSON in "data", and its label uses the last five digits of its
        // number.
        assertEquals("中国农业银行(尾号45671)", text(draw, R.id.tv_card));
        type(draw, R.id.et_num, "2000");
        // 2000 exceeds the balance of 1000; the balance is checked only after a card is chosen.
        toast(draw, R.id.tv_commit, R.string.remain_money_shortage);
        type(draw, R.id.et_num, "200");
        click(draw, R.id.tv_commit);
        // User 3 has no pay password, so a valid withdrawal first asks to set one.
        assertEquals(draw.getString(R.string.unset_psw_do_it), dialogText());
        confirm(true);
        Intent next = shadowOf(draw).getNextStartedActivity();
        assertEquals(PayPwdCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(127, next.getIntExtra("module", 0));
    }

    @Test
    public void passwordRules() {
        loginAs(2);
        EditPwdActivity login = start(EditPwdActivity.class, new Intent().putExtra("module", EditPwdActivity.EDIT_LOGIN));
        toast(login, R.id.tv_alter_pwd_sure, R.string.please_now_psw);
        type(login, R.id.et_alter_pwd_old, "abc123");
        toast(login, R.id.tv_alter_pwd_sure, R.string.input_new_passwrod);
        type(login, R.id.et_alter_pwd_new, "abc456");
        toast(login, R.id.tv_alter_pwd_sure, R.string.input_new_passwrod_again);
        type(login, R.id.et_alter_pwd_new_again, "abc457");
        toast(login, R.id.tv_alter_pwd_sure, R.string.psw_check_different);
        type(login, R.id.et_alter_pwd_new, "abc123");
        type(login, R.id.et_alter_pwd_new_again, "abc123");
        // Reusing the old password as the new one is rejected before the pattern check.
        toast(login, R.id.tv_alter_pwd_sure, R.string.new_old_like);
        type(login, R.id.et_alter_pwd_new, "123456");
        type(login, R.id.et_alter_pwd_new_again, "123456");
        // "123456" has digits only, which the login-password pattern refuses.
        toast(login, R.id.tv_alter_pwd_sure, R.string.reset_pwd_regular_tips);

        EditPwdActivity pay = start(EditPwdActivity.class, new Intent().putExtra("module", EditPwdActivity.EDIT_PAY));
        type(pay, R.id.et_alter_pwd_old, "123456");
        type(pay, R.id.et_alter_pwd_new, "12345a");
        type(pay, R.id.et_alter_pwd_new_again, "12345a");
        // In pay mode the new password must be six digits, so "12345a" fails.
        toast(pay, R.id.tv_alter_pwd_sure, R.string.psw_must_six);
        type(pay, R.id.et_alter_pwd_new, "654321");
        type(pay, R.id.et_alter_pwd_new_again, "654321");
        click(pay, R.id.tv_alter_pwd_sure);
        waitFor(() -> "654321".equals(user(2).getString("PayPsd")));

        VerifyPwdActivity verify = start(VerifyPwdActivity.class, new Intent().putExtra("module", VerifyPwdActivity.MODE_NOMAL));
        click(verify, R.id.key_1);
        click(verify, R.id.key_2);
        // Two digits out of six give a password error instead of a submit.
        toast(verify, R.id.ll_commit, R.string.pwd_error);
    }

    @Test
    public void aUserWithoutRealNameIsSentToTheCheckWhoseChecksRunInOrder() {
        openTab(1);
        final MyDataActivity data = entry(R.id.my_head_portrait, MyDataActivity.class);
        // User 1's data screen shows the no-auth status, and the bank entry there is gated like
        // the balance entry.
        waitFor(() -> data.getString(R.string.no_auth).equals(text(data, R.id.tv_auth_status)));
        click(data, R.id.rl_my_bank);
        assertEquals("还未进行实名认证", dialogText());
        confirm(true);
        final IdentifyAuthActivity auth = startNext(data, IdentifyAuthActivity.class);
        // The photos are checked before any text field: front first, then back.
        toast(auth, R.id.tv_commit, R.string.identity_front_img_upload_tips);
        click(auth, R.id.tv_front_card);
        result(auth, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
        waitFor(() -> ((android.widget.ImageView) auth.findViewById(R.id.iv_front)).getDrawable() != null);
        toast(auth, R.id.tv_commit, R.string.identity_back_img_upload_tips);
        click(auth, R.id.tv_back_card_choose);
        result(auth, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
        waitFor(() -> ((android.widget.ImageView) auth.findViewById(R.id.iv_back)).getDrawable() != null);
        toast(auth, R.id.tv_commit, R.string.identity_cardname_input);
        type(auth, R.id.ed_cardname, "小美!");
        toast(auth, R.id.tv_commit, R.string.name_cannot_contain_special_symbol);
        type(auth, R.id.ed_cardname, "小美1");
        toast(auth, R.id.tv_commit, R.string.name_cannot_contain_number);
        type(auth, R.id.ed_cardname, "小美");
        toast(auth, R.id.tv_commit, R.string.identity_number_input);
        type(auth, R.id.ed_cardnumder, "3301#");
        // The ID number's symbol check is reached with a short value, so it fires before anything
        // tied to length.
        toast(auth, R.id.tv_commit, R.string.id_card_cannot_contain_special_symbol);
        type(auth, R.id.ed_cardnumder, "330106199901011234");
        toast(auth, R.id.tv_commit, R.string.identity_qianfajigou_input);
        type(auth, R.id.et_qianfajigou, "杭州市公安局");
        // The issuing authority is checked before the validity period, which is the last field.
        toast(auth, R.id.tv_commit, R.string.identity_time_input);
    }

    @Test
    public void aRejectedCheckShowsWhyAndCanBeRedone() {
        openTab(3);
        // User 3 has a rejected check, so the balance entry offers to show the result instead of
        // starting a new check.
        tab.findViewById(R.id.ll_balance).performClick();
        assertEquals("实名认证失败，查看结果？", dialogText());
        confirm(true);
        final IdentifyResultActivity result = startNext(main, IdentifyResultActivity.class);
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_fail).getVisibility());
        assertEquals("身份证照片不清晰", text(result, R.id.tv_message));
        click(result, R.id.tv_re_auth);
        waitFor(result::isFinishing);
        // Redoing resets the stored Status to 0 before the auth screen opens.
        assertEquals(0, backend.db.find("userReals", "UserId", 3).getIntValue("Status"));
        final IdentifyAuthActivity auth = startNext(result, IdentifyAuthActivity.class);
        // The auth screen is prefilled from the earlier submission once it loads.
        waitFor(() -> "晓晓".equals(text(auth, R.id.ed_cardname)));
        assertEquals("杭州市公安局上城分局", text(auth, R.id.et_qianfajigou));
    }

    @Test
    public void theSameVersionSaysItIsTheLatest() {
        // With the backend's InterNo set to 1, nothing newer is offered, so the check only toasts.
        backend.db.object("appVersion").put("InterNo", 1);
        loginAs(2);
        SettingActivity setting = start(SettingActivity.class, new Intent());
        click(setting, R.id.rl_setting_version);
        waitForToast(R.string.current_latest_version_colon);
    }

    @Test
    public void pickingAnAddressOrACardReturnsIt() {
        loginAs(2);
        // Module 118 puts the list in picking mode, where tapping a row finishes the screen with
        // that row's JSON in "data".
        AddressActivity addresses = start(AddressActivity.class, new Intent().putExtra("module", 118));
        final RecyclerView rv = (RecyclerView) addresses.findViewById(R.id.rv_address);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        row(rv, 1).performClick();
        assertTrue(addresses.isFinishing());
        assertEquals(2, JSON.parseObject(shadowOf(addresses).getResultIntent().getStringExtra("data"), Address.class).AddressId);

        BankActivity banks = start(BankActivity.class, new Intent().putExtra("module", 118));
        final ListView list = list(banks, R.id.pv_bank);
        waitFor(() -> rows(list) == 2);
        clickRow(list, 1);
        assertTrue(banks.isFinishing());
        // The bank list's row 1 returns the card whose number is checked here.
        assertEquals("6217000012345670", JSON.parseObject(shadowOf(banks).getResultIntent().getStringExtra("data"), Bank.class).AccountNo);
    }
}
