/*
 * Lists task rows, one map per row, in the receive_item layout, each with an action button and a
 * cancel button. getView fills the row text, then switches the row between a not-received look and
 * a received look based on IS_RECEIVE. Each click calls receiveFragment.itemListener on the
 * hosting MenuActivity with the row position and an action code. The constructor's context must
 * therefore be a MenuActivity, or the cast in onClick throws.
 */
package com.caltario.appcoldchaintrans.adpter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caltario.appcoldchaintrans.MenuActivity;
import com.caltario.appcoldchaintrans.R;

import java.util.List;
import java.util.Map;

public class ReceiveAdpter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> list;

    public ReceiveAdpter(List<Map<String, Object>> list, Context context) {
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
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.receive_item, null);

                holder.TRANS_CODE = (TextView) convertView.findViewById(R.id.TRANS_CODEV_txt_nam);
                holder.CAR_NO = (TextView) convertView.findViewById(R.id.CAR_NO_txt_nam);
                holder.ARR_DISTINCT = (TextView) convertView.findViewById(R.id.ARR_DISTINCT_txt_nam);
                holder.MARK_TIME = (TextView) convertView.findViewById(R.id.MARK_TIME_txt_nam);
                holder.START_TIME = (TextView) convertView.findViewById(R.id.START_TIME_txt_nam);
                holder.tv_RECEIVE = (TextView) convertView.findViewById(R.id.tv_RECEIVE);
                holder.tv_backout = (TextView) convertView.findViewById(R.id.tv_backout);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.ARR_DISTINCT.setText("目的地：" + String.valueOf(this.list.get(position).get("ARR_DISTINCT")));
            holder.TRANS_CODE.setText(String.valueOf(this.list.get(position).get("TRANS_CODE")));
            holder.CAR_NO.setText(String.valueOf(this.list.get(position).get("CAR_NO")));
            holder.MARK_TIME.setText("配送日期：" + String.valueOf(this.list.get(position).get("MARK_TIME")));
            // START_TIME is blanked before the branch so a recycled row never keeps another row's
            // receive time. It is filled again only for a received row with a non-null
            // RECEIVE_TIME.
            holder.START_TIME.setText("");
            //已接收：显示接收时间、启运和撤销按钮
            if ("1".equals(String.valueOf(this.list.get(position).get("IS_RECEIVE")))) {
                // A received row with no RECEIVE_TIME keeps START_TIME blank and keeps the
                // visibility left from the view's last use.
                if (this.list.get(position).get("RECEIVE_TIME") != null) {
                    holder.START_TIME.setVisibility(View.VISIBLE);
                    holder.START_TIME.setText("接收时间：" + this.list.get(position).get("RECEIVE_TIME").toString());
                }
                holder.tv_RECEIVE.setBackgroundResource(R.drawable.task_strat);
                holder.tv_RECEIVE.setText("点击启运");
                holder.tv_backout.setVisibility(View.VISIBLE);
            } else {
                holder.tv_backout.setVisibility(View.GONE);
                holder.START_TIME.setVisibility(View.GONE);
                holder.tv_RECEIVE.setBackgroundResource(R.drawable.task_nor);
                holder.tv_RECEIVE.setText("接收任务");
            }
            // The listeners are set again on every bind so that the captured position matches the
            // row now shown, not the row the recycled view last held. The code is read from the
            // button's own text, so it follows the label set above: "接收任务" gives 0 and "点击启运"
            // gives 1.
            holder.tv_RECEIVE.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //0接收任务，1启运
                    ((MenuActivity) ReceiveAdpter.this.context).receiveFragment.itemListener(position, ((TextView) v).getText().equals("接收任务")?0:1);
                }
            });
            // The cancel button always reports 2, and it is visible only on received rows.
            holder.tv_backout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //2撤销
                    ((MenuActivity) ReceiveAdpter.this.context).receiveFragment.itemListener(position, 2);
                }
            });

        } catch (Exception e) {
            // Binding errors are only logged, and the view is returned as far as it was bound.
            // Exceptions thrown later inside onClick fall outside this try.
            Log.d("caltario", "错误内容：" + e.getMessage());
        }


        return convertView;
    }

    /**
     * Caches a row's views; tv_RECEIVE and tv_backout also carry the click listeners that getView
     * sets.
     */
    public final class ViewHolder {
        public TextView TRANS_CODE;
        public TextView CAR_NO;
        public TextView ARR_DISTINCT;
        public TextView MARK_TIME;
        public TextView START_TIME;
        public TextView tv_RECEIVE;
        public TextView tv_backout;

    }
}
