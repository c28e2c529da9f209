/*
 * Grid of the driver's tasks, loaded with ReceiveFragment.getTasklist using filter "1" and the
 * user id from MyApplication. Tapping a task posts a receive (type "0") for its TRANS_CODE through
 * ReceiveTask. On success it reloads the list with a new MyTask, so the grid reflects the server
 * after each receive. Network work stays in doInBackground; receivelist is touched only in
 * onPreExecute and onPostExecute.
 */
package com.caltario.appcoldchaintrans;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.caltario.appcoldchaintrans.adpter.DispatchAdpter;
import com.caltario.appcoldchaintrans.util.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReceiveActivity extends Activity {

	private Toast toast;

	/**
	 * Shared with DispatchAdpter, so it is changed in place.
	 */
	private List<Map<String, Object>> receivelist = new ArrayList<Map<String, Object>>();

	private DispatchAdpter dispatchAdpter;

	private GridView receiveInfoview;

	private MyApplication myApplication;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_receive);

		myApplication = (MyApplication) getApplicationContext();

		init();
	}

	public void init() {

		try {
			toast = new Toast(getBaseContext());

			receiveInfoview = (GridView) findViewById(R.id.receiveInfoview);
			dispatchAdpter = new DispatchAdpter(receivelist, this);
			receiveInfoview.setAdapter(dispatchAdpter);
			receiveInfoview.setOnItemClickListener(new onMyItemListener());

			MyTask task = new MyTask();
			// Filter "1" selects tasks not yet delivered, per getTasklist.
			task.execute("1");

		} catch (Exception e) {
			Log.d("caltario", "初始化出错，错误内容：" + e.getMessage());
		}

	}

	public void exitOnClick(View v) {
		toast.cancel();
		finish();
	}

	private void showToast(String text) {
		toast.cancel();
		toast = Toast.makeText(getBaseContext(), text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public class onMyItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				ReceiveTask task = new ReceiveTask();
				// putText always stores TRANS_CODE, so a task without one sends "" instead of
				// throwing. A stale position throws, and the exception is only logged.
				task.execute(receivelist.get(position).get("TRANS_CODE").toString());
			} catch (Exception e) {
				Log.d("caltario", "ListView点击事件出错，错误内容：" + e.getMessage());
			}
		}
	}

	private class MyTask extends AsyncTask<String, Integer, String> {
		private List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();

		@Override
		protected void onPreExecute() {
			// Cleared before the request, so old rows vanish while loading. After a failure the
			// grid stays empty.
			receivelist.clear();
			dispatchAdpter.notifyDataSetChanged();
		}

		@Override
		protected String doInBackground(String... params) {
			return ReceiveFragment.getTasklist(myApplication.getUrl().toString(),
					myApplication.getUserid(), params[0], tasks);
		}

		@Override
		protected void onPostExecute(String result) {
			if ("1".equals(result)) {
				// Cleared again so that, when two loads overlap, the later result replaces the
				// list instead of appending to it.
				receivelist.clear();
				receivelist.addAll(tasks);
				dispatchAdpter.notifyDataSetChanged();
			} else {
				showToast(result);
			}
		}

	}

	private class ReceiveTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Type "0" is the receive operation of postReceiveTask.
			return ReceiveFragment.postReceiveTask(myApplication.getUrl().toString(),
					myApplication.getUserid(), params[0], "0");
		}

		@Override
		protected void onPostExecute(String result) {
			if ("1".equals(result)) {
				showToast("接收成功");
				// A fresh MyTask is created because an executed AsyncTask cannot be run again.
				MyTask task = new MyTask();
				task.execute("1");
			} else {
				showToast(result);
			}
		}

	}

}
