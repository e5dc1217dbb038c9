// Stand-in for the game-analytics SDK's event helper: each event is logged and kept in EVENTS.
package com.bytedance.applog;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GameReportHelper {
    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    public static class Event {
        public final String name;
        public final List<Object> values;
        public final String userId; // AppLog's user id when the event came

        Event(String name, Object[] values) {
            this.name = name;
            this.values = Arrays.asList(values);
            this.userId = AppLog.sUserId;
        }

        @Override
        public String toString() {
            return name + " " + values + " user=" + userId;
        }
    }

    /**
     * Events only go to EVENTS and the log in this stub; the real helper sends them to the
     * analytics service.
     */
    private static void add(String name, Object... values) {
        Event e = new Event(name, values);
        EVENTS.add(e);
        Log.i("GameReportHelper", e.toString());
    }

    public static void onEventRegister(String method, boolean success) {
        add("register", method, success);
    }

    public static void onEventCheckOut(String type, String name, String id, int num, boolean virtualCurrency,
                                       String currency, String coinType, boolean success, int amount) {
        add("checkout", type, name, id, num, virtualCurrency, currency, coinType, success, amount);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        add("purchase", type, name, id, num, channel, currency, success, amount);
    }

    public static void onEventLogin(String method, boolean success) {
        add("login", method, success);
    }

    public static void onEventCreateGameRole(String roleId) {
        add("create_gamerole", roleId);
    }

    public static void onEventUpdateLevel(int level) {
        add("update_level", level);
    }
}
