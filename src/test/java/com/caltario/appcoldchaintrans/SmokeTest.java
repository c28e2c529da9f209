package com.caltario.appcoldchaintrans;

import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void login() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println(((TextView) a.findViewById(R.id.tv_rmk)).getText());
    }
}
