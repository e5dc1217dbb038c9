/*
 * Shows the cashier page named by the "url" extra in a WebView and waits for it to navigate to the
 * return address, then finishes with RESULT_OK and the outcome.
 */
package com.example.cxwrysdk.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.cxwrysdk.config.AppConfig;

/**
 * The cashier's page. When it goes to the return address (baseUrl + "pay/return?state=..."), the
 * result goes back to the payment page as "result" and "is_pay_success".
 */
public class CXWpayWebActivity extends CXWBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is set before loadUrl so that navigations from the first page already pass
        // through it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith(AppConfig.baseUrl + "pay/return")) {
                    return false;
                }
                // Only state=paid counts as paid; for example, baseUrl +
                // "pay/return?state=cancel", or a URL with no state at all, gives false and
                // "支付未完成".
                boolean paid = "paid".equals(Uri.parse(url).getQueryParameter("state"));
                Intent data = new Intent();
                data.putExtra("result", paid ? "支付成功" : "支付未完成");
                data.putExtra("is_pay_success", paid);
                setResult(RESULT_OK, data);
                finish();
                // Returning true keeps the WebView from loading the return address itself.
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
