/*
 * Checks the payment page: what it shows, paying with platform coins, the web order that goes out
 * to the cashier page and back, and how failures and the back key are reported. Each test starts
 * logged in. openPayment starts a payment and waits until the page lists its two methods, and
 * choose picks one and returns the result dialog's text, playing the browser's round trip for the
 * web method.
 */
package com.example.cxwrysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.bytedance.applog.GameReportHelper;
import com.example.cxwrysdk.activity.CXWPaymentActivity;
import com.example.cxwrysdk.activity.CXWpayWebActivity;
import com.example.cxwrysdk.common.CXWSDK;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.model.PaymentInfo;
import com.velretia.sdk.base.utils.EventDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

public class PaymentTest extends SdkTestBase {

    @Before
    public void login() throws Exception {
        registerAndLogin(game, "player1", "secret1");
        // Drops the login message so that heard holds only what the payment listener reports.
        heard.clear();
    }

    private CXWPaymentActivity openPayment(String billno) throws Exception {
        return openPayment(billno, "6");
    }

    private CXWPaymentActivity openPayment(String billno, String amount) throws Exception {
        PaymentInfo info = new PaymentInfo();
        info.setAppid(1001);
        info.setBillno(billno);
        info.setAmount(amount);
        CXWSDK.payment(game, info, heard::add);
        CXWPaymentActivity page = open(game, CXWPaymentActivity.class).get();
        // The method list fills in asynchronously; position 0 pays with platform coins and
        // position 1 opens the web order.
        waitFor(() -> ((GridView) view(page, "cxw_cardgrid")).getCount() == 2);
        return page;
    }

    /** Chooses a method and returns the text of the result dialog; paid: the web order is paid at the cashier. */
    private String choose(CXWPaymentActivity page, int method, boolean paid) throws Exception {
        // Dialogs are compared by identity, so a new result dialog is noticed even when its text
        // matches the previous one.
        Dialog before = ShadowDialog.getLatestDialog();
        ((GridView) view(page, "cxw_cardgrid")).performItemClick(null, method, method);
        waitFor(() -> ShadowDialog.getLatestDialog() != before || shadowOf(page).peekNextStartedActivity() != null);
        if (ShadowDialog.getLatestDialog() != before) {
            return dialogText();
        }
        // The web order: the cashier page sends the browser to the return address.
        Intent started = shadowOf(page).peekNextStartedActivity();
        CXWpayWebActivity web = open(page, CXWpayWebActivity.class).get();
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        if (paid) {
            // The order is marked paid before the cashier page is requested.
            platform.markPaid(page.billNo);
        }
        HttpURLConnection cashier = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the cashier's Location header can be read and handed to
        // the WebView client as the browser's next load; that load must finish the web screen.
        cashier.setInstanceFollowRedirects(false);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, cashier.getHeaderField("Location"));
        assertTrue(web.isFinishing());
        // Delivers the web screen's result to the payment page as Android would on return; the
        // result dialog is read after this.
        shadowOf(page).receiveResult(started, Activity.RESULT_OK, shadowOf(web).getResultIntent());
        return dialogText();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(AppConfig.resourceId(dialog.getContext(), "cxw_result_text", "id"))).getText().toString();
    }

    @Test
    public void pageShowsConfigAndPlatformCoinsPayOnceCredited() throws Exception {
        AppConfig.initMap.put("qq", "800012345");
        CXWPaymentActivity page = openPayment("b1");
        // The coin amount is ten times the price: 6 shows as 60 here, and 6.50 shows as 65 below.
        assertEquals("60", ((TextView) view(page, "cxw_moneytv")).getText().toString());
        assertEquals("0", ((TextView) view(page, "cxw_pingtaitv")).getText().toString());
        assertEquals("800012345", ((TextView) view(page, "cxw_qqtv")).getText().toString());
        assertEquals("player1", ((TextView) view(page, "cxw_usernametv")).getText().toString());
        // A new user's balance is 0, which is below the 60 needed, so paying with platform coins
        // is refused.
        assertEquals("平台币余额不足", choose(page, 0, false));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(AppConfig.resourceId(page, "cxw_result_close", "id")).performClick();
        waitFor(() -> heard.contains("close"));
        assertTrue(page.isFinishing());

        // Crediting exactly 65 covers the 6.50 order, so a balance equal to the price is enough to
        // pay.
        platform.credit(AppConfig.uid, 65);
        page = openPayment("b2", "6.50");
        assertEquals("65", ((TextView) view(page, "cxw_moneytv")).getText().toString());
        assertEquals("player1", ((TextView) view(page, "cxw_usernametv")).getText().toString());
        assertEquals("支付成功", choose(page, 0, false));
    }

    @Test
    public void webOrderIsUnpaidUntilPaidAtCashier() throws Exception {
        assertEquals("支付未完成", choose(openPayment("b3"), 1, false));
        assertEquals("checkout", GameReportHelper.EVENTS.get(GameReportHelper.EVENTS.size() - 2).name);
        // The last event's value at index 6 must be the payment's success flag: false while the
        // order is unpaid, true once it has been paid.
        assertEquals(false, lastEvent().values.get(6));
        assertEquals("支付成功", choose(openPayment("b4"), 1, true));
        assertEquals(true, lastEvent().values.get(6));
        Cursor stored = EventDatabase.getInstance(game).getReadableDatabase()
                .rawQuery("SELECT event_id FROM events ORDER BY time DESC LIMIT 1", null);
        // The newest stored event row must be the pay event, whose id ends in _USER_PAY.
        assertTrue(stored.moveToFirst() && stored.getString(0).endsWith("_USER_PAY"));
        stored.close();
    }

    private static GameReportHelper.Event lastEvent() {
        return GameReportHelper.EVENTS.get(GameReportHelper.EVENTS.size() - 1);
    }

    @Test
    public void failuresAndBackReportClose() throws Exception {
        CXWPaymentActivity page = openPayment("b5");
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(() -> heard.contains("close"));
        click(openPayment("b6"), "cxw_backiv");
        // The back key and the back icon each report close, which makes two entries.
        waitFor(() -> heard.size() == 2);
        platform.stop();
        // With the platform stopped, choosing a method gives a dialog starting 网络连接失败, and a new
        // payment page finishes at once with a toast starting with the same text.
        assertTrue(choose(page, 0, false).startsWith("网络连接失败"));
        CXWSDK.payment(game, new PaymentInfo(), heard::add);
        CXWPaymentActivity failed = open(game, CXWPaymentActivity.class).get();
        waitFor(failed::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("网络连接失败"));
    }
}
