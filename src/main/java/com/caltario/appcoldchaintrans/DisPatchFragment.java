/*
 * Shows one dispatch task: a header line, a list of delivery units and the vaccine lines of the
 * selected unit, and builds a delivery note for Bluetooth printing. getData starts a background
 * MyTask that calls loadTransInfo, which posts the code to findTransInfo and parses the XML reply
 * into a task map plus unit maps whose "GOODS" entry is a list of goods maps. onPostExecute copies
 * those into the fragment's lists and selects unit 0 through selectUnit, which also sets the
 * adapter position that print later reads. Several static helpers here are also called by the
 * other dispatch and receive screens.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltario.appcoldchaintrans.adpter.PsdwAdpter;
import com.caltario.appcoldchaintrans.adpter.YmxxAdpter;
import com.caltario.appcoldchaintrans.util.MyApplication;
import com.caltario.appcoldchaintrans.util.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class DisPatchFragment extends Fragment implements AdapterView.OnItemClickListener {
	/** 任务字段 */
	public static final String[] TASK_KEYS = { "TRANS_CODE", "DRIVER_NAME", "CAR_NO",
			"ARR_DISTINCT", "MARK_TIME", "RECEIVE_TIME", "IS_RECEIVE" };
	/** 疫苗字段 */
	public static final String[] GOOD_KEYS = { "GDS_NAME", "PRODUCE_NAME", "QTY", "BATNMB" };

	private Toast toast;

	private MyApplication myApplication;

	/**
	 * Last task that loaded successfully. An empty map means nothing is loaded, which getTitle and
	 * print both check.
	 */
	private Map<String, Object> transInfo = new HashMap<String, Object>();
	/**
	 * The same list object is handed to PsdwAdpter, so it is always changed in place and followed
	 * by notifyDataSetChanged, never replaced.
	 */
	private List<Map<String, Object>> psdwlist = new ArrayList<Map<String, Object>>();
	/**
	 * Goods of the selected unit only. selectUnit refills it; it is a separate list from the
	 * unit's own GOODS list.
	 */
	private List<Map<String, Object>> ymxxlist = new ArrayList<Map<String, Object>>();
	private PsdwAdpter psdwAdpter;
	private YmxxAdpter ymxxAdpter;
	private TextView tv_trans_code;

	private View view;

	public static DisPatchFragment newInstance() {
		return new DisPatchFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApplication = (MyApplication) getActivity().getApplication();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept across onCreateView calls, but initView still runs each time
		// and rebuilds the adapters over the same lists.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_dispatch, container, false);
		}

		initView();

		return view;
	}

	private void initView() {

		// An initial Toast with no content, so showToast always has something to cancel before
		// showing a new one.
		toast = new Toast(getActivity().getApplicationContext());

		tv_trans_code = (TextView) view.findViewById(R.id.tv_trans_code);

		ListView lv_psdw = (ListView) view.findViewById(R.id.lv_psdw);
		psdwAdpter = new PsdwAdpter(psdwlist, getActivity());
		lv_psdw.setAdapter(psdwAdpter);
		// Row taps arrive in onItemClick and go to showUnit.
		lv_psdw.setOnItemClickListener(this);

		ListView lv_ymxx = (ListView) view.findViewById(R.id.lv_ymxx);
		ymxxAdpter = new YmxxAdpter(ymxxlist, getActivity());
		lv_ymxx.setAdapter(ymxxAdpter);

		Button btn_print = (Button) view.findViewById(R.id.btn_print);
		// The button only calls the host's connectBluetoothPrint; the cast means this fragment
		// must live in MenuActivity.
		btn_print.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MenuActivity) getActivity()).connectBluetoothPrint();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		showUnit(position);
	}

	/**
	 * Passes this fragment's own lists and adapters to the shared static routine.
	 */
	private void showUnit(int position) {
		selectUnit(position, psdwlist, psdwAdpter, ymxxlist, ymxxAdpter);
	}

	/**
	 * 选中配送单位（高亮），疫苗列表显示该单位的疫苗
	 */
	public static void selectUnit(int position, List<Map<String, Object>> psdwlist,
			PsdwAdpter psdwAdpter, List<Map<String, Object>> ymxxlist, YmxxAdpter ymxxAdpter) {
		// The position is stored even when it is out of range. For example, getData passes -1,
		// which empties the goods list and leaves position -1, so print then refuses to print.
		psdwAdpter.setCur_pos(position);
		psdwAdpter.notifyDataSetChanged();
		ymxxlist.clear();
		// Guards empty loads: with zero units, showUnit(0) fails 0 < 0 and the goods list stays
		// empty.
		if (position >= 0 && position < psdwlist.size()) {
			// Copies the unit's goods maps into ymxxlist, so a later clear of ymxxlist leaves the
			// unit's GOODS list intact.
			ymxxlist.addAll(getGoods(psdwlist.get(position)));
		}
		ymxxAdpter.notifyDataSetChanged();
	}

	/**
	 * 把节点下的字段放入map，缺少的字段为空串
	 */
	public static void putText(Map<String, Object> map, Element el, String[] keys) {
		for (String key : keys) {
			// dom4j returns null for a missing child element. Storing "" instead means adapters
			// and print never see null for these keys.
			String text = el.elementText(key);
			map.put(key, text == null ? "" : text);
		}
	}

	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> getGoods(Map<String, Object> unit) {
		// Unchecked cast. It holds for maps built by loadTransInfo, which always stores a list
		// under "GOODS". A map without that key yields null.
		return (List<Map<String, Object>>) unit.get("GOODS");
	}

	/**
	 * 查询任务详情（findTransInfo）：任务字段放入task，配送单位放入units
	 * （UNIT_SIMNAME、IF_ARR、GOODS）；成功返回"1"，否则返回错误内容
	 */
	public static String loadTransInfo(String url, String transCode, Map<String, Object> task,
			List<Map<String, Object>> units) {

		// Returned unchanged in three cases: the reply is null or empty, an exception is thrown
		// (including a missing RETCODE element, which makes getText throw), or parsing fails.
		String s = "接口不通，请检查";
		try {
			String uri = url + "/TransTruckDataService/findTransInfo";

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("transCode", transCode));
			// Blocking HTTP call. Every caller shown runs it from AsyncTask.doInBackground, off
			// the UI thread.
			String xmlReult = MyUtil.getHttpServiceResult(uri, params);

			if (xmlReult != null && !"".equals(xmlReult)) {

				Document document = DocumentHelper.parseText(xmlReult); // 将字符串转为XML

				Element el = document.getRootElement(); // 获取根节点
				// A RETCODE of "1" means failure, and the ERROR text becomes the return value. Any
				// other RETCODE value is treated as success.
				if ("1".equals(el.element("RETCODE").getText())) {
					s = el.element("ERROR").getText();
				} else {
					// Task fields are read directly from the root element's children.
					putText(task, el, TASK_KEYS);

					Element UNITS = el.element("UNITS");
					// A reply without UNITS still counts as success, with no units.
					if (UNITS != null) {
						Iterator<?> p = UNITS.elementIterator("UNIT"); // 遍历UNIT节点
						while (p.hasNext()) {
							Element unitel = (Element) p.next();
							Map<String, Object> unit = new HashMap<String, Object>();
							putText(unit, unitel, new String[] { "UNIT_SIMNAME", "IF_ARR" });

							List<Map<String, Object>> goods = new ArrayList<Map<String, Object>>();
							Element GOODS = unitel.element("GOODS");
							if (GOODS != null) {
								Iterator<?> g = GOODS.elementIterator("GOOD"); // 遍历GOOD节点
								while (g.hasNext()) {
									Map<String, Object> good = new HashMap<String, Object>();
									putText(good, (Element) g.next(), GOOD_KEYS);
									goods.add(good);
								}
							}
							unit.put("GOODS", goods);
							// Units are appended to the caller's list. If an exception occurs
							// mid-loop, the list may hold some units while s keeps the default
							// message; callers copy the list only when the result is "1".
							units.add(unit);
						}
					}
					// Set only after the whole reply has been parsed.
					s = "1";
				}
			}

		} catch (Exception e) {
			Log.d("caltario", "查询任务详情出错，错误内容：" + e.getMessage());
		}
		return s;
	}

	/**
	 * 任务抬头：单号、车牌号、目的地
	 */
	public static String getTitle(Map<String, Object> task) {
		// Nothing loaded gives an empty header instead of labels followed by "null".
		if (task.isEmpty())
			return "";
		return "单号：" + task.get("TRANS_CODE") + "  车牌号：" + task.get("CAR_NO")
				+ "  目的地：" + task.get("ARR_DISTINCT");
	}

	/**
	 * 打印用的疫苗行：名称、生产企业、数量、批号
	 */
	public static String getGoodsText(List<Map<String, Object>> goods) {
		StringBuilder sb = new StringBuilder();
		// One line per good, each ending in a newline. An empty list gives "".
		for (Map<String, Object> good : goods) {
			sb.append(good.get("GDS_NAME")).append("  ").append(good.get("PRODUCE_NAME"))
					.append("  数量：").append(good.get("QTY"))
					.append("  批号：").append(good.get("BATNMB")).append("\n");
		}
		return sb.toString();
	}

	public void getData(String transCode) {
		// The adapter is null until onCreateView has run, so a call that early is ignored and
		// nothing loads.
		if (psdwAdpter == null)
			return;
		// An empty code resets the screen on the UI thread without any network request.
		if (transCode == null || "".equals(transCode)) {
			transInfo.clear();
			psdwlist.clear();
			tv_trans_code.setText("");
			// psdwlist is cleared first so that the notify inside selectUnit also refreshes the
			// now-empty unit list.
			showUnit(-1);
			return;
		}
		// An AsyncTask can execute only once, so each call creates a new one. If calls overlap,
		// the result that finishes last is the one displayed.
		MyTask task = new MyTask();
		task.execute(transCode);
	}

	/**
	 * 打印当前任务和选中单位的配送单
	 */
	public void print() {
		try {
			int pos = psdwAdpter.getCur_pos();
			// Printing needs a loaded task and a selected unit that is in range, for example
			// position 0 with at least one unit.
			if (transInfo.isEmpty() || pos < 0 || pos >= psdwlist.size()) {
				showToast("没有可打印的配送单");
				return;
			}
			// The whole text is built first, then sent in one sendMessage call with the "GBK"
			// charset name through the host's bluetoothService. Any exception is only logged.
			StringBuilder sb = new StringBuilder();
			sb.append("配送单\n");
			sb.append("单号：").append(transInfo.get("TRANS_CODE")).append("\n");
			sb.append("车牌号：").append(transInfo.get("CAR_NO")).append("\n");
			sb.append("目的地：").append(transInfo.get("ARR_DISTINCT")).append("\n");
			sb.append("配送单位：").append(psdwlist.get(pos).get("UNIT_SIMNAME")).append("\n");
			sb.append("--------------------------------\n");
			// ymxxlist holds exactly the goods of the unit at pos, because selectUnit filled it.
			sb.append(getGoodsText(ymxxlist));
			sb.append("\n\n\n");
			((MenuActivity) getActivity()).bluetoothService.sendMessage(sb.toString(), "GBK");
		} catch (Exception e) {
			Log.d("caltario", "打印出错，错误内容：" + e.getMessage());
		}
	}

	private void showToast(String text) {
		// A detached fragment has no context, so the message is dropped.
		if (getActivity() == null)
			return;
		// The previous toast is cancelled so quick successive messages replace each other instead
		// of queueing.
		if (toast != null)
			toast.cancel();
		toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	private class MyTask extends AsyncTask<String, Integer, String> {
		/**
		 * Results are collected in the task's own fields off the UI thread. They are copied into
		 * the shared lists only in onPostExecute, so the adapters never see a half-filled list.
		 */
		private Map<String, Object> task = new HashMap<String, Object>();
		private List<Map<String, Object>> units = new ArrayList<Map<String, Object>>();

		@Override
		protected String doInBackground(String... params) {
			return loadTransInfo(myApplication.getUrl().toString(), params[0], task, units);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// On failure, the previously loaded task stays on screen and only the error text
				// is shown.
				if ("1".equals(result)) {
					transInfo.clear();
					transInfo.putAll(task);
					psdwlist.clear();
					psdwlist.addAll(units);
					tv_trans_code.setText(getTitle(transInfo));
					// Selects the first unit. With no units, the range check in selectUnit leaves
					// the goods list empty.
					showUnit(0);
				} else {
					showToast(result);
				}
			} catch (Exception e) {
				Log.d("caltario", "更新UI线程出错，错误内容：" + e.getMessage());
			}
		}

	}
}
