/*
 * Driver's task list screen, plus the network helpers behind it. getData runs MyTask, which
 * fetches tasks through getTasklist and reports to MenuActivity.setNum how many rows have
 * IS_RECEIVE other than "1". Row buttons (itemListener) and scanned codes (receiveTask) both start
 * ReceiveTask, which posts receiveTask with a type. Type "1" stores the code as the current task
 * and switches to the distribution tab; any other type reloads the list. postCommand parses the
 * common RETCODE/ERROR reply and is also used for transfers.
 */
package com.caltario.appcoldchaintrans;

import android.content.Intent;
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
import android.widget.Toast;

import com.caltario.appcoldchaintrans.adpter.ReceiveAdpter;
import com.caltario.appcoldchaintrans.util.ConstUtil;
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

public class ReceiveFragment extends Fragment {
	private Toast toast;

	private MyApplication myApplication;

	/**
	 * Shared with ReceiveAdpter and always changed in place.
	 */
	private List<Map<String, Object>> receivelist = new ArrayList<Map<String, Object>>();
	private ReceiveAdpter receiveAdpter;
	private ListView lv_list;

	private View view;

	public static ReceiveFragment newInstance() {
		return new ReceiveFragment();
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
			view = inflater.inflate(R.layout.fragment_receive, container, false);
		}

		initView();

		return view;
	}

	private void initView() {

		toast = new Toast(getActivity().getApplicationContext());

		lv_list = (ListView) view.findViewById(R.id.lv_list);
		receiveAdpter = new ReceiveAdpter(receivelist, getActivity());
		lv_list.setAdapter(receiveAdpter);

		Button btn_scan = (Button) view.findViewById(R.id.btn_scan);
		btn_scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no installed app handles the SCAN action, startActivityForResult throws, and
				// the catch turns that into a toast.
				try {
					// 扫码结果由MenuActivity.onActivityResult交给receiveTask
					getActivity().startActivityForResult(
							new Intent("com.google.zxing.client.android.SCAN"),
							ConstUtil.CAMERA_REQUEST);
				} catch (Exception e) {
					Log.d("caltario", "扫码出错，错误内容：" + e.getMessage());
					showToast("没有可用的扫码程序");
				}
			}
		});

		// Every onCreateView reloads the list from the server.
		getData();
	}

	/**
	 * 查询司机的任务，ifOnlyReceive：1未配送，2已配送；成功返回"1"，否则返回错误内容
	 */
	public static String getTasklist(String url, String driverId, String ifOnlyReceive,
			List<Map<String, Object>> tasks) {

		String s = "接口不通，请检查";
		try {
			String uri = url + "/TransTruckDataService/findNoOrder";

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// A fixed regCode value is sent with every query.
			params.add(new BasicNameValuePair("regCode", "REG_CODE_PLACEHOLDER"));
			params.add(new BasicNameValuePair("driverId", driverId));
			params.add(new BasicNameValuePair("ifOnlyReceive", ifOnlyReceive));
			String xmlReult = MyUtil.getHttpServiceResult(uri, params);

			if (xmlReult != null && !"".equals(xmlReult)) {

				Document document = DocumentHelper.parseText(xmlReult); // 将字符串转为XML

				Element el = document.getRootElement(); // 获取根节点
				// Same convention as loadTransInfo: RETCODE "1" returns the ERROR text, and any
				// other value counts as success.
				if ("1".equals(el.element("RETCODE").getText())) {
					s = el.element("ERROR").getText();
				} else {
					Element TASKS = el.element("TASKS");
					// A reply without TASKS is still a success, with zero tasks.
					if (TASKS != null) {
						Iterator<?> p = TASKS.elementIterator("TASK"); // 遍历TASK节点
						while (p.hasNext()) {
							Element taskel = (Element) p.next();
							Map<String, Object> map = new HashMap<String, Object>();
							// Each task map holds every TASK_KEYS entry, "" when the element is
							// missing, so later reads of TRANS_CODE or IS_RECEIVE never return
							// null.
							DisPatchFragment.putText(map, taskel, DisPatchFragment.TASK_KEYS);
							tasks.add(map);
						}
					}
					s = "1";
				}
			}

		} catch (Exception e) {
			Log.d("caltario", "查询任务出错，错误内容：" + e.getMessage());
		}
		return s;
	}

	/**
	 * 任务操作，type：0接收，1启运，2撤销接收；成功返回"1"，否则返回错误内容
	 */
	public static String postReceiveTask(String url, String driverId, String transCode,
			String type) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("transCode", transCode));
		params.add(new BasicNameValuePair("driverId", driverId));
		params.add(new BasicNameValuePair("type", type));
		// The same endpoint serves all three operations; type selects which one.
		return postCommand(url + "/TransTruckDataService/receiveTask", params);
	}

	/**
	 * 提交不返回数据的操作（接收、启运、撤销、转单）；成功返回"1"，否则返回错误内容
	 */
	public static String postCommand(String uri, List<NameValuePair> params) {

		// Returned when the reply is empty or anything throws, including a missing RETCODE
		// element.
		String s = "接口不通，请检查";
		try {
			String xmlReult = MyUtil.getHttpServiceResult(uri, params);

			if (xmlReult != null && !"".equals(xmlReult)) {

				Document document = DocumentHelper.parseText(xmlReult);

				Element el = document.getRootElement();
				if ("1".equals(el.element("RETCODE").getText())) {
					s = el.element("ERROR").getText();
				} else {
					s = "1";
				}
			}

		} catch (Exception e) {
			Log.d("caltario", "任务操作出错，错误内容：" + e.getMessage());
		}
		return s;
	}

	public void getData() {
		MyTask task = new MyTask();
		// Filter "1", the same as ReceiveActivity.
		task.execute("1");
	}

	/**
	 * 列表按钮：0接收任务，1启运，2撤销
	 */
	public void itemListener(int position, int type) {
		try {
			// A position outside the list throws, and the exception is only logged; no request is
			// sent.
			String transCode = receivelist.get(position).get("TRANS_CODE").toString();
			// The type is sent as text, for example 1 becomes "1".
			ReceiveTask task = new ReceiveTask(transCode, String.valueOf(type));
			task.execute();
		} catch (Exception e) {
			Log.d("caltario", "任务操作出错，错误内容：" + e.getMessage());
		}
	}

	/**
	 * 扫码结果：接收扫到的任务
	 */
	public void receiveTask(Intent data) {
		// A null intent is treated like an empty scan result.
		String transCode = data == null ? null : data.getStringExtra("SCAN_RESULT");
		if (transCode == null || "".equals(transCode)) {
			showToast("未扫到任务单号");
			return;
		}
		// A scanned code is always received with type "0".
		ReceiveTask task = new ReceiveTask(transCode, "0");
		task.execute();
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
		private List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();

		@Override
		protected void onPreExecute() {
			// Cleared before the request so stale rows are not shown while loading.
			receivelist.clear();
			receiveAdpter.notifyDataSetChanged();
		}

		@Override
		protected String doInBackground(String... params) {
			return getTasklist(myApplication.getUrl().toString(), myApplication.getUserid(),
					params[0], tasks);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if ("1".equals(result)) {
					receivelist.clear();
					receivelist.addAll(tasks);
					receiveAdpter.notifyDataSetChanged();

					// Counts unreceived tasks. For example, IS_RECEIVE values "1", "0" and "" give
					// num = 2. The cast below requires a MenuActivity host; any exception is only
					// logged.
					int num = 0;
					for (Map<String, Object> map : receivelist) {
						if (!"1".equals(map.get("IS_RECEIVE")))
							num++;
					}
					((MenuActivity) getActivity()).setNum(num);
				} else {
					showToast(result);
				}
			} catch (Exception e) {
				Log.d("caltario", "更新UI线程出错，错误内容：" + e.getMessage());
			}
		}

	}

	private class ReceiveTask extends AsyncTask<String, Integer, String> {
		private String transCode;
		private String type;

		public ReceiveTask(String transCode, String type) {
			this.transCode = transCode;
			this.type = type;
		}

		@Override
		protected String doInBackground(String... params) {
			return postReceiveTask(myApplication.getUrl().toString(), myApplication.getUserid(),
					transCode, type);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if ("1".equals(result)) {
					// Type "1" starts transport. The code is stored as the application's current
					// task, and the distribution tab is opened by simulating a click.
					if ("1".equals(type)) {
						// 启运后成为当前任务，切换到配送页
						myApplication.setTRANS_CODE(transCode);
						((MenuActivity) getActivity()).lly_distribution.performClick();
					} else {
						// Receive and undo change the list, so it is reloaded.
						getData();
					}
				} else {
					showToast(result);
				}
			} catch (Exception e) {
				Log.d("caltario", "更新UI线程出错，错误内容：" + e.getMessage());
			}
		}

	}
}
