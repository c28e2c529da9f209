/*
 * Signs the driver in and opens the main menu. onCreate initialises Bugly, then init restores
 * remembered credentials and the server URL from the "userinfo" preferences, opening
 * ConfigActivity when no URL is stored. The login button runs beforlogin's network and user-name
 * checks. LoginTask then hides the keyboard, shows a progress overlay and calls login off the main
 * thread; login posts to verifyInfo and, on success, fills MyApplication with the driver's session
 * data. onPostExecute saves or clears the remembered credentials and starts MenuActivity, or shows
 * the error text.
 */
package com.caltario.appcoldchaintrans;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltario.appcoldchaintrans.util.CheckNet;
import com.caltario.appcoldchaintrans.util.ExitApplication;
import com.caltario.appcoldchaintrans.util.MyApplication;
import com.caltario.appcoldchaintrans.util.MyUtil;
import com.tencent.bugly.Bugly;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class LoginActivity extends Activity {
	private Toast toast;

	private EditText user_txt;
	private EditText password_txt;
	private CheckBox remember_pwd;
	/**
	 * Loaded in init and reused by LoginTask when saving credentials, so init must run before any
	 * login.
	 */
	private SharedPreferences sp = null;

	private MyApplication myApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		ExitApplication.getInstance().addActivity(this);

		myApplication = (MyApplication) getApplicationContext();

		checkUpdate();

		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void checkUpdate() {
		// The Bugly app id comes from the app_key string resource; the false argument is Bugly's
		// debug flag.
		String appId = getString(R.string.app_key);
		/* 初始化Bugly */
		Bugly.init(getApplicationContext(), appId, false);
	}

	public void init() {
		try {
			setYear();

			toast = new Toast(getBaseContext());

			user_txt = (EditText) findViewById(R.id.login_user_edit);
			password_txt = (EditText) findViewById(R.id.login_passwd_edit);
			remember_pwd = (CheckBox) findViewById(R.id.remember_pwd);

			sp = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);

			// Name and password are restored only when "remember" was saved as true by an earlier
			// successful login.
			if (sp.getBoolean("remember", false)) {

				user_txt.setText(sp.getString("user", null));
				password_txt.setText(sp.getString("password", null));
				remember_pwd.setChecked(true);
			} else {
				remember_pwd.setChecked(false);
			}

			// The URL is copied into MyApplication even when it is null, before the empty check.
			myApplication.setUrl(sp.getString("url", null));
			if (sp.getString("url", null) == null
					|| "".equals(sp.getString("url", null))) {
				inputTitleDialog();
			}
		} catch (Exception e) {
			Log.d("caltario", "初始化出错，错误内容：" + e.getMessage());
		}

	}

	public void loginOnClick(View v) {
		try {

			// An empty URL sends the user to ConfigActivity instead of attempting a request.
			if ("".equals(myApplication.getUrl().toString())) {
				inputTitleDialog();
			} else {
				if (beforlogin()) {
					LoginTask task = new LoginTask();
					task.execute(user_txt.getText().toString(), password_txt
							.getText().toString());
				}
			}
		} catch (Exception e) {
			Log.d("caltario", "登录出错，错误内容：" + e.getMessage());
		}

	}

	public boolean beforlogin() {

		boolean canLogin = true;

		try {
			String Error = "";

			// The network is checked before the user name, so only the first problem is shown; the
			// password is not checked here.
			if (!CheckNet.checkNet(this)) {
				Error = "网络不通，请检查";

			} else if ("".equals(user_txt.getText().toString())) {
				Error = "请输入用户名";

			}
			if (!"".equals(Error)) {
				Toast toast = Toast.makeText(getBaseContext(), Error, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

				canLogin = false;
			}

		} catch (Exception e) {

			toast.cancel();
			toast = Toast.makeText(getBaseContext(),
					"登录出错，错误内容：" + e.getMessage(), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

			canLogin = false;
			Log.d("caltario", "登录出错，错误内容：" + e.getMessage());
		}

		return canLogin;
	}

	public void hideOnclick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(user_txt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(password_txt.getWindowToken(), 0);
	}

	private void inputTitleDialog() {
		Intent intent = new Intent(this, ConfigActivity.class);
		LoginActivity.this.startActivity(intent);
	}

	public void configOnClick(View v) {
		inputTitleDialog();
	}

	/**
	 * Runs on the background thread. It returns "" on success; otherwise it returns the server's
	 * ERROR text or the unreachable message, which also covers any parse or network exception.
	 */
	public String login(String username, String password) {

		String text = "";

		try {

			String uri = myApplication.getUrl().toString()
					+ "/TransTruckDataService/verifyInfo";

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userName", username));

			// The password is passed through MyUtil.rsaEncrypt, and only that result is sent.
			String data = MyUtil.rsaEncrypt(password);
			params.add(new BasicNameValuePair("password", data));

			String xmlReult = MyUtil.getHttpServiceResult(uri, params);

			if (xmlReult != null && !"".equals(xmlReult)) {

				Document document = DocumentHelper.parseText(xmlReult);

				Element el = document.getRootElement();
				if ("1".equals(el.element("RETCODE").getText())) {
					text = el.element("ERROR").getText();
				} else {
					// On success it stores DRIVER_ID, TOKEN and DRIVER_NAME for later requests and
					// resets TRANS_CODE to empty. The task list, for example, sends the stored
					// user id as driverId.
					myApplication.setUserid(el.element("DRIVER_ID").getText());
					myApplication.setToken(el.element("TOKEN").getText());
					myApplication.setDrivername(el.element("DRIVER_NAME").getText());
					myApplication.setUsername(username);
					myApplication.setTRANS_CODE("");
				}
			} else {
				text = "接口不通，请检查";
			}

		} catch (Exception e) {
			Log.d("caltario", "登陆，错误内容：" + e.getMessage());
			text = "接口不通，请检查";
		}
		return text;
	}

	private class LoginTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(password_txt.getWindowToken(), 0);

			RelativeLayout log_progress = (RelativeLayout) findViewById(R.id.log_progress);
			log_progress.setVisibility(View.VISIBLE);

		}

		@Override
		protected String doInBackground(String... params) {
			return login(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// An empty result is the only success signal that login returns.
				if ("".equals(result)) {

					boolean remember = remember_pwd.isChecked();
					SharedPreferences.Editor editor = sp.edit();
					if (remember) {
						editor.putString("user", user_txt.getText().toString());
						editor.putString("password", password_txt.getText()
								.toString());
						editor.putBoolean("remember", true);

					} else {
						// When remember is unchecked, the saved pair and the input fields are
						// cleared so nothing is restored next time.
						editor.putString("user", null);
						editor.putString("password", null);
						editor.putBoolean("remember", false);

						user_txt.setText("");
						password_txt.setText("");
					}
					editor.commit();
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this, MenuActivity.class);
					startActivity(intent);
					
				} else {
					toast.cancel();
					toast = Toast.makeText(getBaseContext(), result,
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} catch (Exception e) {
				Log.d("caltario", "更新UI线程出错，错误内容："+ e.getMessage());
			}finally {
				// Placed in finally so the progress overlay is hidden on both outcomes and after
				// an exception.
				RelativeLayout log_progress = (RelativeLayout) findViewById(R.id.log_progress);
				log_progress.setVisibility(View.GONE);
			}

		}

	}

	private void setYear() {

		TextView tv_rmk = (TextView) findViewById(R.id.tv_rmk);
		int nowYear = MyUtil.getYear(new Date());

		// The label uses the current year minus 1998, converted by MyUtil.toChinese; for a year 25
		// past 1998 the string "25" is passed in.
		tv_rmk.setText("服务江苏" + MyUtil.toChinese(String.valueOf(nowYear - 1998)) + "年");

	}

}
