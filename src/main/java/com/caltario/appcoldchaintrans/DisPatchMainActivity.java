/*
 * Standalone screen for one dispatch task whose code arrives in the "TRANS_CODE" intent extra. It
 * loads the task through DisPatchFragment.loadTransInfo, lists its units, and shows the goods of
 * the tapped unit. moveOnClick opens MoveRunDigActivity with request code 1. When that screen
 * returns RESULT_OK with "carId" and "driverId" extras, TransferTask posts them with the stored
 * code to transferTrans. On success this activity finishes with RESULT_OK.
 */
package com.caltario.appcoldchaintrans;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltario.appcoldchaintrans.adpter.PsdwAdpter;
import com.caltario.appcoldchaintrans.adpter.YmxxAdpter;
import com.caltario.appcoldchaintrans.util.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DisPatchMainActivity extends Activity {

	private Toast toast;

	private MyApplication myApplication;

	/**
	 * Read once in init and used by both the load request and the transfer request.
	 */
	private String transCode;

	private List<Map<String, Object>> psdwlist = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> ymxxlist = new ArrayList<Map<String, Object>>();
	private PsdwAdpter psdwAdpter;
	private YmxxAdpter ymxxAdpter;
	private TextView tv_trans_code;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dispatch_main);

		myApplication = (MyApplication) getApplicationContext();

		init();
	}

	public void init() {

		// Any exception stops the remaining setup steps, so the load may never start; the
		// exception is only logged.
		try {
			// An initial Toast so that showToast and exitOnClick always have one to cancel.
			toast = new Toast(getBaseContext());

			transCode = getIntent().getStringExtra("TRANS_CODE");

			tv_trans_code = (TextView) findViewById(R.id.tv_trans_code);

			ListView lv_psdw = (ListView) findViewById(R.id.lv_psdw);
			psdwAdpter = new PsdwAdpter(psdwlist, this);
			lv_psdw.setAdapter(psdwAdpter);
			lv_psdw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					showUnit(position);
				}
			});

			ListView lv_ymxx = (ListView) findViewById(R.id.lv_ymxx);
			ymxxAdpter = new YmxxAdpter(ymxxlist, this);
			lv_ymxx.setAdapter(ymxxAdpter);

			MyTask task = new MyTask();
			// Started after both adapters exist, so onPostExecute can notify them.
			task.execute(transCode);

		} catch (Exception e) {
			Log.d("caltario", "初始化出错，错误内容：" + e.getMessage());
		}

	}

	private void showUnit(int position) {
		DisPatchFragment.selectUnit(position, psdwlist, psdwAdpter, ymxxlist, ymxxAdpter);
	}

	public void moveOnClick(View v) {
		// Request code 1 must match the check in onActivityResult.
		startActivityForResult(new Intent(this, MoveRunDigActivity.class).putExtra("transCode",
				transCode), 1);
	}

	public void exitOnClick(View v) {
		toast.cancel();
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result or one without extras does nothing.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null
				&& data.getExtras() != null) {
			try {
				Bundle bundle = data.getExtras();
				TransferTask task = new TransferTask();
				// The arguments are passed in the order carId, driverId, matching params[0] and
				// params[1] in TransferTask.
				task.execute(bundle.getString("carId"), bundle.getString("driverId"));
			} catch (Exception e) {
				Log.d("caltario", "onActivityResult方法出错，错误内容：" + e.getMessage());
			}
		}
	}

	/**
	 * 转单；成功返回"1"，否则返回错误内容
	 */
	public String transferTrans(String carId, String driverId) {

		// Blocking network call; only TransferTask.doInBackground calls it.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("transCode", transCode));
		params.add(new BasicNameValuePair("carId", carId));
		params.add(new BasicNameValuePair("driverId", driverId));
		// Reuses ReceiveFragment.postCommand, which returns "1" on success or the server's ERROR
		// text.
		return ReceiveFragment.postCommand(myApplication.getUrl().toString()
				+ "/TransTruckDataService/transferTrans", params);
	}

	private void showToast(String text) {
		// Relies on init having created toast.
		toast.cancel();
		toast = Toast.makeText(getBaseContext(), text, Toast.LENGTH_SHORT);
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
			if ("1".equals(result)) {
				// The title comes straight from the task map; this screen keeps no separate copy
				// of the task.
				tv_trans_code.setText(DisPatchFragment.getTitle(task));
				psdwlist.clear();
				psdwlist.addAll(units);
				// Selects the first unit if there is one.
				showUnit(0);
			} else {
				showToast(result);
			}
		}

	}

	private class TransferTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return transferTrans(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			if ("1".equals(result)) {
				showToast("转单成功");
				// The result is set before finish so the calling screen receives RESULT_OK.
				setResult(RESULT_OK);
				finish();
			} else {
				showToast(result);
			}
		}

	}

}
