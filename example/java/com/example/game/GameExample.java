/*
 * Plays a whole session of GameActivity under Robolectric: initialization, registering and logging
 * in, a role report, the real-name form, a coin payment and exit, typing and tapping on the SDK's
 * own screens where a user would. Each step waits for a visible effect before the next one, such
 * as AppConfig.initMap filling, the platform recording a role, the form finishing, the pay grid
 * loading or exited being set. API calls go to an EventServer started on this machine, and its
 * recorded events are counted at the end.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.TextView;

import com.bytedance.applog.GameReportHelper;
import com.example.cxwrysdk.SdkTestBase;
import com.example.cxwrysdk.activity.CXWPaymentActivity;
import com.example.cxwrysdk.activity.CertificationActivity;
import com.example.cxwrysdk.config.AppConfig;
import com.example.fusionsdk.hio.HIOConfig;
import com.example.stubs.EventServer;
import com.velretia.sdk.core.request.api.ApiUrls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs GameActivity under Robolectric against the stand-in servers on this machine; the user's
 * part on the SDK's screens (typing, tapping) is played here.
 */
public class GameExample extends SdkTestBase {

    /**
     * Overrides the base's login hook so that logging in goes through GameActivity.login, the same
     * call a game makes.
     */
    @Override
    protected void login(Activity game) {
        ((GameActivity) game).login();
    }

    @Test
    public void run() throws Exception {
        EventServer events = EventServer.start(HIOConfig.APP_ID);
        ApiUrls.baseUrl = events.url();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // InitData fills initMap only on a successful init reply, so a non-empty map means init
        // has finished.
        waitFor(() -> !AppConfig.initMap.isEmpty());

        System.out.println("user: registers player1 on the SDK's register screen");
        registerAndLogin(game, "player1", "secret1");

        game.reportRole("createRole", "1");
        waitFor(() -> platform.roles.size() == 1);
        System.out.println("platform: got role report " + platform.roles.get(0));

        game.certify();
        // The form opens only when the status reply says the user is not certified, so a started
        // activity proves that branch ran.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        CertificationActivity form = open(game, CertificationActivity.class).get();
        type(form, "et_name", "张三");
        type(form, "et_id", "110101199001011234");
        click(form, "bt_commit");
        waitFor(form::isFinishing);
        System.out.println("SDK: real name accepted, adult = " + AppConfig.isAdult);

        game.pay("order-1", "6");
        CXWPaymentActivity page = open(game, CXWPaymentActivity.class).get();
        GridView methods = (GridView) view(page, "cxw_cardgrid");
        // Two methods in the grid means the page's config reply has arrived and been turned into
        // cells.
        waitFor(() -> methods.getCount() == 2);
        System.out.println("SDK: payment page: " + ((TextView) view(page, "cxw_moneytv")).getText()
                + " coins to pay, balance " + ((TextView) view(page, "cxw_pingtaitv")).getText());
        System.out.println("user: pays with platform coins");
        // Position 0 is the first method of the paylist, here the platform coins.
        methods.performItemClick(null, 0, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog result = ShadowDialog.getLatestDialog();
        System.out.println("SDK: " + ((TextView) result.findViewById(AppConfig.resourceId(page, "cxw_result_text", "id"))).getText());
        result.findViewById(AppConfig.resourceId(page, "cxw_result_close", "id")).performClick();

        System.out.println("user: exits");
        game.exit();
        ShadowDialog.getLatestDialog().findViewById(AppConfig.resourceId(game, "dialog_exit", "id")).performClick();
        waitFor(() -> game.exited);
        waitFor(() -> events.events.size() >= 2);

        System.out.println("analytics: " + GameReportHelper.EVENTS);
        System.out.println("event server: " + events.events.size() + " events reported");
        events.stop();
    }
}
