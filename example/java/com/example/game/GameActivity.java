/*
 * Drives the SDK from a game screen: onCreate starts initialization and registers a logout
 * listener, public methods start login, payment, role reports, the real-name check and exit, and
 * every lifecycle callback is forwarded to CXWSDK. Each SDK callback only prints what it receives,
 * except the exit confirmation, which also sets exited.
 */
package com.example.game;

import android.app.Activity;
import android.os.Bundle;

import com.example.cxwrysdk.common.CXWSDK;
import com.example.cxwrysdk.common.ExitListener;
import com.example.cxwrysdk.common.InitListener;
import com.example.cxwrysdk.model.LoginMessage;
import com.example.cxwrysdk.model.PaymentInfo;

/**
 * A game's Activity: what a game does with CXWSDK, printing what the SDK hands back.
 */
public class GameActivity extends Activity {
    /**
     * Every SDK call here sends the same id and key: init, login and each order.
     */
    public static final int APP_ID = 1001;
    public static final String APP_KEY = "demo_app_key";
    /** Set once the SDK has confirmed the exit. */
    public boolean exited;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CXWSDK.initInterface(this, APP_ID, APP_KEY, new InitListener() {
            @Override
            public void Success(String msg) {
                System.out.println("game: init succeeded: " + msg);
            }

            @Override
            public void fail(String msg) {
                System.out.println("game: init failed: " + msg);
            }
        });
        CXWSDK.setUserListener(obj -> System.out.println("game: logged out: " + obj));
        CXWSDK.onCreate(this);
    }

    public void login() {
        // The callback casts its argument to LoginMessage, so it relies on login delivering one,
        // as ApiListenerInfo states; any other type would throw ClassCastException.
        CXWSDK.login(this, APP_ID, APP_KEY, obj -> System.out.println("game: logged in as "
                + ((LoginMessage) obj).getUserName() + ", uid " + ((LoginMessage) obj).getUid()));
    }

    public void pay(String billno, String amount) {
        // Fields left unset (agent, uid, the role fields, extrainfo, istest) go out as
        // PaymentInfo's empty-string defaults.
        PaymentInfo info = new PaymentInfo();
        info.setAppid(APP_ID);
        info.setAppKey(APP_KEY);
        info.setBillno(billno);
        info.setAmount(amount);
        info.setSubject("60 gems");
        info.setServerid("s1");
        CXWSDK.payment(this, info, obj -> System.out.println("game: payment page says " + obj));
    }

    public void reportRole(String scene, String level) {
        // scene is passed through as given, for example "createRole" from GameExample; the other
        // values are fixed.
        CXWSDK.setExtData(this, scene, "role1", "Hero", level, "s1", "Server 1", "0", "", "0", "", "0");
    }

    public void certify() {
        CXWSDK.isCertification(this);
    }

    public void exit() {
        CXWSDK.exit(this, new ExitListener() {
            @Override
            public void ExitSuccess(String msg) {
                System.out.println("game: exit confirmed: " + msg);
                // GameExample's waitFor polls this flag to know that the confirm button of the
                // exit dialog went through.
                exited = true;
            }

            @Override
            public void fail(String msg) {
                System.out.println("game: exit cancelled: " + msg);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        CXWSDK.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CXWSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        // On the way down the SDK is told before the framework's own callback; on the way up, in
        // onStart and onResume, it is told after.
        CXWSDK.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        CXWSDK.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        CXWSDK.onDestroy(this);
        super.onDestroy();
    }
}
