/*
 * Shows the driver's dispatch tasks in a list inside MenuActivity and hands a tapped task to the
 * detail fragment. initView binds the adapter to dispatchlist and starts MyTask. MyTask's
 * background step calls getDispatchlist, which fetches the XML task list and parses it into
 * loadlist. onPostExecute then either copies loadlist into dispatchlist on the main thread or
 * shows the returned error text in a toast. The adapter holds dispatchlist itself, so the list is
 * cleared and refilled in place rather than replaced.
 */
package com.caltario.appcoldchaintrans;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.caltario.appcoldchaintrans.adpter.DispatchedAdpter;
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

public class DisPatchedFragment extends Fragment implements AdapterView.OnItemClickListener{
	private Toast toast;
	
	private MyApplication myApplication;
	
	/**
	 * The adapter is built over this same instance, so it must be changed in place; assigning a
	 * new list would leave the adapter showing the old one.
	 */
	private List<Map<String, Object>> dispatchlist=new ArrayList<Map<String, Object>>();	
	// 后台线程读取的任务，在主线程中换入dispatchlist
	private List<Map<String, Object>> loadlist;
	private DispatchedAdpter dispatchAdpter;
	private ListView lv_list;
	
	private View view;
		
	public static DisPatchedFragment newInstance() {
		return new DisPatchedFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApplication = (MyApplication) getActivity().getApplication();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		
		// The inflated view is kept across calls, so a recreated fragment view reuses it. initView
		// still runs each time and reloads the data.
		if (view == null) {

			view = inflater.inflate(R.layout.fragment_dispatched, container,
					false);
		}
		
		initView();
	
		return view;
	}
	
	private void initView(){
		
		toast = new Toast(getActivity().getApplicationContext());
		
		lv_list=(ListView)view.findViewById(R.id.lv_list);		
		dispatchAdpter=new DispatchedAdpter(dispatchlist, getActivity());	
		lv_list.setAdapter(dispatchAdpter);	
		
		lv_list.setOnItemClickListener(this);
		
		getData();
	}
		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The code is final so the delayed Runnable can capture it after the host has been
		// switched via lly_info.
		final String TRANS_CODE = dispatchlist.get(position).get("TRANS_CODE").toString();	
		
		((MenuActivity)getActivity()).lly_info.performClick();

		// 切换到详情界面后延时加载详情数据
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {                
				((MenuActivity)getActivity()).disPatchInfoFragment.getData(TRANS_CODE);
			}
		}, 100);
			
	}
	
	
	/**
	 * Runs on the background thread. On success it sets loadlist and returns "1". Otherwise it
	 * returns the server's ERROR text, or the default unreachable message, which is also what any
	 * exception, such as a missing RETCODE element, leaves behind.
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
				// A RETCODE of "1" means failure here; any other value is treated as success.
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
	
	public void getData() {
		MyTask task = new MyTask();
		// "2" is sent as ifOnlyReceive, the same value DispatchActivity uses for its second state.
		task.execute("2");
	}
	
	private class MyTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			// Emptying the list before the request removes stale rows while loading.
			dispatchlist.clear();
			dispatchAdpter.notifyDataSetChanged();
		}

		@Override
		protected String doInBackground(String... params) {
			return getDispatchlist(params[0]);
		}
		
		@Override
		protected void onPostExecute(String result) {
			// loadlist is read only on "1", the one path where getDispatchlist assigned it.
			if ("1".equals(result)) {							
				dispatchlist.clear();
				dispatchlist.addAll(loadlist);
				dispatchAdpter.notifyDataSetChanged();
			}else{
				// Cancelling the previous toast stops rapid failures from queuing one message
				// after another.
				toast.cancel();
				toast = Toast.makeText(getActivity(),
						result, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

		}

	}
}
