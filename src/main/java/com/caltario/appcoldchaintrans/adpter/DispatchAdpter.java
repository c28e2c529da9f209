/*
 * Shows dispatch rows, each a map from field name to value, in a list using the dispatch_item
 * layout. getView inflates a row only when no recycled view is passed in, and keeps its child
 * views in a ViewHolder stored as the view's tag. It then writes each labelled field and the
 * receive marker from the map at that position. The adapter holds the caller's list itself, so the
 * list's size and contents at each call decide the result.
 */
package com.caltario.appcoldchaintrans.adpter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltario.appcoldchaintrans.R;

import java.util.List;
import java.util.Map;

/**
 * List adapter for dispatch rows; each row is a map keyed by upper-case field names, and a key
 * that is missing or null shows as "null".
 */
public class DispatchAdpter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> list;

    public DispatchAdpter(List<Map<String, Object>> list, Context context) {
        this.list = list;
        this.context = context;

    }

    @Override
    public int getCount() {
        return this.list.size();

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder = null;
            // Inflation and the findViewById lookups happen only for a fresh row; a recycled view
            // brings back the holder that setTag put on it earlier.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.dispatch_item, null);
                holder.TRANS_CODE = (TextView) convertView.findViewById(R.id.TRANS_CODEV_txt_nam);
                holder.DRIVER_NAME = (TextView) convertView.findViewById(R.id.DRIVER_NAME_txt_nam);
                holder.CAR_NO = (TextView) convertView.findViewById(R.id.CAR_NO_txt_nam);
                holder.ARR_DISTINCT = (TextView) convertView.findViewById(R.id.ARR_DISTINCT_txt_nam);
                holder.MARK_TIME = (TextView) convertView.findViewById(R.id.MARK_TIME_txt_nam);
                holder.RECEIVE_TIME = (TextView) convertView.findViewById(R.id.RECEIVE_TIME_txt_nam);
                holder.IS_RECEIVE = (ImageView) convertView.findViewById(R.id.IS_RECEIVE_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.TRANS_CODE.setText("单号：" + String.valueOf(this.list.get(position).get("TRANS_CODE")));
            holder.DRIVER_NAME.setText("驾驶员：" + String.valueOf(this.list.get(position).get("DRIVER_NAME")));
            holder.CAR_NO.setText("车牌号：" + String.valueOf(this.list.get(position).get("CAR_NO")));
            // Destinations of 20 or more characters are cut to their first 17 plus three dots, so
            // the shown value never passes 20 characters. A 25-character value shows as 17
            // characters and "...", while a 19-character one shows whole.
            if (String.valueOf(this.list.get(position).get("ARR_DISTINCT")).length() < 20) {
                holder.ARR_DISTINCT.setText("目的地：" + String.valueOf(this.list.get(position).get("ARR_DISTINCT")));
            } else {
                holder.ARR_DISTINCT.setText("目的地：" + String.valueOf(this.list.get(position).get("ARR_DISTINCT")).substring(0, 17) + "...");
            }
            holder.MARK_TIME.setText("下单日期：" + String.valueOf(this.list.get(position).get("MARK_TIME")));
            holder.RECEIVE_TIME.setText("接收日期：" + String.valueOf(this.list.get(position).get("RECEIVE_TIME")));
            // String.valueOf lets both the string "1" and an Integer 1 count as received. The else
            // branch hides the icon again because a recycled row may still show it from an earlier
            // position.
            if ("1".equals(String.valueOf(list.get(position).get("IS_RECEIVE")))) {
                holder.IS_RECEIVE.setVisibility(View.VISIBLE);
            } else {
                holder.IS_RECEIVE.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            // Any exception while binding is only logged, and the row view is still returned with
            // the fields set before the failure.
            Log.d("caltario", "错误内容：" + e.getMessage());
        }
        return convertView;
    }

    /**
     * Holds a row's child views so each reuse of that view skips the lookups; only getView fills
     * and reads it.
     */
    public final class ViewHolder {
        public TextView TRANS_CODE;
        public TextView DRIVER_NAME;
        public TextView CAR_NO;
        public TextView ARR_DISTINCT;
        public TextView MARK_TIME;
        public TextView RECEIVE_TIME;
        public ImageView IS_RECEIVE;

    }
}
