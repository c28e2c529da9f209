/*
 * Shows rows of four map fields, GDS_NAME, PRODUCE_NAME, QTY and BATNMB, in the ymxx_item layout.
 * getView inflates a row and looks up its text views only when no recycled view is given, and
 * keeps them in a ViewHolder as the view's tag. It then writes the String.valueOf text of each
 * field.
 */
package com.caltario.appcoldchaintrans.adpter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltario.appcoldchaintrans.R;

import java.util.List;
import java.util.Map;

public class YmxxAdpter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> list;

    public YmxxAdpter(List<Map<String, Object>> list, Context context) {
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
            // A recycled view already carries its holder from setTag, so only fresh rows pay for
            // inflation and findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.ymxx_item, null);

                holder.GDS_NAME_txt = (TextView) convertView.findViewById(R.id.GDS_NAME_txt);
                holder.PRODUCE_NAME_txt = (TextView) convertView.findViewById(R.id.PRODUCE_NAME_txt);
                holder.qry_txt = (TextView) convertView.findViewById(R.id.qry_txt);
                holder.BATNMB_txt = (TextView) convertView.findViewById(R.id.BATNMB_txt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A missing or null key shows as "null". A number shows in Java's default text form,
            // so an Integer 5 shows as 5 and a Double 2.5 as 2.5.
            holder.GDS_NAME_txt.setText(String.valueOf(this.list.get(position).get("GDS_NAME")));
            holder.PRODUCE_NAME_txt.setText( String.valueOf(this.list.get(position).get("PRODUCE_NAME")));
            holder.qry_txt.setText( String.valueOf(this.list.get(position).get("QTY")));
            holder.BATNMB_txt.setText( String.valueOf(this.list.get(position).get("BATNMB")));

        } catch (Exception e) {
            // Errors are only logged, and the returned view keeps the fields set before the
            // failure.
            Log.d("caltario", "错误内容：" + e.getMessage());

        }


        return convertView;
    }

    /**
     * Holds the four text views of one row view across its reuses.
     */
    public final class ViewHolder  {
        public TextView GDS_NAME_txt;
        public TextView PRODUCE_NAME_txt;
        public TextView qry_txt;
        public TextView BATNMB_txt;

    }
}
