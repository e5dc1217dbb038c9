/*
 * Adds "[remote]" and logs through Logger, so setEnable controls it too.
 */
package com.velretia.sdk.base.utils;

/** 日志上传相关的打印 */
public class RemoteLogger {
    public static void info(String msg) {
        Logger.info("[remote] " + msg);
    }

    public static void error(String msg) {
        Logger.error("[remote] " + msg);
    }
}
