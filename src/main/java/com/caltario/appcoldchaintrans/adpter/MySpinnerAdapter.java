/*
 * Adapter over a fixed String array that shows each item as two lines: the item itself and the
 * text unitMap holds for it. The position serves as both index and id, and getItem returns the
 * item string.
 */
package com.caltario.appcoldchaintrans.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Map;

/**
 * Spinner adapter showing each item's text with the unit name that the map gives for it.
 */
public class MySpinnerAdapter extends BaseAdapter {

    private Context context;
    private Map<String, String> unitMap;
    /**
     * Sets the row count and order; unitMap only supplies each row's second line.
     */
    private String[] items;

    public MySpinnerAdapter(Context context, Map<String, String> unitMap, String[] items) {
        this.context = context;
        this.unitMap = unitMap;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused and only a null one is inflated. Both lines are set on
            // every call, so recycled rows keep no old text. An item with no map entry gets null,
            // which TextView shows as empty.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(items[position]);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(unitMap.get(items[position]));
        return convertView;
    }
}
