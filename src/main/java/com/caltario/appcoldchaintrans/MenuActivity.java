/*
 * Hosts a four-tab screen whose tabs are LinearLayouts that swap fragments in one frame container,
 * and owns the Bluetooth printer connection used by two of those fragments. Every tab tap goes
 * through onClick, which hides all fragments created so far, creates or shows the chosen one,
 * recolors the tab bar and records the tab index in position. That index survives recreation
 * through the saved-instance bundle. When the printer handler reports a connection, the index
 * decides whether the dispatch or the info fragment prints. The printer address is kept in the
 * printInfo preferences: written after a device is picked, read when reconnecting, and cleared
 * when a connect fails.
 */
package com.caltario.appcoldchaintrans;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltario.appcoldchaintrans.util.ConstUtil;
import com.caltario.appcoldchaintrans.util.ExitApplication;
import com.caltario.appcoldchaintrans.util.MyApplication;
import com.caltario.framework.base.BaseFragmentActivity;
import com.zj.btsdk.BluetoothService;

public class MenuActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    /**
     * Created once in init with mHandler as its callback, and stopped and nulled in onDestroy;
     * onActivityResult and connectBluetoothPrint both connect through it.
     */
    public BluetoothService bluetoothService = null;
    public LinearLayout lly_recive;
    public LinearLayout lly_distribution;
    public LinearLayout lly_already;
    public LinearLayout lly_info;
    /**
     * Each tab fragment stays null until its tab is first tapped; after that the instance is kept
     * and only hidden or shown, so a non-null field means the fragment is already in the
     * container.
     */
    public ReceiveFragment receiveFragment;
    public DisPatchFragment disPatchFragment;
    public DisPatchedFragment disPatchedFragment;
    public DisPatchInfoFragment disPatchInfoFragment;
    private TextView tv_num;
    /**
     * Index of the selected tab: 0 receive, 1 distribution, 2 already, 3 info. It is saved across
     * recreation and read by mHandler to choose what prints.
     */
    private int position = 0;
    private MyApplication myApplication;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        //add this activity to destroy
        ExitApplication.getInstance().addActivity(this);
        // init must run before the click, because performClick dispatches to onClick, which needs
        // the tab views and listeners set up there; the click opens the receive tab by default.
        init();
        lly_recive.performClick();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void init() {
        myApplication = (MyApplication) getApplication();
        if (bluetoothService == null)
            bluetoothService = new BluetoothService(this, mHandler);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        tv_num = (TextView) findViewById(R.id.tv_num);
        lly_recive = (LinearLayout) findViewById(R.id.lly_recive);
        lly_distribution = (LinearLayout) findViewById(R.id.lly_distribution);
        lly_already = (LinearLayout) findViewById(R.id.lly_already);
        lly_info = (LinearLayout) findViewById(R.id.lly_info);

        lly_recive.setOnClickListener(this);
        lly_distribution.setOnClickListener(this);
        lly_already.setOnClickListener(this);
        lly_info.setOnClickListener(this);
        lly_recive.setBackgroundColor(getResources().getColor(
                R.color.menu_color));
        tv_name.setText("驾驶员：" + myApplication.getDrivername());

    }


    public void receiveOnClick(View v) {
        Intent intent = new Intent(this, ReceiveActivity.class);
        this.startActivity(intent);
    }

    public void dispatchOnClick(View v) {
        Intent intent = new Intent(this, DispatchActivity.class);
        this.startActivity(intent);
    }

    /**
     * A state of 0 or -1 from the Bluetooth helper counts as no usable adapter. For any other
     * state except 4, openBluetooth is called first, and discovery is then started in every
     * available case.
     */
    public void printOnClick(View v) {
        Integer bstate = getBluetooth().getBluetoothState();
        if (bstate == 0 || bstate == -1)
            getToast().showToast("蓝牙设备不可用");
        else {
            if (bstate != 4)
                getBluetooth().openBluetooth();

            getBluetooth().startDiscovery();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a canceled camera or picker leaves everything
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // receiveFragment is non-null here because onCreate always opens the receive tab.
                case ConstUtil.CAMERA_REQUEST:
                    receiveFragment.receiveTask(data);
                    break;
                // Request code 1 carries a picked printer address. The device is connected before
                // the address is saved, so if getDevByMac or connect throws, nothing is stored and
                // the error message is shown as a toast.
                case 1:
                    try {
                        String bluetoothadress = data.getStringExtra("bluetoothaddress");
                        SharedPreferences sp = this.getSharedPreferences("printInfo", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        BluetoothDevice bluetoothDevice = bluetoothService.getDevByMac(bluetoothadress);
                        bluetoothService.connect(bluetoothDevice);
                        editor.putString("bluetoothadress", bluetoothadress);
                        editor.apply();
                    } catch (Exception e) {
                        Log.d("caltario", "连接蓝牙打印机出错，错误内容：" + e.getMessage());
                        getToast().showToast(e.getMessage());
                    }
                    break;
            }
        }
    }

    public void loginOnClick(View v) {
        this.finish();
    }

    public void exitOnClick(View v) {
        ExitApplication.getInstance().exit(this);
    }

    @Override
    public void onClick(View v) {
        try {
            // All hides, the add or show, and the new tab state go into one transaction committed
            // at the end. commitAllowingStateLoss lets it commit even after the state has been
            // saved.
            FragmentTransaction trx = getSupportFragmentManager()
                    .beginTransaction();
            // Hiding every existing fragment first means only the chosen one is visible after the
            // commit.
            hideFragments(trx);
            lly_recive.setBackgroundColor(Color.TRANSPARENT);
            lly_distribution.setBackgroundColor(Color.TRANSPARENT);
            lly_already.setBackgroundColor(Color.TRANSPARENT);
            lly_info.setBackgroundColor(Color.TRANSPARENT);
            switch (v.getId()) {
                case R.id.lly_recive:
                    // The first tap adds a new fragment; later taps show the kept instance and
                    // refresh it with getData.
                    if (receiveFragment == null) {
                        receiveFragment = ReceiveFragment.newInstance();
                        trx.add(R.id.fly_frame, receiveFragment);
                    } else {
                        trx.show(receiveFragment);
                        receiveFragment.getData();
                    }
                    position = 0;
                    lly_recive.setBackgroundColor(getResources().getColor(
                            R.color.menu_color));
                    break;
                case R.id.lly_distribution:
                    if (disPatchFragment == null) {
                        disPatchFragment = DisPatchFragment.newInstance();
                        trx.add(R.id.fly_frame, disPatchFragment);
                    } else {
                        trx.show(disPatchFragment);
                    }
                    // Called 100 ms later instead of directly, because on the first tap the
                    // fragment has only been queued for adding by this uncommitted transaction.
                    // The transport code is read from the application object when the runnable
                    // runs.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            disPatchFragment.getData(myApplication.getTRANS_CODE());
                        }
                    }, 100);
                    lly_distribution.setBackgroundColor(getResources().getColor(
                            R.color.menu_color));
                    position = 1;
                    break;
                case R.id.lly_already:
                    if (disPatchedFragment == null) {
                        disPatchedFragment = DisPatchedFragment.newInstance();
                        trx.add(R.id.fly_frame, disPatchedFragment);
                    } else {
                        trx.show(disPatchedFragment);
                        disPatchedFragment.getData();
                    }
                    lly_already.setBackgroundColor(getResources().getColor(
                            R.color.menu_color));
                    position = 2;
                    break;
                // Unlike the receive and already tabs, the info tab is only shown again, not
                // refreshed.
                case R.id.lly_info:
                    if (disPatchInfoFragment == null) {
                        disPatchInfoFragment = DisPatchInfoFragment.newInstance();
                        trx.add(R.id.fly_frame, disPatchInfoFragment);
                    } else {
                        trx.show(disPatchInfoFragment);
                    }
                    lly_info.setBackgroundColor(getResources().getColor(
                            R.color.menu_color));
                    position = 3;
                    break;
                default:
                    break;
            }
            trx.commitAllowingStateLoss();
        } catch (Exception e) {
            Log.e("MenuActivity", e.toString());
        }
    }

    /**
     * A positive count is shown in the badge; zero or a negative count hides it with INVISIBLE,
     * which keeps its layout space.
     */
    public void setNum(int msgNum) {
        if (msgNum > 0) {
            tv_num.setText(String.valueOf(msgNum));
            tv_num.setVisibility(View.VISIBLE);
        } else {
            tv_num.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the service ends any printer connection before the activity is gone.
        if (bluetoothService != null) {
            bluetoothService.stop();
            bluetoothService = null;
        }
        super.onDestroy();
    }

    public void hideFragments(FragmentTransaction ft) {
        if (disPatchFragment != null)
            ft.hide(disPatchFragment);
        if (receiveFragment != null)
            ft.hide(receiveFragment);
        if (disPatchedFragment != null)
            ft.hide(disPatchedFragment);
        if (disPatchInfoFragment != null)
            ft.hide(disPatchInfoFragment);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The saved index is replayed as a tab tap, so the restored tab goes through onClick as if
        // tapped. In a new instance the fragment fields start null, so that tap adds a fresh
        // fragment.
        position = savedInstanceState.getInt("position");
        setTabSelection(position);
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Turns a tab index into a click on its layout; values outside 0 to 3 do nothing.
     */
    private void setTabSelection(int position) {
        switch (position) {
            case 0:
                lly_recive.performClick();
                break;
            case 1:
                lly_distribution.performClick();
                break;
            case 2:
                lly_already.performClick();
                break;
            case 3:
                lly_info.performClick();
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the tab index is stored; onRestoreInstanceState turns it back into a tab tap.
        outState.putInt("position", position);
    }

    /**
     * 连接蓝牙打印机
     *
     * @return 是否正在连接
     */
    public boolean connectBluetoothPrint() {
        // Returns true only when a connect to a saved address has been started; the outcome
        // arrives later through mHandler, which closes the wait dialog. It returns false when
        // Bluetooth is unavailable, and also when no address is saved, after starting discovery
        // instead.
        boolean result = false;
        Integer bstate = getBluetooth().getBluetoothState();
        if (bstate == 0 || bstate == -1)
            getToast().showToast("蓝牙设备不可用");
        else {
            if (bstate != 4)
                getBluetooth().openBluetooth();
            //断开打印机
            bluetoothService.stop();
            // An empty saved address means no printer has been picked yet, or mHandler cleared it
            // after a failed connect.
            SharedPreferences sp = this.getSharedPreferences("printInfo", Activity.MODE_PRIVATE);
            String bluetoothadress = sp.getString("bluetoothadress", "");
            if ("".equals(bluetoothadress))
                getBluetooth().startDiscovery();
            else {
                getDialog().showWait("等待", "正在连接蓝牙打印机...");
                BluetoothDevice bluetoothDevice = getBluetooth()
                        .getBluetoothDevice(bluetoothadress);
                bluetoothService.connect(bluetoothDevice);
                result = true;
            }
        }
        return result;
    }

    /**
     * Receives bluetoothService callbacks on the thread that created the activity. On connect,
     * printing starts only for tab 1 or 3, using whichever tab is selected at that moment. A
     * failed connect closes the wait dialog, alerts the user and clears the saved address, so the
     * next connectBluetoothPrint falls back to discovery.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // state change
                    switch (msg.arg1) {
                        case 3: // connected
                            getDialog().canWait();
                            getToast().showToast("已连接上蓝牙打印机");
                            if (position == 1) {//分发
                                if (disPatchFragment != null)
                                    disPatchFragment.print();
                            } else if (position == 3) {//结束
                                if (disPatchInfoFragment != null)
                                    disPatchInfoFragment.print();
                            }
                            Log.d("蓝牙调试", "Connect successful");
                            break;
                        case 2: // connecting
                            Log.d("蓝牙调试", "正在连接.....");
                            break;
                        case 1:
                        case 0:
                            Log.d("蓝牙调试", "等待连接.....");
                            break;
                    }
                    break;
                case 5: // connection lost
                    Log.d("蓝牙调试", "Device connection was lost");
                    break;
                case 6: // unable to connect
                    Log.d("蓝牙调试", "Unable to connect device");
                    getDialog().canWait();
                    getDialog().alert("失败", "蓝牙打印机连接失败");
                    SharedPreferences sp = MenuActivity.this.getSharedPreferences("printInfo", Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("bluetoothadress", "");
                    editor.apply();
                    break;
            }
        }
    };

}
