/*
 * Pays order 8001, user 2's only to-pay order, through each pay way PayOrdersActivity lists, and
 * follows the screens each way starts. started() reads the intent a screen asked for, start()
 * builds that screen, and answer() returns a result on the original request, so every hop is
 * driven by hand. Only the balance payment changes the order, to Status 1, and takes the 89 from
 * the balance. The other ways end on the failure screen or, when paid offline, on the pending
 * panel with the order still at Status 0.
 */
package net.dortelio.colorgril.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;

import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.R;
import net.dortelio.colorgril.ResultActivity;
import net.dortelio.colorgril.WebViewActivity;
import net.dortelio.colorgril.image.ImageSelecWithUploadtFragment;
import net.dortelio.colorgril.image.ImageSelectActivity;
import net.dortelio.colorgril.personal.VerifyPwdActivity;
import net.dortelio.colorgril.wxapi.WXPayEntryActivity;

import org.junit.Test;

/**
 * Jobs 4 to 7: paying an order of the Order tab with the balance, through WeChat, Alipay or a web
 * pay page (billing services whose stand-ins answer unpaid), offline with transfer photos, and the
 * result screen.
 */
public class PayTest extends OrderTestCase {

    private ResultActivity payWithBalance(MainActivity main) {
        final PayOrdersActivity pay = payFirstOrder(main);
        assertEquals("¥89.00", text(pay, R.id.tv_price));
        payWith(pay, "余额支付");
        Intent verify = started(pay, VerifyPwdActivity.class);
        // The balance way asks for the pay password in VerifyPwdActivity. Answering 123456 lets
        // the payment through, and the pay screen finishes before the result screen starts.
        answer(pay, verify, Activity.RESULT_OK, new Intent().putExtra("data", "123456"));
        waitFor(pay::isFinishing);
        return startNext(pay, ResultActivity.class);
    }

    @Test
    public void payAnOrderWithTheBalance() {
        loginAs(2);
        ResultActivity result = payWithBalance(startMain());
        assertEquals(string(R.string.order_pay_success), text(result, R.id.tv_result));
        assertEquals(1, shopOrder(8001).getIntValue("Status"));
        // The seeded balance of 1000 minus the 89 paid leaves 911.
        assertEquals(911, backend.db.find("users", "UserId", 2).getDoubleValue("Balance"), 0.001);
    }

    @Test
    public void wechatAlipayAndWebPaymentsStayUnpaid() {
        loginAs(2);
        PayOrdersActivity pay = payFirstOrder(startMain());
        payWith(pay, "微信支付");
        // Without a package named com.tencent.mm installed, the WeChat choice only toasts. After
        // installing one, the same choice starts WXPayEntryActivity.
        waitForToast(R.string.please_download_wx_app);

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(pay.getPackageManager()).installPackage(wechat);
        payWith(pay, "微信支付");
        start(WXPayEntryActivity.class, started(pay, WXPayEntryActivity.class));
        ResultActivity result = start(ResultActivity.class, started(pay, ResultActivity.class));
        assertEquals(string(R.string.order_pay_Fail), text(result, R.id.tv_result));

        payWith(pay, "支付宝");
        result = start(ResultActivity.class, started(pay, ResultActivity.class));
        assertEquals(string(R.string.order_pay_Fail), text(result, R.id.tv_result));

        payWith(pay, "富友支付");
        Intent page = started(pay, WebViewActivity.class);
        WebViewActivity web = start(WebViewActivity.class, new Intent(page));
        WebView webView = (WebView) web.findViewById(R.id.web_view);
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("/Pay/WebPay"));
        // The greedy leading .* makes the regex capture the last href of the seeded /Pay/WebPay
        // page. Loading that URL finishes the web screen, and its result code is passed back on
        // the original request.
        String end = backend.db.object("pages").getString("/Pay/WebPay").replaceAll("(?s).*href=\"([^\"]+)\".*", "$1");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, end);
        assertTrue(web.isFinishing());
        answer(pay, page, shadowOf(web).getResultCode(), null);
        result = start(ResultActivity.class, started(pay, ResultActivity.class));
        assertEquals(string(R.string.order_pay_Fail), text(result, R.id.tv_result));
        assertEquals(0, shopOrder(8001).getIntValue("Status"));
    }

    @Test
    public void payOfflineWithTransferPhotos() throws Exception {
        loginAs(2);
        PayOrdersActivity pay = payFirstOrder(startMain());
        payWith(pay, "线下支付");
        Intent request = started(pay, OfflinePayActivity.class);
        final OfflinePayActivity offline = start(OfflinePayActivity.class, new Intent(request));
        final LinearLayout accounts = (LinearLayout) offline.findViewById(R.id.ll_account_container);
        waitFor(() -> accounts.getChildCount() == 1);
        assertEquals("杭州示例美业有限公司", text(accounts.getChildAt(0), R.id.tv_account_name));
        JSONObject payment = backend.db.find("offlinePays", "UserId", 2);
        // The screen shows only the tail of the offline payment's BusId, so it is matched with
        // endsWith.
        assertTrue(payment.getString("BusId").endsWith(text(offline, R.id.tv_order_id_six)));

        // Committing without a photo is refused with a toast. Once the upload has set the url,
        // committing finishes with RESULT_OK and stores Status 1 and that url as ImageUrls.
        click(offline, R.id.tv_commit);
        waitForToast("请上传转账凭证");
        click(offline, R.id.iv_add_image);
        File photo = new File(offline.getCacheDir(), "transfer.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        answer(offline, started(offline, ImageSelectActivity.class), Activity.RESULT_OK, new Intent().putExtra("data", photo.getPath()));
        final ImageSelecWithUploadtFragment images = (ImageSelecWithUploadtFragment) offline.getSupportFragmentManager().findFragmentById(R.id.image_fragment_container);
        waitFor(() -> images.getSelectImages().get(0).url != null);
        click(offline, R.id.tv_commit);
        waitFor(offline::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(offline).getResultCode());
        assertEquals(1, payment.getIntValue("Status"));
        assertEquals(images.getSelectImages().get(0).url, payment.getString("ImageUrls"));

        answer(pay, request, Activity.RESULT_OK, null);
        ResultActivity result = start(ResultActivity.class, started(pay, ResultActivity.class));
        // The offline result shows the ll_offline panel while the order itself stays unpaid at
        // Status 0.
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_offline).getVisibility());
        assertEquals(0, shopOrder(8001).getIntValue("Status"));
    }

    @Test
    public void resultScreenLeadsHomeOrToTheOrderList() {
        loginAs(2);
        ResultActivity result = payWithBalance(startMain());
        assertEquals(string(R.string.order_fail_result_left), text(result, R.id.tv_left_result));
        // The left button starts MainActivity. The right one finishes the result screen and opens
        // ShopOrderActivity, where the paid order 8001 sits first in tab 1 among two orders.
        click(result, R.id.tv_left_result);
        startNext(result, MainActivity.class);

        assertEquals(string(R.string.order_success_result_right), text(result, R.id.tv_right_result));
        click(result, R.id.tv_right_result);
        assertTrue(result.isFinishing());
        ShopOrderActivity list = startNext(result, ShopOrderActivity.class);
        ListView toShip = orders(list.getSupportFragmentManager(), list.getWindow().getDecorView(), 1, 2);
        assertEquals("订单号8001", text(row(toShip, 0), R.id.tv_order_number));
    }
}
