/*
 * Covers what the SDK does after login: role reports that reach the platform and the analytics
 * helper, the real-name form and the play-time limit for minors, the exit dialog, and the floating
 * logout window. advance moves the main looper's clock so that timers fire without real waiting,
 * and exit presses one button on the SDK's exit dialog.
 */
package com.example.cxwrysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.GameReportHelper;
import com.example.cxwrysdk.activity.CXWLoginActivity;
import com.example.cxwrysdk.activity.CertificationActivity;
import com.example.cxwrysdk.common.CXWSDK;
import com.example.cxwrysdk.common.ExitListener;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.push.PushService;
import com.example.cxwrysdk.utils.IndulgeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.time.LocalDate;

/** Role report, real name, play-time limit, exit and the floating window. */
public class PlayerJobsTest extends SdkTestBase {
    /**
     * Success and failure both record only their message, so tests tell them apart by its text,
     * such as fail after a cancelled dialog or exit when play time runs out.
     */
    private final ExitListener exitListener = new ExitListener() {
        @Override
        public void ExitSuccess(String msg) {
            heard.add(msg);
        }

        @Override
        public void fail(String msg) {
            heard.add(msg);
        }
    };

    /** Opens the exit dialog and presses one of its buttons. */
    private void exit(String button) {
        CXWSDK.exit(game, exitListener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(AppConfig.resourceId(game, button, "id")).performClick();
    }

    private static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void roleReportReachesPlatformAndSendsEvents() throws Exception {
        registerAndLogin(game, "player1", "secret1");
        int events = GameReportHelper.EVENTS.size();
        CXWSDK.setExtData(game, "createRole", "role1", "Hero", "1", "s1", "S1", "0", "", "0", "", "0");
        waitFor(() -> GameReportHelper.EVENTS.size() == events + 1);
        assertEquals("create_gamerole", GameReportHelper.EVENTS.get(events).name);
        CXWSDK.setExtData(game, "levelUp", "role1", "Hero", "5", "s1", "S1", "0", "", "0", "", "0");
        waitFor(() -> GameReportHelper.EVENTS.size() == events + 2);
        // createRole and levelUp each add one event; the level string 5 arrives as the int 5 in
        // the update event and as rolelevel in the platform's second role record.
        assertEquals(5, GameReportHelper.EVENTS.get(events + 1).values.get(0));
        assertEquals("5", platform.roles.get(1).get("rolelevel"));
    }

    @Test
    public void minorsRealNameStartsTimerThatForcesExit() throws Exception {
        registerAndLogin(game, "player1", "secret1");
        // A user without a real name is sent to CertificationActivity.
        CXWSDK.isCertification(game);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        CertificationActivity form = open(game, CertificationActivity.class).get();
        click(form, "bt_commit");
        // Empty fields are rejected on the spot, but a badly formatted ID number is reported only
        // after a wait.
        assertEquals("请输入姓名和身份证号码！", getTextOfLatestToast());
        type(form, "et_name", "张三");
        type(form, "et_id", "11010120101301123X");
        click(form, "bt_commit");
        waitFor(() -> "身份证号码格式错误".equals(getTextOfLatestToast()));
        // A birth year ten years before now makes the holder a minor, so isAdult becomes 0.
        type(form, "et_id", "110101" + (LocalDate.now().getYear() - 10) + "0101123X");
        click(form, "bt_commit");
        waitFor(form::isFinishing);
        assertEquals(0, AppConfig.isAdult);

        // A certified user is not asked again; the platform's time left restarts the timer.
        AppConfig.isAdult = -1;
        CXWSDK.isCertification(game);
        waitFor(() -> AppConfig.isAdult == 0);
        assertNull(shadowOf(game).peekNextStartedActivity());
        exit("dialog_cancel");
        // heard[0] is the login message and the cancelled exit adds fail; at 3599 seconds no exit
        // has come and two seconds later it has, so the limit runs out between them.
        advance(3599);
        assertEquals("[fail]", heard.subList(1, heard.size()).toString());
        advance(2);
        assertEquals("exit", heard.get(heard.size() - 1));
    }

    @Test
    public void timeLeftSurvivesTheBackground() throws Exception {
        CXWSDK.login(game, 1001, "key", heard::add);
        exit("dialog_cancel");
        AppConfig.isAdult = 0;
        AppConfig.isLogout = false;
        IndulgeUtil.getInstance().initTimer(60000).start();
        advance(10);
        // The timer starts with 60000 ms; after 10 s the game is stopped, which must store about
        // 50000 ms left, give or take 1000.
        gameController.pause().stop();
        assertEquals(50000, IndulgeUtil.getInstance().getCurrentLimitTimeToLocal(game), 1000);
        // The 120 s spent stopped must not count: after the restart, the 50 s left run out between
        // 48 and 51 s.
        advance(120);
        gameController.restart().resume();
        advance(48);
        assertFalse(heard.contains("exit"));
        advance(3);
        assertTrue(heard.contains("exit"));
    }

    @Test
    public void exitConfirmTellsPlatformAndGame() throws Exception {
        registerAndLogin(game, "player1", "secret1");
        exit("dialog_exit");
        waitFor(() -> heard.contains("exit"));
        // Confirming exit reports the logged-in uid as the platform's first logout.
        assertEquals(AppConfig.uid, platform.logouts.get(0));
    }

    @Test
    public void floatingWindowFollowsLifecycleAndLogsOut() throws Exception {
        CXWLoginActivity login = registerAndLogin(game, "player1", "secret1");
        CXWSDK.setUserListener(heard::add);
        // Login started the floating-window service; building the service from that intent and
        // reading the shadow window manager shows which views it added.
        Intent started = shadowOf(login).getNextStartedService();
        PushService push = Robolectric.buildService(PushService.class, started).create().get();
        ShadowWindowManagerImpl windows = Shadow.extract(push.getSystemService(Context.WINDOW_SERVICE));
        assertNotNull(floatView(windows));
        CXWSDK.onPause(game);
        // Pausing the game removes the window and resuming brings it back; clicking it logs out
        // and removes it again.
        assertNull(floatView(windows));
        CXWSDK.onResume(game);
        floatView(windows).performClick();
        waitFor(() -> heard.contains("logout"));
        assertTrue(AppConfig.isLogout);
        assertNull(floatView(windows));
    }

    private static View floatView(ShadowWindowManagerImpl windows) {
        for (View view : windows.getViews()) {
            // The floating view is the TextView reading 注销; null means it is not shown.
            if (view instanceof TextView && "注销".contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        return null;
    }
}
