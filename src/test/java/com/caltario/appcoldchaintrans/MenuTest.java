package com.caltario.appcoldchaintrans;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caltario.appcoldchaintrans.adpter.PsdwAdpter;
import com.caltario.appcoldchaintrans.adpter.ReceiveAdpter;
import com.caltario.appcoldchaintrans.util.ConstUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends AppTestBase {

    private MenuActivity menu() {
        loggedIn();
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        idle();
        return menu;
    }

    /** Selects a tab and waits out the delayed loads that the tabs post. */
    static void tab(MenuActivity menu, View tab) {
        tab.performClick();
        shadowOf(menu.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static ListView list(android.support.v4.app.Fragment fragment, int id) {
        return (ListView) fragment.getView().findViewById(id);
    }

    /** The position of the task in the receive list. */
    private int position(MenuActivity menu, String transCode) {
        ListView lv = list(menu.receiveFragment, R.id.lv_list);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (transCode.equals(text(lv.getAdapter().getView(i, null, lv), R.id.TRANS_CODEV_txt_nam))) {
                return i;
            }
        }
        throw new AssertionError(transCode + " not listed");
    }

    /** The row of the receive list that shows the task, as its adapter builds it. */
    private View receiveRow(MenuActivity menu, String transCode) {
        ListView lv = list(menu.receiveFragment, R.id.lv_list);
        return lv.getAdapter().getView(position(menu, transCode), null, lv);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int background(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void menuShowsDriverOneTabAtATimeAndTheBadge() {
        MenuActivity menu = menu();
        assertEquals("驾驶员：张三", ((TextView) menu.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(menu.receiveFragment.isVisible());
        TextView badge = (TextView) menu.findViewById(R.id.tv_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        tab(menu, menu.lly_info);
        assertTrue(menu.disPatchInfoFragment.isVisible());
        assertFalse(menu.receiveFragment.isVisible());
        int highlight = menu.getResources().getColor(R.color.menu_color);
        assertEquals(highlight, background(menu.lly_info));
        assertEquals(Color.TRANSPARENT, background(menu.lly_recive));
        assertEquals(Color.TRANSPARENT, background(menu.lly_already));

        tab(menu, menu.lly_distribution);
        assertTrue(menu.disPatchFragment.isVisible());
        assertFalse(menu.disPatchInfoFragment.isVisible());
        assertEquals(Color.TRANSPARENT, background(menu.lly_info));
    }

    @Test
    public void backToLoginAndExitCloseTheScreens() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MenuActivity menu = menu();
        menu.findViewById(R.id.btn_relogin).performClick();
        assertTrue(menu.isFinishing());
        assertFalse(login.isFinishing());

        menu = menu();
        menu.findViewById(R.id.btn_exit).performClick();
        assertTrue(menu.isFinishing());
        assertTrue(login.isFinishing());
    }

    @Test
    public void receiveTabReceivesCancelsAndStartsTasks() {
        MenuActivity menu = menu();
        receiveRow(menu, "T20261201001").findViewById(R.id.tv_RECEIVE).performClick();
        idle();
        View row = receiveRow(menu, "T20261201001");
        assertEquals("点击启运", text(row, R.id.tv_RECEIVE));
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.tv_num).getVisibility());

        row.findViewById(R.id.tv_backout).performClick();
        idle();
        assertEquals("接收任务", text(receiveRow(menu, "T20261201001"), R.id.tv_RECEIVE));

        // A received row without a receive time, bound to a recycled view, gets its own buttons.
        Map<String, Object> unreceived = new HashMap<>();
        for (String key : new String[] {"TRANS_CODE", "CAR_NO", "ARR_DISTINCT", "MARK_TIME"}) unreceived.put(key, "");
        unreceived.put("IS_RECEIVE", "0");
        Map<String, Object> received = new HashMap<>(unreceived);
        received.put("IS_RECEIVE", "1");
        received.put("RECEIVE_TIME", null);
        ReceiveAdpter rows = new ReceiveAdpter(Arrays.asList(unreceived, received), menu);
        View recycled = rows.getView(1, rows.getView(0, null, null), null);
        assertEquals("点击启运", text(recycled, R.id.tv_RECEIVE));
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.tv_backout).getVisibility());

        receiveRow(menu, "T20261201002").findViewById(R.id.tv_RECEIVE).performClick();
        shadowOf(menu.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("T20261201002", app.getTRANS_CODE());
        assertTrue(menu.disPatchFragment.isVisible());
        assertTrue(text(menu.disPatchFragment.getView(), R.id.tv_trans_code).contains("T20261201002"));
    }

    @Test
    public void scannedTaskCodeIsReceived() {
        MenuActivity menu = menu();
        menu.receiveFragment.getView().findViewById(R.id.btn_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        assertEquals(ConstUtil.CAMERA_REQUEST, scan.requestCode);

        shadowOf(menu).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "T20261201001"));
        idle();
        assertEquals("点击启运", text(receiveRow(menu, "T20261201001"), R.id.tv_RECEIVE));
    }

    @Test
    public void refusedReceiveStartAndCancelShowTheServersReason() {
        MenuActivity menu = menu();
        menu.receiveFragment.receiveTask(new Intent().putExtra("SCAN_RESULT", "T20261201002"));
        idle();
        assertEquals("任务已接收", ShadowToast.getTextOfLatestToast());

        View unreceived = receiveRow(menu, "T20261201001");
        menu.receiveFragment.itemListener(position(menu, "T20261201001"), 1);
        idle();
        assertEquals("任务未接收，不能启运", ShadowToast.getTextOfLatestToast());
        assertEquals("接收任务", text(unreceived, R.id.tv_RECEIVE));

        receiveRow(menu, "T20261201003").findViewById(R.id.tv_backout).performClick();
        idle();
        assertEquals("任务已启运，不能撤销", ShadowToast.getTextOfLatestToast());
        assertEquals("", app.getTRANS_CODE());
    }

    @Test
    public void dispatchTabShowsTheCurrentTasksUnitsAndTheChosenUnitsVaccines() {
        MenuActivity menu = menu();
        app.setTRANS_CODE("T20261201003");
        tab(menu, menu.lly_distribution);
        ListView units = list(menu.disPatchFragment, R.id.lv_psdw);
        ListView vaccines = list(menu.disPatchFragment, R.id.lv_ymxx);
        assertEquals(2, units.getAdapter().getCount());
        assertEquals(0, ((PsdwAdpter) units.getAdapter()).getCur_pos());
        assertEquals("狂犬病疫苗", text(vaccines.getAdapter().getView(0, null, vaccines), R.id.GDS_NAME_txt));

        units.performItemClick(null, 1, 0);
        assertEquals(1, ((PsdwAdpter) units.getAdapter()).getCur_pos());
        assertEquals(1, vaccines.getAdapter().getCount());
        assertEquals("流感疫苗", text(vaccines.getAdapter().getView(0, null, vaccines), R.id.GDS_NAME_txt));
    }

    @Test
    public void dispatchedTaskOpensInTheInfoTab() {
        MenuActivity menu = menu();
        tab(menu, menu.lly_already);
        ListView delivered = list(menu.disPatchedFragment, R.id.lv_list);
        assertEquals(1, delivered.getAdapter().getCount());
        backgroundThread();
        menu.disPatchedFragment.getData();
        assertEquals(0, delivered.getAdapter().getCount()); // the shown list is refilled on the main thread
        idle();
        assertEquals(1, delivered.getAdapter().getCount());

        delivered.performItemClick(null, 0, 0);
        shadowOf(menu.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(menu.disPatchInfoFragment.isVisible());
        assertEquals("单号：T20261130001", text(menu.disPatchInfoFragment.getView(), R.id.tv_trans_code));
    }

    @Test
    public void infoTabShowsTheTaskAndAllItsVaccines() {
        MenuActivity menu = menu();
        tab(menu, menu.lly_info);
        menu.disPatchInfoFragment.getData("T20261201002");
        idle();
        View info = menu.disPatchInfoFragment.getView();
        assertEquals("车牌号：苏A12345", text(info, R.id.tv_car_no));
        assertEquals("目的地：南京市鼓楼区", text(info, R.id.tv_arr_distinct));
        assertEquals("接收日期：2026-12-01 09:30:00", text(info, R.id.tv_receive_time));
        assertEquals(3, list(menu.disPatchInfoFragment, R.id.lv_ymxx).getAdapter().getCount());
    }
}
