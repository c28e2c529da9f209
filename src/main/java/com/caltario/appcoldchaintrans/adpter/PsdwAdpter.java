/*
 * Shows one row per map in the psdw_item layout, with the UNIT_SIMNAME text and an IF_ARR marker.
 * It highlights the single row whose index equals cur_pos. The caller sets that index through
 * setCur_pos, and getView compares it with each position as the row is drawn. cur_pos starts at
 * -1, which matches no position, so at first no row is highlighted.
 */
package com.caltario.appcoldchaintrans.adpter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltario.appcoldchaintrans.R;

import java.util.List;
import java.util.Map;

public class PsdwAdpter extends BaseAdapter {

    private int cur_pos = -1;
    private Context context;
    private List<Map<String, Object>> list;

    public PsdwAdpter(List<Map<String, Object>> list, Context context) {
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
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(this.context).inflate(R.layout.psdw_item, null);
                holder.psdw_layout = (FrameLayout) convertView.findViewById(R.id.psdw_layout);
                holder.psdwjc_txt_nam = (TextView) convertView.findViewById(R.id.psdwjc_txt_nam);
                holder.IF_ARR_img = (ImageView) convertView.findViewById(R.id.IF_ARR_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // These values use toString directly, so a missing or null UNIT_SIMNAME or IF_ARR
            // throws a NullPointerException. The catch below logs it, and the row stays partly
            // bound.
            holder.psdwjc_txt_nam.setText(this.list.get(position).get("UNIT_SIMNAME").toString());
            // An IF_ARR of "1" shows the icon with its normal drawable; any other value hides it.
            if ("1".equals(this.list.get(position).get("IF_ARR").toString())) {
                holder.IF_ARR_img.setVisibility(View.VISIBLE);
                holder.IF_ARR_img.setBackgroundResource(R.drawable.finish_state_nor);
            } else {
                holder.IF_ARR_img.setVisibility(View.GONE);
            }

            //高亮当前选中项
            holder.psdwjc_txt_nam.setTextColor(context.getResources().getColor(R.color.share_text));
            // The text color was reset just above so that a recycled row that was once selected
            // loses the highlight color. The selected row gets the selected background and, when
            // IF_ARR is "1", the pressed icon. Every other row gets the place_no_choice background
            // whatever IF_ARR holds.
            if (cur_pos == position) {
                holder.psdw_layout.setBackground(context.getResources().getDrawable(R.drawable.place_selected));
                holder.psdwjc_txt_nam.setTextColor(context.getResources().getColor(R.color.status_text));
                if ("1".equals(this.list.get(position).get("IF_ARR").toString())) {
                    holder.IF_ARR_img.setBackgroundResource(R.drawable.finish_state_press);
                }
            } else if ("1".equals(this.list.get(position).get("IF_ARR").toString())) {
                holder.psdw_layout.setBackground(context.getResources().getDrawable(R.drawable.place_no_choice));
            } else {
                holder.psdw_layout.setBackground(context.getResources().getDrawable(R.drawable.place_no_choice));
            }

        } catch (Exception e) {
            // Failures are only logged, and the view is returned as far as it was bound.
            Log.d("caltario", "错误内容：" + e.getMessage());

        }


        return convertView;
    }


    public final class ViewHolder {
        public TextView psdwjc_txt_nam;
        public FrameLayout psdw_layout;

        public ImageView IF_ARR_img;

    }

    public int getCur_pos() {
        return cur_pos;
    }

    /**
     * Changes only the stored index; a row shows the change the next time getView runs for it.
     */
    public void setCur_pos(int cur_pos) {
        this.cur_pos = cur_pos;
    }
}
