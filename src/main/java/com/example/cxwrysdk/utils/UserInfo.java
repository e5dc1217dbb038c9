package com.example.cxwrysdk.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes accounts to cxw/userinfo.txt on external storage, each as "account:password:uid#".
 */
public class UserInfo {

    /**
     * Writes the given account, when there is one, followed by users (records already joined).
     */
    public void saveUserInfo(String account, String password, String uid, String users) {
        String text = (TextUtils.isEmpty(account) ? "" : account + ":" + password + ":" + uid + "#") + users;
        try {
            File dir = new File(Environment.getExternalStorageDirectory(), "cxw");
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, "userinfo.txt"));
            out.write(text.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
