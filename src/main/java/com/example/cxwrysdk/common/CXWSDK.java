/*
 * Static entry point the host game calls for init, login, payment, role reporting, certification
 * and exit, with all state in shared static fields. login and payment launch SDK activities and
 * keep the caller's listener; results come back as messages to the static handler, which picks a
 * listener by msg.what. exit shows a dialog whose exit button passes that handler to
 * Loginout.ExitLoginout. setExtData sends role data through WZSDK and, on success, fires analytics
 * events for known scenes. Most lifecycle hooks only log; onResume and onPause also show or hide
 * the float and forward to JRTTSdk.
 */
package com.example.cxwrysdk.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.example.cxwrysdk.activity.CXWLoginActivity;
import com.example.cxwrysdk.activity.CXWPaymentActivity;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.http.ApiAsyncTask;
import com.example.cxwrysdk.http.ApiRequestListener;
import com.example.cxwrysdk.model.PaymentInfo;
import com.example.cxwrysdk.push.PushService;
import com.example.cxwrysdk.sdk.InitData;
import com.example.cxwrysdk.sdk.IsCertificationRequest;
import com.example.cxwrysdk.sdk.Loginout;
import com.example.cxwrysdk.sdk.WZSDK;
import com.example.cxwrysdk.utils.IndulgeUtil;
import com.example.cxwrysdk.utils.Seference;
import com.example.cxwrysdk.utils.UserInfo;
import com.example.cxwrysdk.utils.Utils;
import com.example.cxwrysdk.view.Exitdialog;
import com.example.fusionsdk.hio.HIOSdk;
import com.example.fusionsdk.jrtt.JRTTSdk;
import com.reyun.tracking.sdk.Tracking;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class CXWSDK {
    /**
     * Only login sets this; the handler's exit and logout cases pass it to IndulgeUtil, so they
     * see null if login was never called.
     */
    public static Context mContext;
    /**
     * Receives logout results (message 0x03); set by the game through setUserListener.
     */
    public static UserApiListenerInfo userlistenerinfo;
    /**
     * Holds the task from the latest role report; each setExtData call replaces it.
     */
    private static ApiAsyncTask RoleinfoTask;
    private static ExitListener mExitListener;                              //退出渠道接口对象
    /**
     * Shared by login and payment, so whichever was called last receives both login and payment
     * results.
     */
    public static ApiListenerInfo apiListenerInfo;                          //回调接口对象（支付  登陆）
    /**
     * Replaced on each exit call; the click listener dismisses whatever dialog this holds at click
     * time.
     */
    private static Exitdialog exitdialog;
    public static boolean isShow = true;

    public static boolean iswelcom = true;
    public static Timer timer;

    public static String reuyunchannelid = "";//热云渠道ID
    public static String reyunappkey = "";//热云APPKEY

    /**
     * The no-argument constructor binds to the Looper of the thread that first loads this class,
     * so callbacks run there.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any exception, including one from a listener that was never set, is caught and
            // dropped; limit-time saving that ran before the failing call still stands.
            try {
                switch (msg.what) {
                    // Login (0x02) and payment (0x01) both forward msg.obj unchanged to the same
                    // success callback.
                    case 0x02://登录
                        apiListenerInfo.onSuccess(msg.obj);
                        break;
                    case 0x01://支付
                        apiListenerInfo.onSuccess(msg.obj);
                        break;
                    // Normal exit (11) and forced exit (0x14, i.e. 20) act the same: save the
                    // limit time, tell the exit listener, then report logout to JRTTSdk.
                    case 11://退出
                        IndulgeUtil.getInstance().saveCurrentLimitTimeToLocal(mContext);
                        mExitListener.ExitSuccess("exit");
                        //上报退出
                        JRTTSdk.getInstance().onLogoutSuccess();
                        break;
                    // Logout goes to the user listener instead of the exit listener, after the
                    // limit time is saved.
                    case 0x03:
                        IndulgeUtil.getInstance().saveCurrentLimitTimeToLocal(mContext);
                        userlistenerinfo.onLogout(msg.obj);

                        JRTTSdk.getInstance().onLogoutSuccess();

                        break;
                    //强制退出
                    case 0x14:
                        IndulgeUtil.getInstance().saveCurrentLimitTimeToLocal(mContext);
                        mExitListener.ExitSuccess("exit");
                        JRTTSdk.getInstance().onLogoutSuccess();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {

            }

        }

    };

    /**
     * @Description 初始化方法,在 Activity 的 OnCreate 中调用
     */
    public static void initInterface(Context mContext, int appid,
                                     String appKey, InitListener initlistener) {

        // The context must be an Activity; the cast and the Tracking setup sit outside the try, so
        // a wrong context or a failing Tracking call reaches the caller.
        Activity activity = (Activity) mContext;
        Application app = activity.getApplication();
        Log.i("kk", "打印getApplication：" + app);
        Tracking.setDebugMode(true);
        reyunappkey = Utils.getreyunappkey(mContext);
        reuyunchannelid = Utils.getreuyunchannelid(mContext);
        Tracking.initWithKeyAndChannelId(app, reyunappkey, reuyunchannelid);
        Log.e("kk", reyunappkey);
        Log.e("kk", reuyunchannelid);
        try {
            // Credentials are stored in AppConfig before InitData is built, since later requests
            // read them from there; failures from here on are only printed.
            AppConfig.appId = appid;
            AppConfig.appKey = appKey;
            String agent = Utils.getAgent(mContext);
            new InitData(mContext, agent, true, initlistener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description 登录接口
     */
    public static void login(Activity mContext, int appid, String appKey, ApiListenerInfo apiListenerInfo) {
        try {
            // Both the context and the listener are stored before the login activity starts, so
            // results posted to the handler can reach them.
            CXWSDK.mContext = mContext;
            AppConfig.appId = appid;
            AppConfig.appKey = appKey;

            Intent intent = new Intent(mContext, CXWLoginActivity.class);
            CXWSDK.apiListenerInfo = apiListenerInfo;
            mContext.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * @Description 支付接口
     */
    public static void payment(Activity mContext, PaymentInfo paymentInfo, ApiListenerInfo apiListenerInfo) {
        try {
            AppConfig.appId = paymentInfo.getAppid();
            AppConfig.appKey = paymentInfo.getAppKey();
            // The agent is reset, and when it then reads back empty it is filled from
            // Utils.getAgent, so the caller's own agent value is not used.
            paymentInfo.setAgent("");
            if ("".equals(paymentInfo.getAgent())) {
                paymentInfo.setAgent(Utils.getAgent(mContext));
            }

            Intent intent = new Intent(mContext, CXWPaymentActivity.class);
            Bundle bundle = new Bundle();
            // The payment details travel to CXWPaymentActivity as a Parcelable under the key
            // "cxw_pay_info".
            bundle.putParcelable("cxw_pay_info", paymentInfo);
            intent.putExtras(bundle);
            CXWSDK.apiListenerInfo = apiListenerInfo;
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @Description 生命周期的方法,在 父Activity 中调用
     */
    public static void onCreate(Activity activity) {
        Log.i("kk", "onCreate");
    }

    /**
     * @Description 生命周期的方法, 父Activity 调用
     */
    public static void onStop(Activity activity) {
        Log.i("kk", "onstop");
    }

    /**
     * @Description 生命周期的方法, 父Activity 调用
     */
    public static void onDestroy(Activity activity) {
        Log.i("kk", "onDestroy");
    }

    /**
     * @Description 生命周期的方法,在 父Activity 调用	 activity程序切换到后台的时候需要隐藏弹窗 ，这里需重新显示
     */
    public static void onResume(Activity mContext) {
        Log.i("kk", "onResume");
        Log.i("88888888888", "悬浮窗是否显示：" + AppConfig.isShow);
        // Uses AppConfig.isShow, not this class's isShow field, to decide whether the float is
        // shown again.
        if (AppConfig.isShow) {
            PushService.showFloat();
        }
        JRTTSdk.getInstance().onResume(mContext);
    }

    /**
     * @Description 生命周期的方法,在 父Activity 调用 activity程序切换到后台的时候需要隐藏弹窗
     */
    public static void onPause(Activity mContext) {
        Log.i("kk", "onPause");
        // Hidden on every pause no matter the flag; onResume shows it again only when
        // AppConfig.isShow is true.
        PushService.hideFloat();
        JRTTSdk.getInstance().onPause(mContext);
    }

    /**
     * @Description 生命周期的方法, 父Activity 调用
     */
    public static void onStart(Activity activity) {
        Log.i("kk", "onStart");
    }

    /**
     * @Description 生命周期的方法, 父Activity 调用
     */
    public static void onRestart(Activity activity) {
        Log.i("kk", "onRestart");
    }

    /**
     * @Description 生命周期的方法, 父Activity 调用
     */
    public static void onNewIntent(Intent newIntent) {
        Log.i("kk", "onNewIntent");
    }

    /**
     * @Description 生命周期的方法, 父Activity 调用
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i("kk", "onActivityResult");
    }

    /**
     * @Description 注册配置用户登录,注销监听 游戏方主动完成
     */
    public static void setUserListener(UserApiListenerInfo listenerInfo) {
        CXWSDK.userlistenerinfo = listenerInfo;
    }


    /**
     * @Description 用于保存用户信息的接口,不建议使用此接口
     */
    public static void saveUserToSd(Context mContext) {
        String user = "";
        List<HashMap<String, String>> userinfo;
        Seference seference = new Seference(mContext);
        UserInfo ui = new UserInfo(mContext);
        userinfo = seference.getContentList();
        // A null list saves nothing; an empty list still saves an empty string.
        if (userinfo == null) {
            return;
        }
        for (int i = 0; i < userinfo.size(); i++) {

            // Each entry becomes account:password:uid followed by '#', e.g. two entries give
            // "a1:p1:u1#a2:p2:u2#".
            user += userinfo.get(i).get("account") + ":" + userinfo.get(i).get("password") + ":" + userinfo.get(i).get("uid") + "#";
        }
        ui.saveUserInfo("", "", "", user);
    }

    /**
     * @Description 	调用方法接口 在进入游戏区和区间时间切换时调用，或者角色等级达到一个值 如果服务器和角色名字在程序中获取是需要在此方法后面调用，若未获取就等以下参数都获取到后同时调用
     * @param @param sceneId      场景 如 :创建角色：createRole 角色升级：levelUp；例如进入游戏上报进入游戏：createRole  角色升级上报levelUp
     * @param @param roleId       角色id（如果玩家有多个角色用来区分）
     * @param @param roleName     角色名称（策划起的名字）
     * @param @param roleLevel    角色等级
     * @param @param serverId     服务器  id/名称
     * @param @param serverName   备 注（随意填写玩家不可见）
     * @param @param balance      剩余金额（记录玩家的剩余元宝数）
     * @param partyNameZhu      帮派名称
     * @param partyCreateTime   帮派创建时间   14位:  2014-08-29 05:50:30，
     * @param partyLevel 	        帮派等级    不是帮派成员传0
     * @return void    返回类型
     */
    public static void setExtData(Context mContext, String sceneId,
                                  String roleId, String roleName, String roleLevel, String serverId,
                                  String serverName, String balance, String partyNameZhu,
                                  String vip, String partyCreateTime, String partyLevel) {
        // Only sceneId, the role fields and the server fields are used after this; the logged line
        // leaves out partyNameZhu and vip.
        getRoleinfo(mContext, sceneId, roleId, roleName, roleLevel,
                serverId, serverName, balance, partyNameZhu, vip, partyCreateTime, partyLevel);
        Log.i("kk", "额外信息场景" + sceneId + "角色id" + roleId + "角色名" + roleName
                + "角色等级" + roleLevel + "服务器id" + serverId + "服务器名"
                + serverName + "游戏币余额" + balance + "帮派partyName创建时间"
                + partyCreateTime + "升级时间" + partyLevel);
    }

    /**
     * @Description 请在 Application 的 OnCreate 中调用
     */
    public static void applicationInit(Context context) {
        Log.i("kk", "applicationInit");

    }

    /**
     * @Description 退出渠道接口
     */
    public static void exit(final Activity activity, ExitListener exitlistener) {
        Log.i("kk", "---exit--");
        mExitListener = exitlistener;
        // Button ids are looked up by resource name each time a view is clicked, so the layout
        // must define dialog_exit and dialog_cancel, and clicks on any other view do nothing.
        exitdialog = new Exitdialog(activity, AppConfig.resourceId(activity, "cxw_MyDialog", "style"), new Exitdialog.Exitdialoglistener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == AppConfig.resourceId(activity, "dialog_exit", "id")) {
                    // The exit result arrives later as a message to the handler, which calls the
                    // ExitListener stored above.
                    Loginout.ExitLoginout(activity, handler);
                    exitdialog.dismiss();
                } else if (v.getId() == AppConfig.resourceId(activity, "dialog_cancel", "id")) {
                    exitlistener.fail("fail");
                    exitdialog.dismiss();
                }
            }
        });
        exitdialog.show();
    }

    private static void getRoleinfo(Context mContext, String sceneId, String roleId, String roleName, String roleLevel, String serverId,
                                    String serverName, String balance, String partyNameZhu, String vip, String partyCreateTime, String partyLevel) {
        try {

            String agent = Utils.getAgent(mContext);
            // Sends the current AppConfig.uid with the role; any exception while starting the
            // request is dropped, and no events are reported then.
            RoleinfoTask = WZSDK.get().startRoleinfo(mContext, AppConfig.appId, AppConfig.appKey, agent, AppConfig.uid, serverId, serverName, roleId, roleName, roleLevel, new ApiRequestListener() {

                @Override
                public void onSuccess(Object obj) {
                    // Events fire only after the server call succeeds: createRole reports to both
                    // JRTTSdk and HIOSdk, levelUp only to JRTTSdk, and any other scene reports
                    // nothing. For levelUp, roleLevel must be a decimal integer string such as
                    // "12".
                    if (sceneId.equals("createRole")) {
                        //上报创建角色
                        JRTTSdk.getInstance().uploadCreateGameRoleEvent(roleId);
                        HIOSdk.getInstance().reportCreateRole(AppConfig.uid, serverId);
                    } else if (sceneId.equals("levelUp")) {
                        //上报角色升级
                        JRTTSdk.getInstance().uploadUpdateLevelEvent(Integer.parseInt(roleLevel));
                    }
                }

                @Override
                public void onError(int error) {
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * @Description 实名认证
     */
    public static void isCertification(Context activity) {
        IsCertificationRequest ic = new IsCertificationRequest(activity);
        // Sends the credentials currently held in AppConfig, so it reflects whatever
        // initInterface, login or payment last stored.
        ic.isCertification(AppConfig.appId, AppConfig.appKey);
    }


}
