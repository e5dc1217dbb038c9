/*
 * Base for the SDK's screen tests. Before each test it starts a fresh PlatformServer, points
 * AppConfig at it, resets the static login and play-time state, and builds a plain Activity that
 * plays the game. Helpers then act as a user would: open builds the activity that was started
 * last, view, type and click find widgets by resource name, and waitFor pumps the main looper
 * until a condition holds.
 */
package com.example.cxwrysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.cxwrysdk.activity.CXWLoginActivity;
import com.example.cxwrysdk.activity.CXWRegisterActivity;
import com.example.cxwrysdk.common.CXWSDK;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.utils.IndulgeUtil;
import com.example.stubs.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Starts the platform stand-in, points the SDK at it and drives the SDK's screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected PlatformServer platform;
    protected ActivityController<Activity> gameController;
    protected Activity game;
    /** What the game's listeners were handed. */
    protected final List<Object> heard = new CopyOnWriteArrayList<>();

    @Before
    public void startPlatform() throws Exception {
        platform = new PlatformServer();
        AppConfig.baseUrl = platform.url();
        // These fields are static, so values left by an earlier test would otherwise carry over.
        AppConfig.uid = "";
        AppConfig.isShow = false;
        AppConfig.isAdult = -1;
        AppConfig.isLogout = true;
        IndulgeUtil.getInstance().saveCurrentLimitTimeToLocal(RuntimeEnvironment.getApplication());
        // setup takes the activity through create, start and resume.
        gameController = Robolectric.buildActivity(Activity.class).setup();
        game = gameController.get();
    }

    @After
    public void stopPlatform() {
        platform.stop();
    }

    /** Runs the main looper until done holds, for 10 s at most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s; each round runs what has been posted to the main
        // looper, such as callbacks from network threads.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Creates the activity that from started last, which must be of the given type. */
    public static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started activity can be opened only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    public static View view(Activity activity, String id) {
        // Widgets are looked up by resource name through AppConfig.resourceId, with the resource
        // type id.
        return activity.findViewById(AppConfig.resourceId(activity, id, "id"));
    }

    public static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    public static void click(Activity activity, String id) {
        view(activity, id).performClick();
    }

    /** What the game does to log in. */
    protected void login(Activity game) {
        CXWSDK.login(game, 1001, "key", heard::add);
    }

    /** Logs in, registering the user by name on the register screen first. */
    public CXWLoginActivity registerAndLogin(Activity game, String user, String password) throws Exception {
        login(game);
        ActivityController<CXWLoginActivity> login = open(game, CXWLoginActivity.class);
        click(login.get(), "cxw_registertv");
        CXWRegisterActivity register = open(login.pause().get(), CXWRegisterActivity.class).get();
        // Switches to registering by user name before the name fields are filled.
        click(register, "cxw_userregistertv");
        type(register, "cxw_edit_user", user);
        type(register, "cxw_edit_password", password);
        click(register, "cxw_userregisterbt");
        // The register screen finishing means the account was created; the resumed login screen
        // finishing means the login went through.
        waitFor(register::isFinishing);
        login.resume();
        waitFor(login.get()::isFinishing);
        return login.get();
    }
}
