/*
 * Shows a web page or an HTML string passed in the intent, with the toolbar title taken from
 * either a string resource id or plain text. In pay mode it watches navigations and, on reaching a
 * result address, finishes with a result code read from that address's status parameter.
 */
package net.dortelio.colorgril;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.dortelio.colorgril.base.BaseActivity;

/**
 * 网页。"data"为网址（网页支付时也可以是页面内容），"title"为标题（字符串资源id或文字），
 * "module"：0-帮助页，1-协议/关于，2-网页支付（支付页最后打开的结果页地址带有PayResult，
 * status=1时返回RESULT_OK）
 */
public class WebViewActivity extends BaseActivity {

    private static final int MODULE_PAY = 2;

    @Override
    public void initToolbar() {
        Object title = getIntent().getExtras().get("title");
        // An Integer title is used as a string resource id. Anything else is shown as text in the
        // center view, e.g. "Help" shows Help, and a missing title shows the text null.
        if (title instanceof Integer) {
            InitToolbar((Integer) title, true, true, false, 0);
        } else {
            InitToolbar(R.string.app_name, true, true, false, 0);
            mCenterText.setText(String.valueOf(title));
        }
    }

    @Override
    public int successViewLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initSuccessView() {
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Example: in module 2, a link to .../PayResult?status=1 gives RESULT_OK, while
                // status=0 or no status gives RESULT_CANCELED. Returning true stops the WebView
                // from loading that address.
                if (getIntent().getIntExtra("module", 0) == MODULE_PAY && url.contains("PayResult")) {
                    setResult("1".equals(Uri.parse(url).getQueryParameter("status")) ? RESULT_OK : RESULT_CANCELED);
                    finish();
                    return true;
                }
                return false;
            }
        });
        String data = getIntent().getStringExtra("data");
        // Text that does not start with http is treated as page content; https addresses also pass
        // this check and go to loadUrl.
        if (data != null && !data.startsWith("http")) {
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(data);
        }
    }

    @Override
    public void initData() {
    }
}
