/*
 * Shows bonded and newly discovered Bluetooth devices in a two-group expandable list and returns
 * the chosen device's address to the caller as an activity result. The group names in list are the
 * keys of map, and the adapter reads both collections directly, so changes made here appear after
 * notifyDataSetChanged. Bonded devices are loaded once at start. A broadcast receiver registered
 * in iniView adds unbonded devices from discovery results to the second group and hides the
 * progress bar when discovery ends. Picking a child puts its address under "bluetoothaddress" and
 * finishes the activity.
 */
package com.caltario.framework.base.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.caltario.framework.base.BaseActivity;
import com.caltario.framework.base.adapter.BluetoothDeviceListAdapter;
import com.caltario.frameworklibrary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BluetoothDeviceListActivity extends BaseActivity {

    private ExpandableListView listView;

    /**
     * Group names in display order. Index 0 holds the bonded devices and index 1 the discovery
     * results, and the receiver relies on index 1.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * Maps each group name to its devices. The second group starts mapped to null, which the
     * adapter counts as zero children.
     */
    private Map<String, List<BluetoothDevice>> map = new HashMap<String, List<BluetoothDevice>>();
    /**
     * Records the addresses already added to the discovery group, so repeated ACTION_FOUND
     * broadcasts for one device add it only once.
     */
    private Map<String, String> mapBluetooth = new HashMap<String, String>();
    private BluetoothDeviceListAdapter bluetoothDeviceListAdapter;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetoothdevicelist);
        iniView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops discovery before the receiver that handles its results is removed.
        getBluetooth().cancelDiscovery();
        // 取消广播注册
        unregisterReceiver(mReceiver);
    }

    private void iniView() {
        try {
            // The groups and map must be filled before the adapter is built, since the adapter
            // holds these same collections.
            iniBluetoothDevice();

            bluetoothDeviceListAdapter = new BluetoothDeviceListAdapter(BluetoothDeviceListActivity.this, list, map);

            listView = (ExpandableListView) findViewById(R.id.listView);
            listView.setAdapter(bluetoothDeviceListAdapter);
            listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    selectBluetoothDevice(groupPosition, childPosition);
                    return false;
                }
            });
            // At this point every group is collapsed, so the visible row count equals the group
            // count, two here, and the loop expands each group.
            int groupCount = listView.getCount();

            for (int i = 0; i < groupCount; i++)
                listView.expandGroup(i);

            // Only discovery results and the end of discovery are listened for; onDestroy
            // unregisters this same receiver.
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            this.registerReceiver(mReceiver, filter);
        } catch (Exception e) {
        }
    }

    // 初始化蓝牙设备
    private void iniBluetoothDevice() {
        try {
            list.add("已匹配的设备");
            list.add("可用设备");
            List<BluetoothDevice> bondedDevices = new ArrayList<BluetoothDevice>();
            Set<BluetoothDevice> devices = getBluetooth().getBondedDevices(); // 获取已经配对的设备
            if (devices != null) {
                Iterator<BluetoothDevice> it = devices.iterator();

                while (it.hasNext()) {
                    BluetoothDevice device = it.next();
                    bondedDevices.add(device);
                }

                // The bonded group is stored only when the set is non-null; otherwise its key
                // stays absent and the adapter shows no children for it.
                map.put("已匹配的设备", bondedDevices);
            }
            // 搜索可用设备
            map.put("可用设备", null);
        } catch (Exception e) {
        }
    }

    /**
     * 选择蓝牙设备
     *
     */
    private void selectBluetoothDevice(int groupPosition, int childPosition) {
        // The group name at groupPosition is the key into map, and childPosition indexes the same
        // list the adapter draws from, so the tapped row maps to the right device.
        List<BluetoothDevice> listBluetoothDevice = map.get(list.get(groupPosition).toString());
        Intent intent = new Intent();
        intent.putExtra("bluetoothaddress", listBluetoothDevice.get(childPosition).getAddress());
        // The caller receives RESULT_OK with the address extra, and finish returns control to it.
        setResult(RESULT_OK, intent);
        finish();
    }

    // 搜索到项目时
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bonded devices are skipped because they already appear in the first group.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) { // 判断设备是否已经配对
                    List<BluetoothDevice> listBluetoothDevice = map.get(list.get(1).toString());
                    if (listBluetoothDevice == null) {
                        listBluetoothDevice = new ArrayList<BluetoothDevice>();
                    }
                    // Example: two ACTION_FOUND broadcasts for one address. The first adds the
                    // device and records its address; the second finds the address in mapBluetooth
                    // and changes nothing, not even the view.
                    if (mapBluetooth.get(device.getAddress()) == null) {
                        listBluetoothDevice.add(device);
                        mapBluetooth.put(device.getAddress(), device.getAddress());
                        // This put is needed on the first find, when the key still mapped to null
                        // and a new list was just created.
                        map.put(list.get(1).toString(), listBluetoothDevice);

                        bluetoothDeviceListAdapter.notifyDataSetChanged();
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) { // 搜索到结束
                ((RelativeLayout) findViewById(R.id.rl_progressBar)).setVisibility(View.GONE);
            }
        }
    };
}
