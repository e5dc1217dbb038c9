/*
 * Registers a new account either by phone, with an SMS code and a password, or by user name and
 * password, switching between the two forms by view visibility. Asking for a code calls WZSDK and
 * starts a background thread that posts message 666 to myHandler about once a second while flag is
 * true. myHandler counts down on the code button and stops the loop after 60 seconds. Both network
 * calls report through sendData to handler. A successful registration first stores the name and
 * password in AppConfig.tempMap and saves the reply, then message 4 sets the AppConfig flags,
 * closes the screen and reports a register event.
 */
package com.example.cxwrysdk.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.http.ApiAsyncTask;
import com.example.cxwrysdk.http.ApiRequestListener;
import com.example.cxwrysdk.model.LoginMessage;
import com.example.cxwrysdk.model.Msg;
import com.example.cxwrysdk.sdk.WZSDK;
import com.example.cxwrysdk.utils.Utils;
import com.example.fusionsdk.jrtt.JRTTSdk;

/**
 * Description: 注册页面
 */

public class CXWRegisterActivity extends CXWBaseActivity implements View.OnClickListener {
    private ImageView mIgvback, mIgvuserback, mIvregister;//返回按钮,密码显示切换
    private LinearLayout mLlphoneregister, mLluserregister;//手机号注册,普通注册
    private TextView mTviphoneregister, mTvuserregister;//普通注册
    private EditText mEduser, mEdpassword, mEdtiphone, mEdtcode, mEdpassword2;//用户名,密码,手机号,验证码,密码
    private Button mButcode, mBtphoneregister, mBtuserregisterbt;//获取验证码,注册

    private ApiAsyncTask mCodeTask, mRegisterTask;//获取验证码,用户注册
    private String user, password, code, password2, phone;
    /**
     * Agent value from Utils.getAgent, sent as ver_id with both the SMS request and the register
     * request.
     */
    private String ver_id;
    /**
     * Keeps the countdown thread looping; myHandler clears it when the count reaches 60, and a new
     * code request sets it again.
     */
    private boolean flag = true;
    /**
     * Seconds already shown in the current countdown, from 0 to 60; only myHandler changes it.
     */
    private int elapsed = 0;


    // handle获取验证码
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 666) {// 如果handler收到的标记码是666，表示随着时间增长要做一些改变
                // Example: the first tick shows 发送60秒 and sets elapsed to 1, the sixtieth tick
                // shows 发送1秒, and the sixty-first finds 60 - 60 == 0 and restores the button.
                if (60 - elapsed == 0) {
                    mButcode.setClickable(true);//button可以被点击，可以重新发送验证码
                    flag = false;// 停止这个线程
                    mButcode.setTextColor(getResources().getColor(AppConfig.resourceId(CXWRegisterActivity.this, "cxwfont_white", "color")));
                    mButcode.setText("获取验证码");
                    // Reset for the next countdown, whose first tick shows "发送60秒" again.
                    elapsed = 0;// 清零
                } else {
                    mButcode.setText("发送" + (60 - elapsed) + "秒");
                    elapsed++;// 每过1秒时间增长1秒
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.resourceId(CXWRegisterActivity.this, "cxwphoneregister", "layout"));
        initView();

    }

    private void initView() {
        //返回按钮
        mIgvback = findViewById(AppConfig.resourceId(CXWRegisterActivity.this, "cxw_iphoneback", "id"));
        mIgvuserback = findViewById(AppConfig.resourceId(CXWRegisterActivity.this, "cxw_userback", "id"));
        mTvuserregister = findViewById(AppConfig.resourceId(CXWRegisterActivity.this, "cxw_userregistertv", "id"));
        mLlphoneregister = findViewById(AppConfig.resourceId(CXWRegisterActivity.this, "cxw_phoneregisterl", "id"));
        mLluserregister = findViewById(AppConfig.resourceId(CXWRegisterActivity.this, "cxw_userregisterl", "id"));
        mTviphoneregister = findViewById(AppConfig.resourceId(CXWRegisterActivity.this, "cxw_iphoneregister", "id"));
        mEduser = findViewById(AppConfig.resourceId(CXWRegisterActivity.this, "cxw_edit_user", "id"));
        mEdpassword = findViewById(AppConfig.resourceId(CXWRegisterActivity.this, "cxw_edit_password", "id"));
        mIvregister = findViewById(AppConfig.resourceId(CXWRegisterActivity.this, "register_image", "id"));
        // The eye icon toggles only mEdpassword in the user-name form: becoming unselected shows
        // the text, becoming selected masks it.
        mIvregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIvregister.isSelected()) {
                    mIvregister.setSelected(false);
                    mEdpassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mIvregister.setSelected(true);
                    mEdpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

            }
        });

        mEdtiphone = findViewById(AppConfig.resourceId(CXWRegisterActivity.this, "cxw_edit_iphone", "id"));
        mButcode = findViewById(AppConfig.resourceId(CXWRegisterActivity.this, "cxw_codebt", "id"));
        mButcode.setOnClickListener(this);
        mIgvback.setOnClickListener(this);
        mIgvuserback.setOnClickListener(this);
        mTvuserregister.setOnClickListener(this);
        mTviphoneregister.setOnClickListener(this);
        ver_id = Utils.getAgent(CXWRegisterActivity.this);

        mBtphoneregister = findViewById(AppConfig.resourceId(CXWRegisterActivity.this, "cxw_phoneregister", "id"));
        mBtphoneregister.setOnClickListener(this);

        mEdtcode = findViewById(AppConfig.resourceId(CXWRegisterActivity.this, "cxw_edit_cord", "id"));


        mBtuserregisterbt = findViewById(AppConfig.resourceId(CXWRegisterActivity.this, "cxw_userregisterbt", "id"));
        mBtuserregisterbt.setOnClickListener(this);
        mEdpassword2 = findViewById(AppConfig.resourceId(CXWRegisterActivity.this, "cxw_edit_password2", "id"));
    }

    @Override
    public void onClick(View v) {
        // Each branch compares the clicked view id with an id looked up by name, so the names here
        // must match the ones used in initView.
        if (v.getId() == AppConfig.resourceId(CXWRegisterActivity.this, "cxw_iphoneback", "id")) {
            finish();
        } else if (v.getId() == AppConfig.resourceId(CXWRegisterActivity.this, "cxw_userback", "id")) {
            finish();
        } else if (v.getId() == AppConfig.resourceId(CXWRegisterActivity.this, "cxw_userregistertv", "id")) {
            // Both forms share one screen and only one layout is visible at a time.
            mLlphoneregister.setVisibility(View.GONE);
            mLluserregister.setVisibility(View.VISIBLE);
        } else if (v.getId() == AppConfig.resourceId(CXWRegisterActivity.this, "cxw_iphoneregister", "id")) {
            mLlphoneregister.setVisibility(View.VISIBLE);
            mLluserregister.setVisibility(View.GONE);
        } else if (v.getId() == AppConfig.resourceId(CXWRegisterActivity.this, "cxw_codebt", "id")) {//验证码
            phone = mEdtiphone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {

                Toast.makeText(CXWRegisterActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
            } else {
                getCode(phone);//获取验证码
                // flag must be set before the thread starts, because the previous countdown left
                // it false and the loop would otherwise exit at once.
                flag = true;
                // 点击之后按钮就不可以用了，如果不处于不可被点击状态，则一直会接收click事件，
                // 并且每次都开启一个线程
                mButcode.setClickable(false);
                mButcode.setText("发送60秒");
                // The thread only posts messages; every button change happens in myHandler on the
                // main thread.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // 如果线程标记为真
                        while (flag) {
                            myHandler.sendEmptyMessage(666);// 向handler发送标记
                            try {
                                Thread.sleep(900);// 睡眠900ms 也就是1s（本身操作也耗费时间） 后continue（）到while
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }

        } else if (v.getId() == AppConfig.resourceId(CXWRegisterActivity.this, "cxw_phoneregister", "id")) {


            phone = mEdtiphone.getText().toString().trim();
            code = mEdtcode.getText().toString().trim();
            password2 = mEdpassword2.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {

                Toast.makeText(CXWRegisterActivity.this, "请输入手机号", Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(code)) {

                Toast.makeText(CXWRegisterActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(password2)) {

                Toast.makeText(CXWRegisterActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
            } else {
                // Phone registration sends the phone number as the user name, together with the
                // SMS code.
                getRegister(phone, password2, code, "");
            }


        } else if (v.getId() == AppConfig.resourceId(CXWRegisterActivity.this, "cxw_userregisterbt", "id")) {


            user = mEduser.getText().toString().trim();
            Log.d("3333333333", user + "");
            password = mEdpassword.getText().toString().trim();
            if (TextUtils.isEmpty(user)) {

                Toast.makeText(CXWRegisterActivity.this, "请输入账号", Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(password)) {

                Toast.makeText(CXWRegisterActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
            } else {
                // User-name registration sends an empty verification code.
                getRegister(user, password, "", "");
            }

        }
    }


    //获取验证码
    public void getCode(String phone) {

        // A successful reply is posted as message 3, and a failed or null reply or a network
        // error as 20 with text.
        mCodeTask = WZSDK.get().startRequestSMS(CXWRegisterActivity.this, AppConfig.appId, AppConfig.appKey, ver_id, phone, "1", new ApiRequestListener() {
            @Override
            public void onSuccess(Object arg0) {
                if (arg0 != null) {
                    Msg userMessage = (Msg) arg0;
                    if (userMessage.getResult() == true) {
                        sendData(3, arg0, handler);
                    } else {
                        sendData(20, userMessage.getMsg(), handler);

                    }
                } else {
                    sendData(20, "网络连接失败，请检查您的网络连接!", handler);
                }
            }

            @Override
            public void onError(int arg0) {
                sendData(20, "网络连接失败，请检查您的网络连接!" + arg0, handler);
            }
        });
    }


    //注册,username是用户名,password是密码,verifycode是验证码
    public void getRegister(final String username, final String password, final String verifycode, String str) {

        // The listener posts message 4 with the LoginMessage on success, or 20 with text when the
        // reply is null, rejected or the request fails.
        mRegisterTask = WZSDK.get().startRegister(CXWRegisterActivity.this, AppConfig.appId, AppConfig.appKey, ver_id, username, password, verifycode, str, new ApiRequestListener() {
            @Override
            public void onSuccess(Object arg0) {


                if (arg0 != null) {
                    LoginMessage userMessage = (LoginMessage) arg0;
                    if (userMessage.getResult() == true) {
                        // The account name and password go into AppConfig.tempMap before message 4
                        // is sent, so they are in place by the time the screen closes.
                        AppConfig.tempMap.put("user", username);


                        String pass=password;
                        // pass falls back to the verification code only when the password is
                        // empty; both forms here require a password, so the typed one is kept.
                        if(TextUtils.isEmpty(password)){
                            pass=verifycode;
                        }

                        // The reply is also saved through Utils.saveSeferencegameuser before the
                        // success message is sent.
                        Utils.saveSeferencegameuser(CXWRegisterActivity.this, userMessage);
                        AppConfig.tempMap.put("password", pass);


                        sendData(4, arg0, handler);
                    } else {
                        sendData(20, userMessage.getMsg(), handler);
                    }
                } else {
                    sendData(20, "网络连接失败，请检查您的网络连接!", handler);
                }

            }

            @Override
            public void onError(int arg0) {
                sendData(20, "网络连接失败，请检查您的网络连接!" + arg0, handler);
            }
        });

    }

    /**
     * Handles the results of both network calls on the main thread: 3 and 20 only show text, while
     * 4 ends the screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 3://短信成功
                    Msg userMessage = (Msg) msg.obj;
                    showMsg(userMessage.getMsg());

                    break;
                case 20://短信失败,注册失败
                    String str = (String) msg.obj;
                    showMsg(str);
                    break;

                case 4://注册成功
                    LoginMessage loginMessage = (LoginMessage) msg.obj;
                    showMsg(loginMessage.getMsg());
                    AppConfig.isShow = true;
                    AppConfig.isFirst = true;
                    finish();

                    // finish() only schedules the close, so the register event is still reported
                    // here.
                    JRTTSdk.getInstance().uploadRegisterEvent();
                    break;
            }
        }


    };


}
