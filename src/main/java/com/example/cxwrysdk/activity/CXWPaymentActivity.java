/*
 * Shows a payment screen for one order and hands each step to the shared PayRequest instance,
 * which posts its results back to this activity's handler. onCreate reads the order from the
 * intent, builds the views around an empty method list, then asks for the payment configuration.
 * Message 6 fills the method grid, amount and contact fields, and message 7 closes the screen.
 * Tapping a method sends a pay request, and message 8 carries the URL that opens CXWpayWebActivity
 * with request code 10. That page's result shows a dialog and reports the purchase to two
 * analytics SDKs.
 */
package com.example.cxwrysdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cxwrysdk.adapter.PaymethodAdapter;
import com.example.cxwrysdk.common.CXWSDK;
import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.http.ApiAsyncTask;
import com.example.cxwrysdk.model.PayConfig;
import com.example.cxwrysdk.model.PayData;
import com.example.cxwrysdk.model.PayMsg;
import com.example.cxwrysdk.model.PaymentInfo;
import com.example.cxwrysdk.sdk.PayRequest;
import com.example.cxwrysdk.view.ResultDialog;
import com.example.fusionsdk.hio.HIOSdk;
import com.example.fusionsdk.jrtt.JRTTSdk;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * description: 支付页面
 */
public class CXWPaymentActivity extends CXWBaseActivity {

    private TextView mcxwusername, mcxwmoney, mcxwpingtai, mcxwqq, mcxwphone;
    private ImageView mcxwback;
    /**
     * Order fields copied from the PaymentInfo extra; the whole set is handed to handleData again
     * before every PayRequest call.
     */
    public String appKey = "", agent = "", serverId = "", billNo = "",
            amount = "", extraInfo = "", subject = "", uid = "", isTest = "", oritation = "", pt = "",
            gudinjine = "";
    public PaymentInfo payInfo;
    private ApiAsyncTask mcxwinittask, mcxwpaytask;
    private GridView mcxwcardgrid;
    private List<PayData> mcxwpaydataList;
    private PaymethodAdapter mcxwPaymethodAdapter;
    private ResultDialog mcxwresultdialog;

    /**
     * Holds the display name of the chosen method, not its channel code, and is sent with the
     * purchase event after the web page returns.
     */
    private String paychar;

    /**
     * Gate for turnToActivity: false while a web payment page is open and set back to true in
     * onActivityResult, so a second message 8 cannot open another page on top.
     */
    private Boolean ispay = true;
    private String rolename;
    private String level;
    private String gameuid;
    private String roleid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.resourceId(CXWPaymentActivity.this, "cxwpay", "layout"));
        // initData must run before initView, which builds the adapter on the list created there,
        // and requestHttp runs last so its handler messages find the views ready.
        initData();
        initView();
        requestHttp();
    }

    private void initView() {
        mcxwback = findViewById(AppConfig.resourceId(CXWPaymentActivity.this, "cxw_backiv", "id"));
        mcxwusername = findViewById(AppConfig.resourceId(CXWPaymentActivity.this, "cxw_usernametv", "id"));
        mcxwmoney = findViewById(AppConfig.resourceId(CXWPaymentActivity.this, "cxw_moneytv", "id"));
        mcxwpingtai = findViewById(AppConfig.resourceId(CXWPaymentActivity.this, "cxw_pingtaitv", "id"));
        mcxwqq = findViewById(AppConfig.resourceId(CXWPaymentActivity.this, "cxw_qqtv", "id"));
        mcxwphone = findViewById(AppConfig.resourceId(CXWPaymentActivity.this, "cxw_iphoentv", "id"));
        mcxwcardgrid = findViewById(AppConfig.resourceId(CXWPaymentActivity.this, "cxw_cardgrid", "id"));

        // The grid starts with the empty list from initData; initConfigData later swaps in a new
        // adapter holding the server's list.
        mcxwPaymethodAdapter = new PaymethodAdapter(CXWPaymentActivity.this, mcxwpaydataList);
        mcxwcardgrid.setAdapter(mcxwPaymethodAdapter);
        mcxwcardgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PayData payData = mcxwpaydataList.get(position);

                paychar = payData.getPayname();
                // The channel code decides the pay type: "platform" is sent as "2" and any other
                // code as "5", with the code itself passed as paychar.
                if (payData.getPaychar().equals("platform")) {
                    requestpayHttp("2", payData.getPaychar() + "");
                } else {
                    requestpayHttp("5", payData.getPaychar() + "");
                }
            }
        });

        mcxwback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack("close");
                finish();
            }
        });

    }

    public void initData() {
        if (getIntent() != null) {
            payInfo = getIntent().getParcelableExtra("cxw_pay_info");
            appId = payInfo.getAppid();
            appKey = payInfo.getAppKey();
            agent = payInfo.getAgent();
            serverId = payInfo.getServerid();
            billNo = payInfo.getBillno();
            amount = payInfo.getAmount();
            extraInfo = payInfo.getExtrainfo();
            subject = payInfo.getSubject();

            uid = payInfo.getUid();
            pt = "0";
            if (uid == null || uid.equals("")) {
                uid = AppConfig.uid;
            }
            isTest = payInfo.getIstest();

            rolename = payInfo.getRolename();
            level = payInfo.getRolelevel();
            roleid = payInfo.getRoleid();
            mcxwpaydataList = new ArrayList<PayData>();

        }
    }


    /**
     * 初始化
     */
    private void requestHttp() {

        // handleData stores this order with pay type "1" and an empty channel before initRequest
        // runs; the answer comes back on handler as message 6 or 7.
        PayRequest.get().handleData(CXWPaymentActivity.this, appId, appKey, agent, billNo, uid, amount, "1", "", serverId,
                extraInfo, subject, isTest,rolename,level, gameuid, roleid,"",handler);
        PayRequest.get().initRequest(mcxwinittask);
    }

    public void initConfigData(final PayConfig data) {
        // Any exception in these steps is caught and ignored, so the views after the failing step
        // keep their previous text.
        try {

            // The field must be replaced as well as the adapter, because the grid click listener
            // reads mcxwpaydataList by position and has to match what the grid shows.
            mcxwpaydataList = data.getPaylist();


            mcxwPaymethodAdapter = new PaymethodAdapter(CXWPaymentActivity.this, mcxwpaydataList);
            mcxwPaymethodAdapter.notifyDataSetChanged();
            mcxwcardgrid.setAdapter(mcxwPaymethodAdapter);


            // amount may have a decimal part: "6" with rate 10 shows 60, and "6.50" shows 65.
            mcxwmoney.setText(new BigDecimal(amount).multiply(new BigDecimal(data.getRate())).stripTrailingZeros().toPlainString());
            mcxwpingtai.setText(data.getMoney() + "");
            mcxwqq.setText(AppConfig.initMap.get("qq") + "");
            mcxwphone.setText(AppConfig.initMap.get("phone"));





            // The shown user name falls back to the uid when no user name is stored.
            String user=AppConfig.userName;
            if (user==null||user.equals("")){
                user=AppConfig.uid;
            }

            mcxwusername.setText(user+"");
        } catch (Exception e) {
        }
    }

    //在浏览器充值
    private void requestpayHttp(String paytype, String paychar) {
        PayRequest.get().handleData(CXWPaymentActivity.this, appId, appKey, agent, billNo, uid, amount, paytype, paychar, serverId,
                extraInfo, subject, isTest,rolename,level, gameuid, roleid,"",handler);
        // The reply arrives on handler as message 8 with the pay URL, or as 9 or 18 with text for
        // the result dialog.
        PayRequest.get().CenterToPayRequest(mcxwpaytask);

    }

    public void turnToActivity(int what, String url) {
        if (ispay) {
            Intent intent = new Intent();
            intent.putExtra("url", url);
            intent.putExtra("type", what);
            intent.setClass(CXWPaymentActivity.this, CXWpayWebActivity.class);
            // The request code is also sent as the type extra; only code 10 is handled in
            // onActivityResult.
            startActivityForResult(intent, what);
            ispay = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without result data nothing is reported and ispay is not reset.
        if (data == null) {
            return;
        }

        if (requestCode == 10) {
            ispay = true;
            String result = data.getStringExtra("result");
            showResult(result);

            boolean isPaySuccess = data.getBooleanExtra("is_pay_success", false);
            // The amount goes to the purchase event as a whole number: "6.50" becomes 6.5 and then
            // 6 through intValue.
            JRTTSdk.getInstance().uploadPurchaseEvent("充值",payInfo.getSubject(),payInfo.getBillno(),1,paychar,isPaySuccess,Double.valueOf(payInfo.getAmount()).intValue());
            if (isPaySuccess) {
                // The success report goes only to HIOSdk, and only when the web page set
                // is_pay_success.
                HIOSdk.getInstance().reportPaySucceeded(AppConfig.uid,payInfo.getAmount(),payInfo.getBillno());
            }

        }

    }

    //提示dialog
    public void showResult(String result) {
        // Only the first call builds and shows the dialog; while it exists, later calls change
        // nothing, so any later result text is not shown.
        if (mcxwresultdialog == null) {
            mcxwresultdialog = new ResultDialog(CXWPaymentActivity.this, getResources().getIdentifier("cxw_MyDialog", "style", getPackageName()), result, new ResultDialog.ResultListener() {
                @Override
                public void onClick(String command) {
                    if (command.equals("close")) {
                        mcxwresultdialog.dismiss();
                        callBack("close");
                        finish();
                    }

                }
            });
            mcxwresultdialog.setCancelable(false);

            mcxwresultdialog.show();
        }
    }

    /**
     * Posts the text as message 2 to the SDK-wide CXWSDK.handler; this screen only ever sends
     * "close".
     */
    public void callBack(String str) {
        Message msg = new Message();
        msg.obj = str;
        msg.what = 2;
        CXWSDK.handler.sendMessage(msg);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The close notice goes out before the default back handling, which then closes the
            // activity as usual.
            callBack("close");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Created on the main thread, so the PayRequest results posted here can update views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6://初始化成功
                    PayConfig data = (PayConfig) msg.obj;
                    initConfigData(data);
                    break;
                case 7://初始化失败
                    String str = (String) msg.obj;
                    showMsg(str);
                    finish();
                    break;

                case 8://webview成功
                    // The committed-order event is reported before turnToActivity, even when ispay
                    // keeps the page from opening.
                    JRTTSdk.getInstance().uploadCommitOrder();
                    PayMsg userMessage = (PayMsg) msg.obj;
                    String paymsg = userMessage.getPayUrl();
                    turnToActivity(10, paymsg);

                    break;

                case 9:
                    String shownettr = (String) msg.obj;
                    showResult(shownettr);
                    break;
                case 18:
                    PayMsg loginMessage = (PayMsg) msg.obj;
                    showResult(loginMessage.getMsg());
                    break;

            }

        }
    };


}
