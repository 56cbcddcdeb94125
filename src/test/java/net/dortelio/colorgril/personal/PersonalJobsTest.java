/*
 * Runs each Personal-tab job as a user would, from the main screen onward, and checks both the
 * views and the fake backend's tables (backend.db) after each step. Tests that need data on screen
 * insert rows into backend.db before opening the tab. Anything loaded asynchronously is awaited
 * with waitFor. Started screens are only recorded, so each one is created from its intent and its
 * answer is delivered with result(...). Two private helpers count a user's orders by status and
 * tell whether an ImageView has a picture set.
 */
package net.dortelio.colorgril.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.WebViewActivity;
import net.dortelio.colorgril.my.BalanceActivity;
import net.dortelio.colorgril.my.CashDetailActivity;
import net.dortelio.colorgril.service.UpdateVersionService;
import net.dortelio.colorgril.utils.MyViewUtils;
import net.dortelio.colorgril.utils.SharedPreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** Each job of the Personal tab, run from the app's start. */
public class PersonalJobsTest extends PersonalTestCase {

    @Test
    public void tabShowsProfileAccountBadgesAndOpensAbout() {
        JSONObject notify = new JSONObject();
        notify.put("FlowId", 100);
        notify.put("UserId", 2);
        // One seeded notify row for user 2 is what makes the news badge read "1".
        backend.db.insert("notifies", notify);
        openTab(2);
        // The balance of 1000 is shown with a currency sign and one decimal, as "¥1000.0".
        waitFor(() -> "¥1000.0".equals(text(tab, R.id.tv_my_balance)));
        waitFor(() -> "1".equals(text(tab, R.id.tv_news_count)));
        waitFor(() -> main.getString(R.string.seller_statu_1).equals(text(tab, R.id.tv_seller_statu)));
        // Both badges are compared against live counts from the backend rather than fixed numbers,
        // so changing the seed data does not break them.
        waitFor(() -> String.valueOf(orders("shopOrders", 0)).equals(text(tab, R.id.tv_self_wait_pay_tips_num)));
        waitFor(() -> String.valueOf(orders("orders", 1)).equals(text(tab, R.id.tv_ey_wait_post_tips_num)));
        // User 2 is shown both the distributor-order and agency entries.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_dis_order).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.my_agency).getVisibility());

        tab.findViewById(R.id.my_about).performClick();
        Intent about = started(main, WebViewActivity.class);
        assertEquals(WebViewActivity.class.getName(), about.getComponent().getClassName());
        assertTrue(about.getStringExtra("data").endsWith("/Page/AboutUs.html"));
        // The title is passed as a string resource id, not as text.
        assertEquals(R.string.my_about, about.getIntExtra("title", 0));
    }

    @Test
    public void myDataChangesNicknameAndAvatar() {
        openTab(2);
        final MyDataActivity data = entry(R.id.my_head_portrait, MyDataActivity.class);
        waitFor(() -> "阿丽".equals(text(data, R.id.tv_data_nickname)));
        click(data, R.id.rl_data_nickname);
        // The nickname editor opens prefilled with the current name.
        EditNickNameActivity nick = startNext(data, EditNickNameActivity.class);
        assertEquals("阿丽", text(nick, R.id.et_nickname));
        type(nick, R.id.et_nickname, "丽丽");
        click(nick, R.id.tv_title_right);
        assertTrue(nick.isFinishing());
        // The editor's result intent is handed back to the data screen, which then saves the new
        // name to the backend.
        result(data, Activity.RESULT_OK, shadowOf(nick).getResultIntent());
        waitFor(() -> "丽丽".equals(user(2).getString("UserName")));
        assertEquals("丽丽", text(data, R.id.tv_data_nickname));

        click(data, R.id.rl_my_portrait);
        // The avatar choice is offered in a popup window rather than a dialog, so it is found
        // through the application's latest popup.
        shadowOf(BeautyApplication.getInstance()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_choose_album).performClick();
        result(data, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
        // The uploaded picture is stored as HeadUrl under the backend's image upload path.
        waitFor(() -> user(2).getString("HeadUrl").startsWith("http://img.example/Upload/"));
    }

    @Test
    public void realNameCheckIsSubmittedWithTwoPhotos() {
        openTab(1);
        // User 1 has no real-name check yet, so the balance entry asks for one before anything
        // else.
        tab.findViewById(R.id.ll_balance).performClick();
        assertEquals("还未进行实名认证", dialogText());
        confirm(true);
        final IdentifyAuthActivity auth = startNext(main, IdentifyAuthActivity.class);
        click(auth, R.id.tv_front_card_choose);
        result(auth, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
        click(auth, R.id.tv_back_card);
        result(auth, Activity.RESULT_OK, new Intent().putExtra("data", picture()));
        // Both photos must be set before the form is filled, because the submit checks photos
        // before the text fields.
        waitFor(() -> image(auth, R.id.iv_front) && image(auth, R.id.iv_back));
        type(auth, R.id.ed_cardname, "小美");
        type(auth, R.id.ed_cardnumder, "330106199901011234");
        type(auth, R.id.et_qianfajigou, "杭州市公安局");
        type(auth, R.id.idcard_date, "2019.01.01-2029.01.01");
        click(auth, R.id.tv_commit);
        IdentifyResultActivity result = startNext(auth, IdentifyResultActivity.class);
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_identify).getVisibility());
        // The submission is stored with Status 1, the typed name and an uploaded URL for the back
        // photo.
        JSONObject real = backend.db.find("userReals", "UserId", 1);
        assertEquals(1, real.getIntValue("Status"));
        assertEquals("小美", real.getString("CredName"));
        assertTrue(real.getString("BackPicture").startsWith("http://img.example/Upload/"));
    }

    @Test
    public void addressesAreAddedMadeDefaultAndDeleted() {
        openTab(2);
        MyDataActivity data = entry(R.id.my_head_portrait, MyDataActivity.class);
        click(data, R.id.rl_location);
        AddressActivity list = startNext(data, AddressActivity.class);
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_address);
        // User 2 starts with two addresses, and the adapter is set only after they load, hence the
        // null check.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);

        click(list, R.id.tv_add_address);
        final AddAddressActivity add = startNext(list, AddAddressActivity.class);
        type(add, R.id.et_region_consignee, "王芳");
        type(add, R.id.et_region_phone, "13700000000");
        type(add, R.id.et_region_detail, "湖滨路1号");
        click(add, R.id.rl_region);
        pick("确定");
        // The field shows names, while the saved row keeps a code in County.
        assertEquals("浙江省 杭州市 西湖区", text(add, R.id.tv_region));
        click(add, R.id.tv_region_save);
        waitFor(add::isFinishing);
        // Only RESULT_OK from the add screen makes the list reload, growing it from 2 to 3.
        result(list, Activity.RESULT_OK, null);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        final JSONObject added = backend.db.find("addresses", "Consignee", "王芳");
        assertEquals("330106", added.getString("County"));
        assertEquals("湖滨路1号", added.getString("Address"));

        row(rv, 2).findViewById(R.id.check).performClick();
        // The wait polls the object that find returned, so it succeeds only if the backend updates
        // that stored row in place.
        waitFor(() -> added.getBooleanValue("IsDefault"));
        // Making the new address default clears the flag on address 1, so only one default
        // remains.
        assertFalse(backend.db.find("addresses", "AddressId", 1).getBooleanValue("IsDefault"));

        row(rv, 1).findViewById(R.id.tv_delete).performClick();
        // idle lets the delete dialog appear before it is confirmed; the row at index 1 is address
        // 2.
        idle();
        confirm(true);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(null, backend.db.find("addresses", "AddressId", 2));
    }

    @Test
    public void bankCardsAreAddedAndDeleted() {
        openTab(2);
        final MyDataActivity data = entry(R.id.my_head_portrait, MyDataActivity.class);
        click(data, R.id.rl_my_bank);
        BankActivity banks = startNext(data, BankActivity.class);
        final ListView list = list(banks, R.id.pv_bank);
        waitFor(() -> rows(list) == 2);

        click(banks, R.id.tv_add_bank);
        final AddBankActivity add = startNext(banks, AddBankActivity.class);
        type(add, R.id.et_name, "阿丽");
        click(add, R.id.ll_select_bank);
        // The bank chooser is a popup that appears asynchronously, so it is waited for before its
        // list is read.
        waitFor(() -> shadowOf(BeautyApplication.getInstance()).getLatestPopupWindow() != null);
        ListView kinds = (ListView) shadowOf(BeautyApplication.getInstance()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_banks);
        // Picking position 2 fills the bank name and leads to BankNo "ABC" in the saved row.
        kinds.performItemClick(null, 2, 2);
        assertEquals("中国农业银行", text(add, R.id.tv_bankname));
        type(add, R.id.bank_number, "6228480012345671");
        // The number is shown in groups of four as it is typed, yet it is found below by its
        // digits alone, so the spaces are stripped before saving.
        assertEquals("6228 4800 1234 5671", text(add, R.id.bank_number));
        type(add, R.id.et_open_bank, "杭州分行");
        // Choosing xinyongka saves CardType 1.
        click(add, R.id.xinyongka);
        click(add, R.id.tv_save);
        waitFor(add::isFinishing);
        result(banks, Activity.RESULT_OK, null);
        waitFor(() -> rows(list) == 3);
        JSONObject card = backend.db.find("banks", "AccountNo", "6228480012345671");
        assertEquals("ABC", card.getString("BankNo"));
        assertEquals(1, card.getIntValue("CardType"));

        clickInRow(list, 0, R.id.tv_delete);
        confirm(true);
        waitFor(() -> rows(list) == 2);
        assertEquals(null, backend.db.find("banks", "FlowId", 1));
    }

    @Test
    public void withdrawsToTheFirstCardWithThePayPassword() {
        openTab(2);
        final WithDrawActivity draw = entry(R.id.ll_balance, WithDrawActivity.class);
        // The first card is preselected, labelled with its bank and the last five digits of its
        // number: "...12345671" gives "45671".
        waitFor(() -> "中国工商银行(尾号45671)".equals(text(draw, R.id.tv_card)));
        assertEquals(MyViewUtils.numberFormatPrice(1000), text(draw, R.id.tv_yue));
        type(draw, R.id.et_num, "300");
        // The fee is recomputed as the amount is typed: 300 gives "6.00".
        assertEquals("6.00", text(draw, R.id.tv_shouxufei));
        click(draw, R.id.tv_commit);
        final VerifyPwdActivity verify = startNext(draw, VerifyPwdActivity.class);
        for (int key : new int[]{R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6}) {
            click(verify, key);
        }
        // Six key presses fill the password view with six dots, which the commit needs.
        assertEquals("●●●●●●", text(verify, R.id.password_view));
        click(verify, R.id.ll_commit);
        waitFor(verify::isFinishing);
        // The verify screen's own result code is passed back, so a failed check would not be
        // reported as success here.
        result(draw, shadowOf(verify).getResultCode(), null);
        assertEquals(main.getString(R.string.commit_ok), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_title));
        // Balance 1000 minus the applied 300 leaves 700; the cash row keeps the 6 fee and the
        // first card's account number.
        assertEquals(700, user(2).getDoubleValue("Balance"), 0);
        JSONObject cash = backend.db.find("cashes", "ApplyAmt", 300.0);
        assertEquals(6, cash.getDoubleValue("Poundage"), 0);
        assertEquals("6222020012345671", cash.getString("AccountNo"));
    }

    @Test
    public void changesTheLoginPasswordAndSetsAPayPasswordBySms() {
        // The saved phone number is where the SMS code goes, and backend.smsCodes is keyed by it.
        SharedPreferenceUtils.getInstance().savePhoneNum("13800000001");
        openTab(1);
        SettingActivity setting = entry(R.id.iv_right, SettingActivity.class);
        click(setting, R.id.rl_alter_login_pwd);
        final EditPwdActivity edit = startNext(setting, EditPwdActivity.class);
        type(edit, R.id.et_alter_pwd_old, "abc123");
        type(edit, R.id.et_alter_pwd_new, "abc456");
        type(edit, R.id.et_alter_pwd_new_again, "abc456");
        click(edit, R.id.tv_alter_pwd_sure);
        waitFor(edit::isFinishing);
        assertToast(R.string.set_succuss);
        assertEquals("abc456", user(1).getString("Password"));

        // User 1 has no pay password, so the entry offers to set one rather than reset it.
        assertEquals(main.getString(R.string.set_pay_pwd), text(setting, R.id.tv_forget_pay_pwd));
        click(setting, R.id.rl_forget_pay_pwd);
        PayPwdCodeActivity code = startNext(setting, PayPwdCodeActivity.class);
        ValueAnimator.setDurationScale(0); // animations off, so the 60 s resend countdown ends at once
        click(code, R.id.tv_pay_do_code);
        waitFor(() -> backend.smsCodes.containsKey("13800000001"));
        // The code is read from what the backend sent, so the test does not depend on how codes
        // are made.
        type(code, R.id.et_pay_pwd_code, backend.smsCodes.get("13800000001"));
        click(code, R.id.tv_pay_pwd_code_sure);
        final SetPwdActivity set = startNext(code, SetPwdActivity.class);
        type(set, R.id.et_set_pwd_new, "654321");
        type(set, R.id.et_set_pwd_new_again, "654321");
        click(set, R.id.tv_set_pwd_sure);
        waitFor(() -> "654321".equals(user(1).getString("PayPsd")));
    }

    @Test
    public void checksForANewVersionAndLogsOut() throws Exception {
        // Storage permission is granted first, so the download can write the APK.
        shadowOf(BeautyApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openTab(2);
        SettingActivity setting = entry(R.id.iv_right, SettingActivity.class);
        click(setting, R.id.rl_setting_version);
        waitFor(() -> "修复了一些问题".equals(dialogText()));
        confirm(true);
        Intent update = shadowOf(setting).getNextStartedService();
        assertEquals(UpdateVersionService.class.getName(), update.getComponent().getClassName());
        // The update service is only recorded by the settings screen, so the test builds and
        // starts it with the captured intent.
        Robolectric.buildService(UpdateVersionService.class, update).create().startCommand(0, 1);
        final BeautyApplication app = BeautyApplication.getInstance();
        final Intent[] install = new Intent[1];
        // Started activities are drained until a VIEW intent turns up, because other intents may
        // be queued ahead of the install request.
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) install[0] = next;
            return install[0] != null;
        });
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(app.getCacheDir(), app.getString(R.string.app_name) + ".apk");
        // The APK lands in the cache dir under the app's name, and its bytes must equal the page
        // body the backend serves for the download path.
        assertEquals(backend.db.object("pages").getString("/Download/colorgril.apk"), new String(Files.readAllBytes(apk.toPath()), "UTF-8"));

        click(setting, R.id.tv_exit);
        confirm(true);
        // Logout starts the main screen only after the dialog is confirmed, so the test waits for
        // that intent.
        waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertFalse(app.isLogin());
        // Logging out clears both the login state and the saved nickname.
        assertEquals("", SharedPreferenceUtils.getInstance().getNickname());
    }

    @Test
    public void balanceAndWithdrawalHistoriesFilterByDate() {
        JSONObject today = new JSONObject();
        today.put("FlowId", 10);
        today.put("UserId", 2);
        today.put("ChangeAmt", 88);
        today.put("Explain", "今天的奖励");
        // CreateTime is in seconds, so milliseconds are divided by 1000; being today, this row
        // survives the date filter below.
        today.put("CreateTime", System.currentTimeMillis() / 1000);
        backend.db.insert("balanceDetails", today);
        openTab(2);
        BalanceActivity balance = entry(R.id.ll_my_balance_detail, BalanceActivity.class);
        final ListView list = list(balance, R.id.plv_balance);
        waitFor(() -> rows(list) == 3);
        // The new row is listed first, ahead of the two seeded ones.
        assertEquals("今天的奖励", text(row(list, 0), R.id.tv_balance_mark));
        click(balance, R.id.tv_title_right);
        pick("确定");
        // Accepting the picker's default date leaves only today's row, and "全部" brings back all
        // three.
        waitFor(() -> rows(list) == 1);
        click(balance, R.id.tv_title_right);
        pick("全部");
        waitFor(() -> rows(list) == 3);

        WithDrawActivity draw = entry(R.id.ll_balance, WithDrawActivity.class);
        click(draw, R.id.tv_title_right);
        CashDetailActivity cash = startNext(draw, CashDetailActivity.class);
        final ListView cashes = list(cash, R.id.plv_detail);
        waitFor(() -> rows(cashes) == 1);
        assertEquals(main.getString(R.string.finished), text(row(cashes, 0), R.id.tv_status));
        click(cash, R.id.tv_title_right);
        pick("确定");
        // The one finished cash record falls outside the default date, so the filter empties the
        // list.
        waitFor(() -> rows(cashes) == 0);
    }

    /**
     * Counts user 2's rows in the collection with the given Status, matching how the tab's badges
     * are checked.
     */
    private long orders(String collection, int status) {
        return backend.db.where(collection, "UserId", 2).stream().filter(o -> ((JSONObject) o).getIntValue("Status") == status).count();
    }

    /**
     * True once the screen has set a picture on the ImageView.
     */
    private boolean image(Activity a, int id) {
        return ((android.widget.ImageView) a.findViewById(id)).getDrawable() != null;
    }
}
