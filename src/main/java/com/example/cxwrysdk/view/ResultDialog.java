/*
 * Displays a payment result text in a themed dialog, with a close button that reports back to the
 * caller.
 */
package com.example.cxwrysdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.cxwrysdk.config.AppConfig;

/**
 * Shows a payment result; its button sends "close" to the listener.
 */
public class ResultDialog extends Dialog {

    public ResultDialog(Context context, int theme, String text, final ResultListener listener) {
        super(context, theme);
        // The layout and ids are looked up by name through AppConfig.resourceId. setContentView
        // comes first so that the text and button views exist.
        setContentView(AppConfig.resourceId(context, "cxw_resultdialog", "layout"));
        ((TextView) findViewById(AppConfig.resourceId(context, "cxw_result_text", "id"))).setText(text);
        findViewById(AppConfig.resourceId(context, "cxw_result_close", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the fixed string "close" is passed. Dismissing the dialog is left to the
                // listener.
                listener.onClick("close");
            }
        });
    }

    public interface ResultListener {
        void onClick(String command);
    }
}
