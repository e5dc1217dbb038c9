/*
 * Writes the saved accounts as one text file and replaces its whole contents on each call.
 */
package com.example.cxwrysdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes accounts to cxw/userinfo.txt in the app's private storage, each as "account:password:uid#".
 */
public class UserInfo {
    private final Context context;

    public UserInfo(Context context) {
        this.context = context;
    }

    /**
     * Writes the given account, when there is one, followed by users (records already joined).
     */
    public void saveUserInfo(String account, String password, String uid, String users) {
        // With an empty or null account, only users is written. For example, ("a", "p", "1",
        // "b:q:2#") gives "a:p:1#b:q:2#". A null users adds the text "null".
        String text = (TextUtils.isEmpty(account) ? "" : account + ":" + password + ":" + uid + "#") + users;
        try {
            File dir = new File(context.getFilesDir(), "cxw");
            dir.mkdirs();
            // Opened without append, so the file holds only this text afterwards. Any failure is
            // printed and dropped.
            FileOutputStream out = new FileOutputStream(new File(dir, "userinfo.txt"));
            out.write(text.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
