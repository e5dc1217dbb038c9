/*
 * Feeds readable text to the log, indenting by two spaces per level. Array text and null fall into
 * the unchanged branch.
 */
package com.velretia.sdk.base.utils;

import org.json.JSONObject;

public class LogFormatter {
    /** JSON格式化输出，不是JSON就原样返回 */
    public static String format(String text) {
        try {
            return new JSONObject(text).toString(2);
        } catch (Exception e) {
            return text;
        }
    }
}
