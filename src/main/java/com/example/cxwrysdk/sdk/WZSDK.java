/*
 * Builds the platform's HTTP calls. Each start method packs its arguments into name/value pairs
 * and passes them to request. request turns them into an ordered map and starts an ApiAsyncTask at
 * once, and the task parses the reply into the given model class and delivers it to the listener.
 * The returned task is already running, so callers need not start it.
 */
package com.example.cxwrysdk.sdk;

import android.content.Context;

import com.example.cxwrysdk.http.ApiAsyncTask;
import com.example.cxwrysdk.http.ApiRequestListener;
import com.example.cxwrysdk.model.LoginMessage;
import com.example.cxwrysdk.model.Msg;

import java.util.LinkedHashMap;

/**
 * The platform's requests. Each one starts at once and returns its task.
 */
public class WZSDK {
    /**
     * Created lazily by get() without locking; it holds no other state.
     */
    private static WZSDK sdk;

    public static WZSDK get() {
        if (sdk == null) {
            sdk = new WZSDK();
        }
        return sdk;
    }

    public ApiAsyncTask startInit(Context context, int appId, String appKey, String agent, ApiRequestListener listener) {
        // The context argument is unused in every start method, and appId is sent as its decimal
        // text.
        return request("init", Msg.class, listener, "appid", appId + "", "appkey", appKey, "agent", agent);
    }

    public ApiAsyncTask startLogin(Context context, int appId, String appKey, String agent, String username,
                                   String password, ApiRequestListener listener) {
        return request("login", LoginMessage.class, listener, "appid", appId + "", "appkey", appKey, "agent", agent,
                "username", username, "password", password);
    }

    public ApiAsyncTask startRequestSMS(Context context, int appId, String appKey, String verId, String phone,
                                        String type, ApiRequestListener listener) {
        // verId goes out under the name "agent", the same name startInit uses for its agent.
        return request("sms", Msg.class, listener, "appid", appId + "", "appkey", appKey, "agent", verId,
                "phone", phone, "type", type);
    }

    public ApiAsyncTask startRegister(Context context, int appId, String appKey, String verId, String username,
                                      String password, String verifycode, String extra, ApiRequestListener listener) {
        // verifycode is sent as "code", and the reply is parsed as a LoginMessage, as for login.
        return request("register", LoginMessage.class, listener, "appid", appId + "", "appkey", appKey, "agent", verId,
                "username", username, "password", password, "code", verifycode, "extra", extra);
    }

    public ApiAsyncTask startRoleinfo(Context context, int appId, String appKey, String agent, String uid,
                                      String serverId, String serverName, String roleId, String roleName,
                                      String roleLevel, ApiRequestListener listener) {
        return request("role", Msg.class, listener, "appid", appId + "", "appkey", appKey, "agent", agent,
                "uid", uid, "serverid", serverId, "servername", serverName, "roleid", roleId,
                "rolename", roleName, "rolelevel", roleLevel);
    }

    /**
     * Posts the name/value pairs to baseUrl + path; the reply is parsed into model.
     */
    public ApiAsyncTask request(String path, Class<?> model, ApiRequestListener listener, String... pairs) {
        // LinkedHashMap keeps the pairs in the given order. A repeated name takes the later value
        // but keeps its first position.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The i + 1 < length test drops a trailing name without a value. For example, five strings
        // give two pairs and the fifth string is ignored.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        ApiAsyncTask task = new ApiAsyncTask(path, params, model, listener);
        // The task starts before it is returned, so the listener is reached whether or not the
        // caller keeps the task.
        task.execute();
        return task;
    }
}
