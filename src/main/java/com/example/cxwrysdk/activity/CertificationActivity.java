/*
 * Collects a real name and an ID number and submits them, with AppConfig.appId and appKey, through
 * a new CertificationRequest. The back image and the submit button both route to onClick, which
 * acts only on the bt_commit id. Empty input shows a toast and sends nothing. onBackPressed is
 * overridden empty, so the system back key does not leave this screen.
 */
package com.example.cxwrysdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.sdk.CertificationRequest;

public class CertificationActivity extends CXWBaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private EditText etName;
    private EditText etId;
    private Button tvCommit;
    private String mStrName;
    private String mStrId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppConfig.resourceId(this,"activity_certification","layout"));
        initView();
    }

    private void initView() {
        ivBack = findViewById(AppConfig.resourceId(CertificationActivity.this, "cxw_backiv", "id"));
        etName = findViewById(AppConfig.resourceId(CertificationActivity.this, "et_name", "id"));
        etId = findViewById(AppConfig.resourceId(CertificationActivity.this, "et_id", "id"));
        tvCommit = findViewById(AppConfig.resourceId(CertificationActivity.this, "bt_commit", "id"));
        ivBack.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The id is looked up by name on each click and has to match the name used in initView.
        if (view.getId()== AppConfig.resourceId(CertificationActivity.this,"bt_commit","id")){
            mStrName = etName.getText().toString().trim();
            mStrId = etId.getText().toString().trim();
            if(TextUtils.isEmpty(mStrName)||TextUtils.isEmpty(mStrId)){
                Toast.makeText(this,"请输入姓名和身份证号码！",Toast.LENGTH_SHORT).show();
                return;
            }
            // A new CertificationRequest is created for each submit, and what follows the request
            // is handled there.
            CertificationRequest authent=new CertificationRequest(CertificationActivity.this);
            authent.goCertification(AppConfig.appId,AppConfig.appKey,mStrName,mStrId);
        }
    }
    @Override
    public void onBackPressed() {
        //禁止回退键
    }
}
