/*
 * Drives the SDK's login flows end to end against the platform that SdkTestBase starts:
 * initialization, registering by user name or by phone with an SMS code, the login screen's input
 * checks, and saving accounts to a file. Each test records what the game's listeners receive in
 * heard and checks it against AppConfig, the recorded analytics events and the latest toast.
 */
package com.example.cxwrysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.os.Environment;

import com.bytedance.applog.GameReportHelper;
import com.example.cxwrysdk.activity.CXWLoginActivity;
import com.example.cxwrysdk.activity.CXWRegisterActivity;
import com.example.cxwrysdk.common.CXWSDK;
import com.example.cxwrysdk.common.InitListener;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.model.LoginMessage;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

public class LoginTest extends SdkTestBase {

    @Test
    public void initReachesPlatformAndTellsGame() throws Exception {
        // Both callbacks write into heard, so its first entry shows whether init succeeded and
        // with which message.
        CXWSDK.initInterface(game, 1001, "key", new InitListener() {
            @Override
            public void Success(String msg) {
                heard.add("ok " + msg);
            }

            @Override
            public void fail(String msg) {
                heard.add("fail " + msg);
            }
        });
        waitFor(() -> !heard.isEmpty());
        assertEquals("ok 初始化成功", heard.get(0));
        assertEquals("800012345", AppConfig.initMap.get("qq"));
    }

    @Test
    public void registeredUserIsLoggedIn() throws Exception {
        registerAndLogin(game, "player1", "secret1");
        // registerAndLogin passes heard::add as the login listener, so the first entry is the
        // LoginMessage of the new user.
        LoginMessage message = (LoginMessage) heard.get(0);
        assertEquals("player1", message.getUserName());
        assertEquals(message.getUid(), AppConfig.uid);
        assertTrue(AppConfig.isShow);
        // Each recorded event captures the analytics user id at the moment it was added, so this
        // checks that the uid was set before the login event was sent.
        GameReportHelper.Event event = GameReportHelper.EVENTS.get(GameReportHelper.EVENTS.size() - 1);
        assertEquals("login " + message.getUid(), event.name + " " + event.userId);
    }

    @Test
    public void userRegisteredByPhoneWithSmsCodeIsLoggedIn() throws Exception {
        CXWSDK.login(game, 1001, "key", heard::add);
        ActivityController<CXWLoginActivity> login = open(game, CXWLoginActivity.class);
        click(login.get(), "cxw_registertv");
        // The login screen is paused before the register screen opens and resumed after that
        // screen finishes, as Android does when one activity covers another.
        CXWRegisterActivity register = open(login.pause().get(), CXWRegisterActivity.class).get();
        type(register, "cxw_edit_iphone", "13800000000");
        click(register, "cxw_codebt");
        // The SMS code arrives in the background, so this polls the platform until it has issued a
        // code for this number, then types that code back in.
        waitFor(() -> platform.smsCode("13800000000") != null);
        type(register, "cxw_edit_cord", platform.smsCode("13800000000"));
        type(register, "cxw_edit_password2", "pw");
        click(register, "cxw_phoneregister");
        waitFor(register::isFinishing);
        login.resume();
        waitFor(() -> !heard.isEmpty());
        assertEquals("13800000000", ((LoginMessage) heard.get(0)).getUserName());
    }

    @Test
    public void emptyFieldsAndWrongPasswordShowMessages() throws Exception {
        registerAndLogin(game, "player1", "secret1");
        CXWSDK.login(game, 1001, "key", heard::add);
        CXWLoginActivity login = open(game, CXWLoginActivity.class).get();
        click(login, "cxw_loginbt");
        // The two empty-field messages are asserted right after the click with no wait, so they
        // must be shown synchronously; the wrong-password message needs waitFor.
        assertEquals("请输入账号", getTextOfLatestToast());
        type(login, "cxw_login_user", "player1");
        click(login, "cxw_loginbt");
        assertEquals("请输入密码", getTextOfLatestToast());
        type(login, "cxw_login_password", "wrong");
        click(login, "cxw_loginbt");
        waitFor(() -> "账号或密码错误".equals(getTextOfLatestToast()));
        // Only the earlier successful login reached the listener; the failed attempt adds nothing.
        assertEquals(1, heard.size());
    }

    @Test
    public void saveUserToSdWritesSavedAccounts() throws Exception {
        registerAndLogin(game, "player1", "secret1");
        CXWSDK.saveUserToSd(game);
        // The account file must go to the app's private files directory, not to external storage,
        // as user:password:uid followed by #.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "cxw/userinfo.txt").exists());
        File file = new File(game.getFilesDir(), "cxw/userinfo.txt");
        assertEquals("player1:secret1:" + AppConfig.uid + "#", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }
}
