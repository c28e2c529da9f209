/*
 * Shows rows of dispatch fields, one map per row, in the dispatched_item layout. getView inflates
 * a row only when none is recycled and caches the child views in a ViewHolder kept as the view's
 * tag. It then copies five fields from the map at that position into them as bare values, with no
 * label prefix.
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

public class DispatchedAdpter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> list;

    public DispatchedAdpter(List<Map<String, Object>> list, Context context) {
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
            // Only a fresh row is inflated and searched with findViewById; a recycled one hands
            // back its holder through getTag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.dispatched_item, null);

                holder.TRANS_CODE = (TextView) convertView.findViewById(R.id.TRANS_CODEV_txt_nam);
                holder.DRIVER_NAME = (TextView) convertView.findViewById(R.id.DRIVER_NAME_txt_nam);
                holder.CAR_NO = (TextView) convertView.findViewById(R.id.CAR_NO_txt_nam);
                holder.ARR_DISTINCT = (TextView) convertView.findViewById(R.id.ARR_DISTINCT_txt_nam);
                holder.MARK_TIME = (TextView) convertView.findViewById(R.id.MARK_TIME_txt_nam);
                holder.RECEIVE_TIME = (TextView) convertView.findViewById(R.id.RECEIVE_TIME_txt_nam);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // String.valueOf turns a missing or null key into the text "null" instead of throwing,
            // so one incomplete row does not stop binding part way.
            holder.TRANS_CODE.setText(String.valueOf(this.list.get(position).get("TRANS_CODE")));
            holder.CAR_NO.setText( String.valueOf(this.list.get(position).get("CAR_NO")));
            holder.ARR_DISTINCT.setText( String.valueOf(this.list.get(position).get("ARR_DISTINCT")));
            holder.MARK_TIME.setText( String.valueOf(this.list.get(position).get("MARK_TIME")));
            holder.RECEIVE_TIME.setText( String.valueOf(this.list.get(position).get("RECEIVE_TIME")));

        } catch (Exception e) {
            // Exceptions are only logged, so a failing row still returns its view with the fields
            // set before the failure.
            Log.d("caltario", "错误内容：" + e.getMessage());

        }


        return convertView;
    }

    /**
     * Caches a row's child views between reuses of the same view.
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
