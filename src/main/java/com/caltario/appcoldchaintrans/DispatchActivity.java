/*
 * Shows dispatch tasks in a grid with two states, toggled by the dj and yj buttons. Each load runs
 * MyTask, which calls getDispatchlist off the main thread to fetch and parse the XML task list
 * into loadlist. On the main thread it then copies loadlist into dispatchlist and binds a fresh
 * DispatchAdpter, or shows the error text in a toast. sta holds the current state and is sent as
 * ifOnlyReceive, so a reload after a task screen returns fetches the same state. Tapping a cell
 * opens DisPatchMainActivity for that task's TRANS_CODE.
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.caltario.appcoldchaintrans.adpter.DispatchAdpter;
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

public class DispatchActivity extends Activity {

	private Toast toast;
	
	private List<Map<String, Object>> dispatchlist=new ArrayList<Map<String, Object>>();
	// 后台线程读取的任务，在主线程中换入dispatchlist
	private List<Map<String, Object>> loadlist;
	
	private DispatchAdpter dispatchAdpter;
	
	private GridView dispatchInfoview;

	private MyApplication myApplication;
	
	/**
	 * Holds "1" or "2". It starts at "1" to match the first load in init, and each toggle handler
	 * acts only when switching away from the other value.
	 */
	private String sta="1";
	private LinearLayout dispatchSta;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dispatch);
		
		myApplication = (MyApplication) getApplicationContext();
		
		init();
	}
	
	
	
	public void init(){

		try{
			toast = new Toast(getBaseContext());
			
			dispatchInfoview = (GridView) findViewById(R.id.dispatchInfoview);
			dispatchInfoview.setOnItemClickListener(new onMyItemListener());
			
			dispatchSta=(LinearLayout)findViewById(R.id.dispatchSta);
			
			MyTask task = new MyTask();
			task.execute("1");
			
		}catch(Exception e){
			Log.d("caltario", "初始化出错，错误内容："+e.getMessage());
		}
		
	}
	
	/**
	 * Works like DisPatchedFragment.getDispatchlist: it sets loadlist and returns "1", returns the
	 * server's ERROR text when RETCODE is "1", and returns the default unreachable message on an
	 * empty response or any exception.
	 */
	public String getDispatchlist(String ifOnlyReceive) {
		
		String s = "接口不通，请检查";
		try {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

			String uri = myApplication.getUrl().toString() + "/TransTruckDataService/findNoOrder";

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("regCode", "REG_CODE_PLACEHOLDER"));
			params.add(new BasicNameValuePair("driverId", myApplication.getUserid()));
			params.add(new BasicNameValuePair("ifOnlyReceive", ifOnlyReceive));			
			String xmlReult = MyUtil.getHttpServiceResult(uri, params);

			if (xmlReult != null && !"".equals(xmlReult)) {

				Document document = DocumentHelper.parseText(xmlReult); // 将字符串转为XML

				Element el = document.getRootElement(); // 获取根节点
				if ("1".equals(el.element("RETCODE").getText())) {
					s = el.element("ERROR").getText();
				} else {
					Element TASKS = el.element("TASKS");
					Iterator<?> p = TASKS.elementIterator("TASK"); // 遍历TASK节点
					while (p.hasNext()) {
						Element taskel = (Element) p.next();
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("TRANS_CODE", taskel.elementText("TRANS_CODE"));
						map.put("DRIVER_NAME", taskel.elementText("DRIVER_NAME"));
						map.put("CAR_NO", taskel.elementText("CAR_NO"));
						map.put("ARR_DISTINCT", taskel.elementText("ARR_DISTINCT"));
						map.put("MARK_TIME", taskel.elementText("MARK_TIME"));
						map.put("RECEIVE_TIME", taskel.elementText("RECEIVE_TIME"));
						map.put("IS_RECEIVE", taskel.elementText("IS_RECEIVE"));
						
						list.add(map);
					}
					loadlist = list;
					s = "1";
				}
			} else {
				s = "接口不通，请检查";
			}

		} catch (Exception e) {
			Log.d("caltario", "查询任务出错，错误内容：" + e.getMessage());
		}
		return s;
	}
	
	

	public void djOnClick(View v) {
		// Reloads only when switching from "2", so tapping the active state does nothing; the
		// background drawable marks which state is active.
		if("2".equals(sta)){
			sta="1";
			dispatchSta.setBackground(getResources().getDrawable(R.drawable.dps));
			
			MyTask task = new MyTask();
			task.execute("1");
		}
	}
	
	public void yjOnClick(View v) {
		if("1".equals(sta)){
			sta="2";
			dispatchSta.setBackground(getResources().getDrawable(R.drawable.yps));
			
			MyTask task = new MyTask();
			task.execute("2");			
		}
	}
	
	public void exitOnClick(View v) {
		// Cancelling the toast stops a pending error from appearing after the screen closes.
		toast.cancel();
		finish();
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked; any RESULT_OK return reloads the list for the current
		// sta.
		if (resultCode == RESULT_OK) { // 主界面刷新数据
			try {
				MyTask task = new MyTask();
				task.execute(sta);
			} catch (Exception e) {
				Log.d("caltario",
						"onActivityResult方法出错，错误内容："
								+ e.getMessage());
			}
		}
	}
	
	public class onMyItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// position indexes dispatchlist directly, which lines up with the grid because the
				// adapter is built over the same list.
				Map<String, Object> item=dispatchlist.get(position);
				Intent intent = new Intent(DispatchActivity.this, DisPatchMainActivity.class);
				intent.putExtra("TRANS_CODE", item.get("TRANS_CODE").toString());
				// Request code 1; the result comes back through onActivityResult.
				startActivityForResult(intent, 1);
			} catch (Exception e) {
				Log.d("caltario", "ListView点击事件出错，错误内容：" + e.getMessage());
			}
		}
	}
	
	private class MyTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			dispatchlist.clear();
			// A new adapter over the emptied list makes the grid show no rows while loading.
			dispatchAdpter=new DispatchAdpter(dispatchlist, DispatchActivity.this);	
			dispatchInfoview.setAdapter(dispatchAdpter);
		}

		@Override
		protected String doInBackground(String... params) {
			return getDispatchlist(params[0]);
		}
		
		@Override
		protected void onPostExecute(String result) {
			if ("1".equals(result)) {
								
				dispatchlist.clear();
				dispatchlist.addAll(loadlist);
				// A fresh adapter is bound instead of notifying the old one, so the grid redraws
				// from the refilled list.
				dispatchAdpter=new DispatchAdpter(dispatchlist, DispatchActivity.this);	
				dispatchInfoview.setAdapter(dispatchAdpter);
				
			}else{
				toast.cancel();
				toast = Toast.makeText(getBaseContext(),
						result, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}

	}
	
}
