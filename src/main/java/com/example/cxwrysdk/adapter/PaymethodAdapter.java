/*
 * Adapter that turns a list of PayData into grid cells showing each method's name; the item id is
 * simply the position.
 */
package com.example.cxwrysdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.cxwrysdk.config.AppConfig;
import com.example.cxwrysdk.model.PayData;

import java.util.List;

/**
 * The payment methods of the grid, each showing its name.
 */
public class PaymethodAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Held as given, not copied; getCount and getView read it on every call.
     */
    private final List<PayData> mList;

    public PaymethodAdapter(Context context, List<PayData> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is; a new one is inflated from cxw_payitem, whose root
        // must be a TextView for this cast to hold.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(mContext)
                .inflate(AppConfig.resourceId(mContext, "cxw_payitem", "layout"), parent, false));
        view.setText(mList.get(position).getPayname());
        return view;
    }
}
