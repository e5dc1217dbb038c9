// Stand-in for the MSA OAID device service (JLibrary entry + OAID lookup); a random per-install id.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JLibrary {
    private static boolean sReady;

    public interface IdListener {
        void onOaid(String oaid);
    }

    public static void InitEntry(Context context) {
        sReady = true;
    }

    /** 0: listener got the id; -1: refused, InitEntry was not called (listener not called) */
    public static int getOaid(Context context, IdListener listener) {
        if (!sReady) return -1;
        SharedPreferences sp = context.getSharedPreferences("msa_oaid", Context.MODE_PRIVATE);
        String id = sp.getString("oaid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("oaid", id).apply();
        }
        listener.onOaid(id);
        return 0;
    }
}
