/*
 * Shows the full detail of one dispatch task: six labelled fields, plus the goods of all its units
 * merged into one list. It also prints the whole task unit by unit. Loading reuses
 * DisPatchFragment.loadTransInfo in a background MyTask, whose onPostExecute copies the task and
 * units and flattens every unit's GOODS into ymxxlist. INFO_KEYS, INFO_NAMES and tv_infos are
 * parallel arrays indexed together by showInfo and print, so they must keep the same length and
 * order.
 */
package com.caltario.appcoldchaintrans;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltario.appcoldchaintrans.adpter.YmxxAdpter;
import com.caltario.appcoldchaintrans.util.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DisPatchInfoFragment extends Fragment {
	/** 详情字段及其显示前缀 */
	private static final String[] INFO_KEYS = { "TRANS_CODE", "DRIVER_NAME", "CAR_NO",
			"ARR_DISTINCT", "MARK_TIME", "RECEIVE_TIME" };
	/**
	 * INFO_NAMES[i] labels INFO_KEYS[i]; for example, index 2 pairs CAR_NO with its label.
	 */
	private static final String[] INFO_NAMES = { "单号：", "驾驶员：", "车牌号：", "目的地：",
			"下单日期：", "接收日期：" };

	private Toast toast;

	private MyApplication myApplication;

	private Map<String, Object> transInfo = new HashMap<String, Object>();
	/**
	 * No list view shows this list. It is kept so print can group goods under each unit.
	 */
	private List<Map<String, Object>> psdwlist = new ArrayList<Map<String, Object>>();
	/**
	 * Goods of all units, in unit order.
	 */
	private List<Map<String, Object>> ymxxlist = new ArrayList<Map<String, Object>>();
	private YmxxAdpter ymxxAdpter;
	private TextView[] tv_infos;

	private View view;

	public static DisPatchInfoFragment newInstance() {
		return new DisPatchInfoFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApplication = (MyApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (view == null) {
			view = inflater.inflate(R.layout.fragment_dispatch_info, container, false);
		}

		initView();

		return view;
	}

	private void initView() {

		toast = new Toast(getActivity().getApplicationContext());

		// The order must match INFO_KEYS, because showInfo writes tv_infos[i] from INFO_KEYS[i].
		tv_infos = new TextView[] {
				(TextView) view.findViewById(R.id.tv_trans_code),
				(TextView) view.findViewById(R.id.tv_driver_name),
				(TextView) view.findViewById(R.id.tv_car_no),
				(TextView) view.findViewById(R.id.tv_arr_distinct),
				(TextView) view.findViewById(R.id.tv_mark_time),
				(TextView) view.findViewById(R.id.tv_receive_time) };
		// Runs before any load, so the labels appear with empty values. On a recreated view it
		// redisplays the transInfo kept in this fragment.
		showInfo();

		ListView lv_ymxx = (ListView) view.findViewById(R.id.lv_ymxx);
		ymxxAdpter = new YmxxAdpter(ymxxlist, getActivity());
		lv_ymxx.setAdapter(ymxxAdpter);

		Button btn_print = (Button) view.findViewById(R.id.btn_print);
		btn_print.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MenuActivity) getActivity()).connectBluetoothPrint();
			}
		});
	}

	/**
	 * 显示任务详情，未加载时只显示前缀
	 */
	private void showInfo() {
		for (int i = 0; i < INFO_KEYS.length; i++) {
			Object value = transInfo.get(INFO_KEYS[i]);
			// A null value (task not loaded) shows the label alone. Loaded values are never null,
			// because putText stores "" for missing elements.
			tv_infos[i].setText(INFO_NAMES[i] + (value == null ? "" : value));
		}
	}

	public void getData(String transCode) {
		// The adapter is null until onCreateView has run, so an earlier call is ignored.
		if (ymxxAdpter == null)
			return;
		// An empty code resets all fields and the list locally, with no request.
		if (transCode == null || "".equals(transCode)) {
			transInfo.clear();
			psdwlist.clear();
			ymxxlist.clear();
			showInfo();
			ymxxAdpter.notifyDataSetChanged();
			return;
		}
		// A new task is needed per call because an AsyncTask executes only once.
		MyTask task = new MyTask();
		task.execute(transCode);
	}

	/**
	 * 打印任务详情和全部疫苗
	 */
	public void print() {
		try {
			// Only the task is required; a task with no units still prints its header fields.
			if (transInfo.isEmpty()) {
				showToast("没有可打印的配送单");
				return;
			}
			StringBuilder sb = new StringBuilder();
			sb.append("配送单\n");
			for (int i = 0; i < INFO_KEYS.length; i++) {
				sb.append(INFO_NAMES[i]).append(transInfo.get(INFO_KEYS[i])).append("\n");
			}
			// Each unit gets its own section: a separator line, the unit name, then its goods
			// lines from getGoodsText.
			for (Map<String, Object> unit : psdwlist) {
				sb.append("--------------------------------\n");
				sb.append("配送单位：").append(unit.get("UNIT_SIMNAME")).append("\n");
				sb.append(DisPatchFragment.getGoodsText(DisPatchFragment.getGoods(unit)));
			}
			sb.append("\n\n\n");
			((MenuActivity) getActivity()).bluetoothService.sendMessage(sb.toString(), "GBK");
		} catch (Exception e) {
			Log.d("caltario", "打印出错，错误内容：" + e.getMessage());
		}
	}

	private void showToast(String text) {
		if (getActivity() == null)
			return;
		if (toast != null)
			toast.cancel();
		toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private class MyTask extends AsyncTask<String, Integer, String> {
		private Map<String, Object> task = new HashMap<String, Object>();
		private List<Map<String, Object>> units = new ArrayList<Map<String, Object>>();

		@Override
		protected String doInBackground(String... params) {
			return DisPatchFragment.loadTransInfo(myApplication.getUrl().toString(), params[0],
					task, units);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if ("1".equals(result)) {
					transInfo.clear();
					transInfo.putAll(task);
					psdwlist.clear();
					psdwlist.addAll(units);
					ymxxlist.clear();
					// Goods are appended in unit order, so the list reads unit by unit.
					for (Map<String, Object> unit : psdwlist) {
						ymxxlist.addAll(DisPatchFragment.getGoods(unit));
					}
					showInfo();
					ymxxAdpter.notifyDataSetChanged();
				} else {
					// On failure, the previous data stays visible.
					showToast(result);
				}
			} catch (Exception e) {
				Log.d("caltario", "更新UI线程出错，错误内容：" + e.getMessage());
			}
		}

	}
}
