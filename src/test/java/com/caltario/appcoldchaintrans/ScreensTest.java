/*
 * Drives the app's task screens under Robolectric against the transport data service. It checks
 * what the screens list, the toasts they raise, the activities they start and the results they
 * return. Each test opens its screen through open() and finds a task's row by its code with row().
 * It then fires clicks or fake activity results through the shadows. transfer() posts to the
 * service directly, so a test can change a task's owner between screen steps and watch the screen
 * reload.
 */
package com.caltario.appcoldchaintrans;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.caltario.appcoldchaintrans.util.MyUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The receive, dispatch, task and transfer screens that the menu's buttons open. */
public class ScreensTest extends AppTestBase {

    /**
     * Logs in first, then runs setup() so the activity has gone through create, start and resume,
     * and idle() so work queued during start-up has finished before the caller asserts on the
     * lists.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        loggedIn();
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Builds the intent that DisPatchMainActivity reads its task from, under the same TRANS_CODE
     * key that DispatchActivity passes when a dispatch row is tapped.
     */
    private static Intent task(String transCode) {
        return new Intent().putExtra("TRANS_CODE", transCode);
    }

    /** Position of the task in a list of DispatchAdpter rows, which show "单号：" and the code. */
    private static int row(AdapterView<?> list, String transCode) {
        // Renders each row afresh with a null convertView and compares the whole label, so
        // "单号：T20261201001" matches only that code and not a longer one sharing its prefix; gives
        // -1 when no row matches, which the dispatch test uses to show a task has left the list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (("单号：" + transCode).equals(((TextView) row.findViewById(R.id.TRANS_CODEV_txt_nam)).getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Posts straight to the service's transferTrans, bypassing the screens, and returns the raw
     * XML reply; the service then sets the task's car and driver to the given ids and clears its
     * receipt, so the task drops out of the previous driver's lists.
     */
    private String transfer(String transCode, String carId, String driverId) {
        List<NameValuePair> params = Arrays.<NameValuePair>asList(new BasicNameValuePair("transCode", transCode),
                new BasicNameValuePair("carId", carId), new BasicNameValuePair("driverId", driverId));
        return MyUtil.getHttpServiceResult(url + "/TransTruckDataService/transferTrans", params);
    }

    @Test
    public void receiveScreenReceivesTheTappedTask() {
        ReceiveActivity receive = open(ReceiveActivity.class, new Intent());
        AdapterView<?> tasks = (AdapterView<?>) receive.findViewById(R.id.receiveInfoview);
        assertEquals(3, tasks.getAdapter().getCount());
        int position = row(tasks, "T20261201001");
        // Before the tap the receipt image of T20261201001 is GONE, so the VISIBLE check below can
        // only pass if the receipt reached the service and the list was rebuilt from it.
        assertEquals(View.GONE, tasks.getAdapter().getView(position, null, tasks).findViewById(R.id.IS_RECEIVE_img).getVisibility());

        tasks.performItemClick(null, position, 0);
        idle();
        assertEquals("接收成功", ShadowToast.getTextOfLatestToast());
        // Looked up again rather than reusing position, so the check holds even if the reloaded
        // list orders its rows differently.
        position = row(tasks, "T20261201001");
        assertEquals(View.VISIBLE, tasks.getAdapter().getView(position, null, tasks).findViewById(R.id.IS_RECEIVE_img).getVisibility());
    }

    @Test
    public void dispatchScreenTogglesPendingAndDeliveredAndReloadsAfterATask() {
        DispatchActivity dispatch = open(DispatchActivity.class, new Intent());
        AdapterView<?> tasks = (AdapterView<?>) dispatch.findViewById(R.id.dispatchInfoview);
        assertEquals(3, tasks.getAdapter().getCount());

        backgroundThread();
        // btn_yj switches to the one delivered task and btn_dj back to the three pending ones; the
        // service counts a task as delivered only when it has units and every unit has IF_ARR 1.
        dispatch.findViewById(R.id.btn_yj).performClick();
        assertEquals(0, tasks.getAdapter().getCount()); // the shown list is refilled on the main thread
        idle();
        assertEquals(1, tasks.getAdapter().getCount());
        dispatch.findViewById(R.id.btn_dj).performClick();
        idle();
        assertEquals(3, tasks.getAdapter().getCount());

        // Tapping a pending row opens DisPatchMainActivity for a result, carrying the task code.
        tasks.performItemClick(null, row(tasks, "T20261201001"), 0);
        ShadowActivity.IntentForResult opened = shadowOf(dispatch).getNextStartedActivityForResult();
        assertEquals(DisPatchMainActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("T20261201001", opened.intent.getStringExtra("TRANS_CODE"));

        // Moving the task to driver D002 behind the screen, then returning RESULT_OK as the task
        // screen would, makes the dispatch screen reload: three rows become two and the code is no
        // longer found.
        transfer("T20261201001", "C002", "D002");
        shadowOf(dispatch).receiveResult(opened.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(2, tasks.getAdapter().getCount());
        assertEquals(-1, row(tasks, "T20261201001"));
    }

    @Test
    public void taskScreenShowsUnitsAndHandsTheTaskToTheChosenCar() {
        DisPatchMainActivity main = open(DisPatchMainActivity.class, task("T20261201002"));
        assertTrue(((TextView) main.findViewById(R.id.tv_trans_code)).getText().toString().contains("T20261201002"));
        // lv_psdw holds two rows and lv_ymxx one, both filled from the details the service returns
        // for T20261201002.
        assertEquals(2, ((ListView) main.findViewById(R.id.lv_psdw)).getAdapter().getCount());
        assertEquals(1, ((ListView) main.findViewById(R.id.lv_ymxx)).getAdapter().getCount());

        // Called directly with a null View; it opens MoveRunDigActivity with the code under the
        // key transCode, not TRANS_CODE.
        main.moveOnClick(null);
        ShadowActivity.IntentForResult move = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MoveRunDigActivity.class.getName(), move.intent.getComponent().getClassName());
        assertEquals("T20261201002", move.intent.getStringExtra("transCode"));

        // Feeding back carId and driverId as the transfer dialog would makes the task screen
        // transfer the task, toast "转单成功", set RESULT_OK and finish.
        shadowOf(main).receiveResult(move.intent, Activity.RESULT_OK,
                new Intent().putExtra("carId", "C002").putExtra("driverId", "D002"));
        idle();
        assertEquals("转单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        assertTrue(main.isFinishing());
        // Moves the task back to C001 and D001; RETCODE 0 shows the service still accepts it, that
        // is, the task exists, is not delivered and both ids are known.
        assertTrue(transfer("T20261201002", "C001", "D001").contains("<RETCODE>0</RETCODE>"));
    }

    @Test
    public void transferOfADeliveredTaskIsRefused() {
        // T20261130001 is delivered, so the service's transferTrans refuses it and the screen
        // shows that refusal as its toast instead of finishing.
        DisPatchMainActivity main = open(DisPatchMainActivity.class, task("T20261130001"));
        main.moveOnClick(null);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("carId", "C002").putExtra("driverId", "D002"));
        idle();
        assertEquals("任务已送达，不能转单", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void transferDialogOffersOtherCarsAndDriversAndReturnsTheChoice() {
        MoveRunDigActivity move = open(MoveRunDigActivity.class, new Intent().putExtra("transCode", "T20261201001"));
        Spinner cars = (Spinner) move.findViewById(R.id.SpinnerCAR_NO);
        Spinner drivers = (Spinner) move.findViewById(R.id.sp_driverName);
        // The service leaves the task's current car and driver out of the choices, so three cars
        // and two drivers remain, the drivers in the service's order.
        assertEquals(3, cars.getAdapter().getCount());
        assertEquals(2, drivers.getAdapter().getCount());
        assertEquals("李四", drivers.getAdapter().getItem(0));
        assertEquals("王五", drivers.getAdapter().getItem(1));

        // Scans for the car's position by its number; selecting it fills in that car's unit name
        // and selects that car's driver.
        int car = 0;
        while (!"苏A13579".equals(cars.getAdapter().getItem(car))) car++;
        cars.setSelection(car);
        idle();
        assertEquals("南京冷链物流有限公司", ((TextView) move.findViewById(R.id.tv_unitName)).getText().toString());
        // Car C004's driver is D003, which sits at position 1 ("王五") in the driver list; okOnClick
        // returns that pair.
        assertEquals(1, drivers.getSelectedItemPosition());

        move.okOnClick(null);
        assertEquals(Activity.RESULT_OK, shadowOf(move).getResultCode());
        assertEquals("C004", shadowOf(move).getResultIntent().getStringExtra("carId"));
        assertEquals("D003", shadowOf(move).getResultIntent().getStringExtra("driverId"));

        // A second dialog for the same task checks the cancel path: RESULT_CANCELED and finish.
        MoveRunDigActivity cancelled = open(MoveRunDigActivity.class, new Intent().putExtra("transCode", "T20261201001"));
        cancelled.findViewById(R.id.btn_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertTrue(cancelled.isFinishing());

        // An unknown code makes findDriverAndCarForTransfer refuse with "任务不存在", so the spinners
        // have nothing to choose from.
        MoveRunDigActivity refused = open(MoveRunDigActivity.class, new Intent().putExtra("transCode", "T0"));
        assertEquals("任务不存在", ShadowToast.getTextOfLatestToast());
        refused.okOnClick(null); // nothing to choose: the dialog stays open
        assertFalse(refused.isFinishing());
    }
}
