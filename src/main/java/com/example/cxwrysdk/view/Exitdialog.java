/*
 * A themed exit dialog whose layout and button ids are looked up by name through
 * AppConfig.resourceId. It passes each click on unchanged, so the listener decides what each
 * button does.
 */
package com.example.cxwrysdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.example.cxwrysdk.config.AppConfig;

/**
 * The exit dialog; both buttons, dialog_exit and dialog_cancel, go to the listener.
 */
public class Exitdialog extends Dialog implements View.OnClickListener {
    private final Exitdialoglistener listener;

    public Exitdialog(Context context, int theme, Exitdialoglistener listener) {
        super(context, theme);
        this.listener = listener;
        // The content view must be set before findViewById, or the buttons are not found.
        setContentView(AppConfig.resourceId(context, "cxw_exitdialog", "layout"));
        findViewById(AppConfig.resourceId(context, "dialog_exit", "id")).setOnClickListener(this);
        findViewById(AppConfig.resourceId(context, "dialog_cancel", "id")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener tells the buttons apart by the clicked View's id. The dialog never
        // dismisses itself.
        listener.onClick(v);
    }

    public interface Exitdialoglistener {
        void onClick(View v);
    }
}
