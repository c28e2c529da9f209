package com.caltario.appcoldchaintrans;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.caltario.appcoldchaintrans.util.MyUtil;
import com.tencent.bugly.Bugly;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    private SharedPreferences prefs() {
        return app.getSharedPreferences("userinfo", Activity.MODE_PRIVATE);
    }

    private LoginActivity loginAs(String user, String password, boolean remember) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_user_edit)).setText(user);
        ((EditText) login.findViewById(R.id.login_passwd_edit)).setText(password);
        ((CheckBox) login.findViewById(R.id.remember_pwd)).setChecked(remember);
        login.findViewById(R.id.btn_login).performClick();
        idle();
        return login;
    }

    @Test
    public void startShowsYearsFillsRememberedLoginAndAsksForTheServer() {
        prefs().edit().putBoolean("remember", true).putString("user", "zhangsan").putString("password", "1234abcd").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        int years = Calendar.getInstance().get(Calendar.YEAR) - 1998;
        assertEquals("服务江苏" + MyUtil.toChinese(String.valueOf(years)) + "年",
                ((TextView) login.findViewById(R.id.tv_rmk)).getText().toString());
        assertEquals("zhangsan", ((EditText) login.findViewById(R.id.login_user_edit)).getText().toString());
        assertEquals("1234abcd", ((EditText) login.findViewById(R.id.login_passwd_edit)).getText().toString());
        assertTrue(((CheckBox) login.findViewById(R.id.remember_pwd)).isChecked());
        assertNotNull(Bugly.applicationContext);
        assertEquals(ConfigActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverAddressIsShownSavedOrLeft() {
        app.setUrl("http://old");
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        EditText edturl = (EditText) config.findViewById(R.id.edturl);
        assertEquals("http://old", edturl.getText().toString());
        edturl.setText(url);
        config.findViewById(R.id.btn_ok).performClick();
        assertEquals(url, prefs().getString("url", null));
        assertEquals(url, app.getUrl());
        assertTrue(config.isFinishing());

        ConfigActivity cancelled = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        ((EditText) cancelled.findViewById(R.id.edturl)).setText("http://other");
        cancelled.findViewById(R.id.btn_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(url, prefs().getString("url", null));
    }

    @Test
    public void loginStoresTheDriverAndOpensTheMenu() {
        prefs().edit().putString("url", url).commit();
        LoginActivity login = loginAs("zhangsan", "1234abcd", true);

        assertEquals(MenuActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("D001", app.getUserid());
        assertEquals("张三", app.getDrivername());
        assertTrue(prefs().getBoolean("remember", false));
        assertEquals("1234abcd", prefs().getString("password", null));

        LoginActivity forgetting = loginAs("zhangsan", "1234abcd", false);
        assertNotNull(shadowOf(forgetting).getNextStartedActivity());
        assertFalse(prefs().getBoolean("remember", true));
        assertNull(prefs().getString("password", null));
        assertEquals("", ((EditText) forgetting.findViewById(R.id.login_passwd_edit)).getText().toString());
    }

    @Test
    public void loginIsRefusedWithoutServerUserNameOrNetwork() {
        LoginActivity login = loginAs("zhangsan", "1234abcd", false);
        shadowOf(login).getNextStartedActivity(); // the server screen that the start opens
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(ConfigActivity.class.getName(), next.getComponent().getClassName());

        prefs().edit().putString("url", url).commit();
        login = loginAs("", "1234abcd", false);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        login = loginAs("zhangsan", "1234abcd", false);
        assertEquals("网络不通，请检查", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginShowsTheServersRefusalOrThatItCannotBeReached() {
        prefs().edit().putString("url", url).commit();
        LoginActivity login = loginAs("zhangsan", "wrong", false);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        server.stop(0);
        login = loginAs("zhangsan", "1234abcd", false);
        assertEquals("接口不通，请检查", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
