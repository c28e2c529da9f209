/*
 * Lets the user view and edit the server base URL: init fills the field from MyApplication, and
 * the OK handler saves the edited text to MyApplication and to the private "userinfo" preferences
 * before closing. Cancel closes without saving.
 */
package com.caltario.appcoldchaintrans;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.caltario.appcoldchaintrans.util.ExitApplication;
import com.caltario.appcoldchaintrans.util.MyApplication;

public class ConfigActivity extends Activity {
	
	private MyApplication myApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);
		
		ExitApplication.getInstance().addActivity(this);
		
		myApplication = (MyApplication) getApplicationContext();
		
		init();
	}
	
	public void init(){
		
		EditText edturl=(EditText)findViewById(R.id.edturl);	
		edturl.setText(myApplication.getUrl());
		
	}
	
	public void ConfigOkOnClick(View v) {

		EditText edturl = (EditText) findViewById(R.id.edturl);

		SharedPreferences sp = getSharedPreferences("userinfo", Activity.MODE_PRIVATE);

		myApplication.setUrl(edturl.getText().toString());

		SharedPreferences.Editor editor = sp.edit();
		// This is the same preferences file and key that LoginActivity reads at startup, so the
		// URL survives restarts.
		editor.putString("url", edturl.getText().toString());
		// commit writes synchronously, so the value is stored before finish closes the screen.
		editor.commit();
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edturl.getWindowToken(), 0);

		finish();
	}
	
	public void ConfigCancelOnClick(View v) {
		finish();
	}
}
