/*
 * Login and registration reply: it reads the uid and username from the data object and carries the
 * typed password so it can be saved.
 */
package com.example.cxwrysdk.model;

import org.json.JSONObject;

/**
 * The reply to a login or a registration: the account's uid and user name.
 */
public class LoginMessage extends Msg {
    /** The password that was typed; the server does not send it back. */
    private String password = "";

    public LoginMessage(JSONObject json) {
        super(json);
    }

    public String getUid() {
        // optString gives "" when the reply has no uid.
        return getData().optString("uid");
    }

    public String getUserName() {
        return getData().optString("username");
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
