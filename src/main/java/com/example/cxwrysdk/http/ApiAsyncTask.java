/*
 * Performs one request to the platform: doInBackground form-encodes the parameters, POSTs them to
 * baseUrl + path and builds the given model from the JSON reply, then onPostExecute routes the
 * result to the listener on the main thread. A reply that cannot be turned into the model reaches
 * onSuccess as null, which is why listeners check for null.
 */
package com.example.cxwrysdk.http;

import android.os.AsyncTask;

import com.example.cxwrysdk.config.AppConfig;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One form POST to the platform off the main thread. The JSON reply is handed to the model's
 * (JSONObject) constructor and the model reaches the listener on the main thread; an HTTP error
 * or an unreachable server reaches onError.
 */
public class ApiAsyncTask extends AsyncTask<Void, Void, Object> {
    private final String path;
    private final Map<String, String> params;
    /**
     * The model must have a public constructor taking a JSONObject, since getConstructor finds
     * only public ones.
     */
    private final Class<?> model;
    private final ApiRequestListener listener;

    public ApiAsyncTask(String path, Map<String, String> params, Class<?> model, ApiRequestListener listener) {
        this.path = path;
        this.params = params;
        this.model = model;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Void... voids) {
        try {
            StringBuilder form = new StringBuilder();
            // Keys are sent as they are and only values are encoded, with a null value sent as
            // empty; for example, appid=1001 and uid=null give "appid=1001&uid=" in the map's
            // iteration order.
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.append(form.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(AppConfig.baseUrl + path).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 comes back as an Integer, so onPostExecute sends it to
            // onError.
            if (conn.getResponseCode() != 200) {
                return conn.getResponseCode();
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            try {
                return model.getConstructor(JSONObject.class).newInstance(new JSONObject(body.toString("UTF-8")));
            } catch (Exception e) {
                // 无法解析的回复
                return null;
            }
        } catch (Exception e) {
            // 0 marks a failure before any status was read: no connection, a timeout or an I/O
            // error.
            return 0;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // Results are told apart by type alone, so a model class must never be Integer.
        if (result instanceof Integer) {
            listener.onError((Integer) result);
        } else {
            listener.onSuccess(result);
        }
    }
}
