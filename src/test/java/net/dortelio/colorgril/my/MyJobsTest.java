/*
 * Runs each "my" job end to end from the app's main screen. A test reaches a screen through a
 * Personal or Home tab entry and waits with waitFor for lists and labels that fill asynchronously.
 * It then clicks rows, buttons and dialogs, and follows each new screen by taking the intent it
 * asked to start and building that activity. Results are checked both in the views and in the rows
 * of backend.db, so each step is tied to what the backend stored.
 */
package net.dortelio.colorgril.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import net.dortelio.colorgril.R;
import net.dortelio.colorgril.ResultActivity;
import net.dortelio.colorgril.diary.CommentActivity;
import net.dortelio.colorgril.diary.IssueActivity;
import net.dortelio.colorgril.diary.MainDiaryActivity;
import net.dortelio.colorgril.image.ImageSelecWithUploadtFragment;
import net.dortelio.colorgril.image.ImageSelectActivity;
import net.dortelio.colorgril.merchant.MerchantActivity;
import net.dortelio.colorgril.mj.ProductDetailActivity;
import net.dortelio.colorgril.order.OfflinePayActivity;
import net.dortelio.colorgril.order.PayOrdersActivity;
import net.dortelio.colorgril.pull.PullListView;
import net.dortelio.colorgril.weight.CommonDialog;
import net.dortelio.colorgril.weight.QrCodeDialog;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The jobs of the "my" screens, each from the app's start (user 1: items 1001/1002, 11 records of
 * item 1001, an unread message and an unread like, follows user 2, product 101 and seller 1, no
 * referrer and a team of one).
 */
public class MyJobsTest extends MyTestCase {

    @Test
    public void myItemsShowTheirQrCodeAndTheirRecordsPageByPage() {
        // openPersonal logs user 1 in, starts the main screen and taps the Personal tab's
        // my_service entry. The list fills later, so the row count is polled with waitFor rather
        // than read at once.
        MyItemActivity items = openPersonal(1, R.id.my_service, MyItemActivity.class);
        final ListView list = list(items, R.id.pv_my_item);
        waitFor(() -> rows(list) == 2);
        assertEquals(string(R.string.item_product_name, "美甲护理服务卡"), text(row(list, 1), R.id.tv_item_product_name));
        assertEquals(string(R.string.item_shop_num, "1"), text(row(list, 1), R.id.tv_item_num));

        // The QR icon sits inside the row, so clickInRow targets that child view. The dialog it
        // opens is fetched through ShadowDialog and dismissed before the row itself is clicked.
        clickInRow(list, 1, R.id.iv_item_qr);
        QrCodeDialog qr = (QrCodeDialog) ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        assertEquals("美甲护理服务卡", text(qr.getWindow().getDecorView(), R.id.tv_qr_title));
        qr.dismiss();

        clickRow(list, 1);
        BeautyRecordActivity records = startNext(items, BeautyRecordActivity.class);
        final ListView recs = list(records, R.id.pr);
        // Records arrive a page at a time. The first load gives 10 of item 1001's 11 records, and
        // pull(..., true) brings the next page. A count of 11 puts the last record at index 10.
        waitFor(() -> rows(recs) == 10);
        pull((PullListView) records.findViewById(R.id.pr), true);
        waitFor(() -> rows(recs) == 11);
        assertEquals("美甲小屋", text(row(recs, 10), R.id.tv_2));
    }

    @Test
    public void messagesShowBadgesOpenOneAsReadAndListInteractions() {
        final MyNewsActivity news = openHome(1, R.id.rl_home_news, MyNewsActivity.class);
        // Both badges must read 1, one for the unread message and one for the unread like, before
        // either list is opened.
        waitFor(() -> "1".equals(text(news, R.id.tv_news_count)) && "1".equals(text(news, R.id.tv_interaction_count)));

        click(news, R.id.rl_news);
        NoticeActivity notice = startNext(news, NoticeActivity.class);
        final ListView messages = list(notice, R.id.plv_news);
        waitFor(() -> rows(messages) == 3);
        assertEquals("您的服务卡已使用11次", text(row(messages, 0), R.id.tv_news_content));
        assertEquals(View.VISIBLE, row(messages, 0).findViewById(R.id.iv_read_flag).getVisibility());
        // Tapping an unread message marks it read in two places. The backend row with MessageId 11
        // gets IsRead true, and the row's flag turns INVISIBLE, so it keeps its space in the
        // layout.
        clickRow(messages, 0);
        waitForToast(R.string.message_read);
        assertTrue(backend.db.find("messages", "MessageId", 11).getBooleanValue("IsRead"));
        assertEquals(View.INVISIBLE, row(messages, 0).findViewById(R.id.iv_read_flag).getVisibility());
        // resume replays onPause and onResume through the instrumentation. The news screen's
        // counts are re-read there, and with no unread message left the badge becomes GONE rather
        // than showing 0.
        resume(news);
        waitFor(() -> news.findViewById(R.id.tv_news_count).getVisibility() == View.GONE);

        click(news, R.id.rl_interaction);
        InteractionActivity interaction = startNext(news, InteractionActivity.class);
        final ListView notifies = list(interaction, R.id.pv_interation);
        // No row is clicked here: opening InteractionActivity is enough for the like's ReadFlag to
        // be set in the notifies table.
        waitFor(() -> rows(notifies) == 1);
        assertEquals("阿丽", text(row(notifies, 0), R.id.tv_notify_name));
        assertEquals(string(R.string.like_your_friend), text(row(notifies, 0), R.id.tv_like_your_friend));
        assertEquals("今天做了法式美甲，简单又显气质", text(row(notifies, 0), R.id.tv_notify_my_content));
        assertTrue(backend.db.find("notifies", "FlowId", 1).getBooleanValue("ReadFlag"));
    }

    @Test
    public void myFollowsOfUsersProductsAndSellersOpenTheirPages() {
        MyAttentionActivity attention = openPersonal(1, R.id.my_attention, MyAttentionActivity.class);
        // The attention pager holds three PullListView pages, users, products and sellers in that
        // order. The rows live in each page's refreshable ListView.
        ViewPager pager = (ViewPager) attention.findViewById(R.id.viewpager_attention);
        final ListView users = ((PullListView) pager.getChildAt(0)).getRefreshableView();
        final ListView products = ((PullListView) pager.getChildAt(1)).getRefreshableView();
        final ListView sellers = ((PullListView) pager.getChildAt(2)).getRefreshableView();
        waitFor(() -> rows(users) == 1 && rows(products) == 1 && rows(sellers) == 1);

        assertEquals("阿丽", text(row(users, 0), R.id.tv_my_attention_name));
        clickRow(users, 0);
        // A followed user is handed to MainDiaryActivity as a JSON string in the data extra, hence
        // the contains check on FollowUserId 2. Products and sellers pass a long id instead, read
        // with -1 as the default when the extra is missing.
        assertTrue(started(attention, MainDiaryActivity.class).getStringExtra("data").contains("\"FollowUserId\":2"));

        assertEquals("法式美甲套装", text(row(products, 0), R.id.tv_attention_product_name));
        clickRow(products, 0);
        assertEquals(101, started(attention, ProductDetailActivity.class).getLongExtra("data", -1));

        assertEquals("美甲小屋", text(row(sellers, 0), R.id.tv_name));
        clickRow(sellers, 0);
        assertEquals(1, started(attention, MerchantActivity.class).getLongExtra("data", -1));
    }

    @Test
    public void myDiaryListsMyPostsPublishesOneAndOpensIt() {
        MyDiaryActivity diary = openPersonal(1, R.id.my_diary, MyDiaryActivity.class);
        final ListView posts = list(diary, R.id.pv_my_diary);
        // User 1 starts with four posts. After publishing, resuming the diary reloads the list to
        // five, with the new post at row 0.
        waitFor(() -> rows(posts) == 4);

        click(diary, R.id.ll_issue_riary);
        IssueActivity issue = startNext(diary, IssueActivity.class);
        type(issue, R.id.et_issue, "新做的美甲");
        // tv_title_right sends the post. The test waits for the issue screen to finish before
        // resuming the diary.
        click(issue, R.id.tv_title_right);
        waitFor(issue::isFinishing);
        resume(diary);
        waitFor(() -> rows(posts) == 5);
        assertEquals("新做的美甲", text(row(posts, 0), R.id.tv_diary_content));

        clickInRow(posts, 0, R.id.ll_my_diary_item);
        // The new post was the last row inserted into posts, so its FlowId is nextId minus one,
        // and that is the long CommentActivity receives.
        assertEquals(backend.db.nextId("posts", "FlowId") - 1, started(diary, CommentActivity.class).getLongExtra("data", -1));
    }

    @Test
    public void myTeamSetsTheReferrerAndTheRankingFollowsAUser() {
        final MyTeamActivity team = openPersonal(1, R.id.my_team, MyTeamActivity.class);
        final ListView members = list(team, R.id.pr_team);
        waitFor(() -> rows(members) == 1);
        assertEquals("1", text(team, R.id.tv_team_number));
        assertEquals("阿丽", text(row(members, 0), R.id.tv_team_name));
        assertEquals("分销商", text(row(members, 0), R.id.tv_team_level));

        click(team, R.id.tv_my_referrer);
        CommonDialog input = (CommonDialog) ShadowDialog.getLatestDialog();
        // The typed number resolves to user 3. The backend stores InviterId as the string "3",
        // while the label shows the typed number through R.string.reference.
        input.getEtContent().setText("13800000003");
        input.getButtonRight().performClick();
        waitFor(() -> string(R.string.reference, "13800000003").equals(text(team, R.id.tv_my_referrer)));
        assertEquals("3", backend.db.find("users", "UserId", 1).getString("InviterId"));

        TeamTopActivity top = openHome(1, R.id.rl_home_team, TeamTopActivity.class);
        final ListView ranking = list(top, R.id.pr_team_top);
        // The Home tab's ranking lists three users. Row 2 is user 3, not yet followed, so its
        // button reads favorite. Tapping it adds exactly one follows row with FollowUserId 3 and
        // turns the label to favorited.
        waitFor(() -> rows(ranking) == 3);
        assertEquals("晓晓", text(row(ranking, 2), R.id.tv_team_top_name));
        assertEquals(string(R.string.favorite), text(row(ranking, 2), R.id.tv_team_top_favorite));
        clickInRow(ranking, 2, R.id.tv_team_top_favorite);
        waitFor(() -> string(R.string.favorited).equals(text(row(ranking, 2), R.id.tv_team_top_favorite)));
        assertEquals(1, backend.db.where("follows", "FollowUserId", 3).size());
    }

    @Test
    public void upgradeMyLevelPaysAndReloadsTheLevel() throws Exception {
        final MyUpgradeActivity upgrade = openPersonal(1, R.id.my_upgrade, MyUpgradeActivity.class);
        waitFor(() -> string(R.string.current_level, "普通会员").equals(text(upgrade, R.id.tv_level_name)));
        // Each child of ll_up_img is a ViewGroup whose first child takes the click. Index 1 picks
        // the second level, and the privilege title follows the pick.
        LinearLayout icons = (LinearLayout) upgrade.findViewById(R.id.ll_up_img);
        ((ViewGroup) icons.getChildAt(1)).getChildAt(0).performClick();
        assertEquals(string(R.string.privilege_name, "银卡会员"), text(upgrade, R.id.tv_title_privilege));
        click(upgrade, R.id.tv_do_upgrade);
        // Screens do not launch by themselves. started reads the intent the upgrade screen asked
        // for, and start builds the confirm screen from it. sureRequest is kept because the result
        // must later go back on that same intent.
        Intent sureRequest = started(upgrade, SureUpgradeActivity.class);
        final SureUpgradeActivity sure = start(SureUpgradeActivity.class, sureRequest);
        waitFor(() -> "银卡会员".equals(text(sure, R.id.tv_upgrade_level)));

        // pay offline: a transfer photo, then the result screen's button reports the upgrade
        click(sure, R.id.tv_upgrade_pay);
        Intent payRequest = started(sure, PayOrdersActivity.class);
        PayOrdersActivity pay = start(PayOrdersActivity.class, payRequest);
        final LinearLayout ways = (LinearLayout) pay.findViewById(R.id.ll_payway_container);
        waitFor(() -> ways.getChildCount() > 0);
        for (int i = 0; i < ways.getChildCount(); i++) {
            if ("线下支付".equals(text(ways.getChildAt(i), R.id.tv_payname))) ways.getChildAt(i).performClick();
        }
        Intent offlineRequest = started(pay, OfflinePayActivity.class);
        final OfflinePayActivity offline = start(OfflinePayActivity.class, offlineRequest);
        click(offline, R.id.iv_add_image);
        File photo = new File(offline.getCacheDir(), "transfer.png");
        // The transfer photo is a three-byte file in the cache dir, returned as
        // ImageSelectActivity's result. The upload fragment sets the first image's url when its
        // upload ends, and the test waits for that url before committing.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(offline).receiveResult(started(offline, ImageSelectActivity.class), Activity.RESULT_OK, new Intent().putExtra("data", photo.getPath()));
        final ImageSelecWithUploadtFragment images = (ImageSelecWithUploadtFragment) offline.getSupportFragmentManager().findFragmentById(R.id.image_fragment_container);
        waitFor(() -> images.getSelectImages().get(0).url != null);
        click(offline, R.id.tv_commit);
        waitFor(offline::isFinishing);
        // Committing stores one offline payment for user 1 with UpLevel 2, the level picked at
        // index 1, and Status 1.
        JSONObject payment = backend.db.find("offlinePays", "UserId", 1);
        assertEquals(2, payment.getIntValue("UpLevel"));
        assertEquals(1, payment.getIntValue("Status"));
        // The hand-off runs back up the chain. RESULT_OK to the pay screen makes it start
        // ResultActivity, and that screen's right button sets RESULT_OK on the confirm screen.
        shadowOf(pay).receiveResult(offlineRequest, Activity.RESULT_OK, null);
        idle();
        ResultActivity result = start(ResultActivity.class, started(pay, ResultActivity.class));
        click(result, R.id.tv_right_result);
        assertEquals(Activity.RESULT_OK, shadowOf(sure).getResultCode());

        backend.db.find("users", "UserId", 1).put("LevelId", 2); // the payment was reviewed
        shadowOf(upgrade).receiveResult(sureRequest, Activity.RESULT_OK, null);
        waitFor(() -> string(R.string.current_level, "银卡会员").equals(text(upgrade, R.id.tv_level_name)));
    }

    @Test
    public void shareTheAppShowsMyCodeAndTheShareBoard() {
        final ShareActivity share = openPersonal(1, R.id.my_share_qr, ShareActivity.class);
        waitFor(() -> string(R.string.my_inviter_no, "13800000001").equals(text(share, R.id.tv_inviter_no)));
        click(share, R.id.btn_share);
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(board.isShowing());
        // The share board is a plain AlertDialog. Clicking its first item ends with the share_fail
        // toast.
        shadowOf(board.getListView()).performItemClick(0);
        waitForToast(R.string.share_fail);
    }
}
