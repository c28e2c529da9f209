/*
 * Lets the user pick a vehicle and a driver for the transport given by the transCode extra, and
 * returns their IDs to the caller. On start, a background task sends the transport code to the
 * findDriverAndCarForTransfer service and parses the XML reply into name arrays and lookup maps.
 * On success it fills the vehicle spinner. Choosing a vehicle shows its carrier unit and rebuilds
 * the driver spinner with that vehicle's driver preselected. OK returns the IDs for the two
 * selections with RESULT_OK; cancel returns RESULT_CANCELED.
 */
package com.caltario.appcoldchaintrans;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.caltario.appcoldchaintrans.adpter.MySpinnerAdapter;
import com.caltario.appcoldchaintrans.util.ExitApplication;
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

public class MoveRunDigActivity extends Activity {
    private Spinner spinnerCAR_NO;
    private MySpinnerAdapter adapter;
    /**
     * All five maps are keyed by the names shown in the spinners, so two vehicles or drivers with
     * the same name keep only the last entry parsed.
     */
    private Map<String, String> carmap = new HashMap<String, String>();// 车牌号，车辆ID
    private Map<String, String> cardriver = new HashMap<String, String>();// 车牌号，司机ID
    private Map<String, String> drivermap = new HashMap<String, String>();// 司机名称，司机ID
    private Map<String, String> driverunitmap = new HashMap<String, String>();//司机名称，单位名称
    private Map<String, String> unitmap = new HashMap<String, String>();//车牌号，承运机构
    /**
     * Plate numbers and driver names in reply order. Spinner positions index straight into these
     * arrays.
     */
    private String[] carno;
    private String[] strDriver;
    private TextView tv_unitName;
    private Spinner sp_driver;
    private MySpinnerAdapter driverAdapter;
    /**
     * Vehicle position selected after loading; set to 0 on a successful parse.
     */
    private int selection;
    private String TRANS_CODE;
    private MyApplication myApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movedig);
        initView();
    }

    private void initView() {
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                TRANS_CODE = bundle.getString("transCode");
            }
            ExitApplication.getInstance().addActivity(this);
            myApplication = (MyApplication) this.getApplicationContext();
            spinnerCAR_NO = (Spinner) findViewById(R.id.SpinnerCAR_NO);
            sp_driver = (Spinner) findViewById(R.id.sp_driverName);
            tv_unitName = (TextView) findViewById(R.id.tv_unitName);
            GetCarNoListTask task = new GetCarNoListTask();
            task.execute();
        } catch (Exception e) {
            Log.e("MoveRunDigActivity", e.toString());
        }
    }

    /**
     * Runs on the background thread and returns "1" on success, otherwise the message to show.
     * Failure cases are an empty reply, a RETCODE of "1" (the ERROR text is returned), or any
     * exception, such as a parse error or a missing element, whose message is appended to the
     * error text.
     */
    private String getCarNoList() {
        String flag;
        try {
            String url = myApplication.getUrl().toString() + "/TransTruckDataService/findDriverAndCarForTransfer";
            List<NameValuePair> rparams = new ArrayList<NameValuePair>();
            rparams.add(new BasicNameValuePair("regCode", "YOUR_REG_CODE"));
            rparams.add(new BasicNameValuePair("transCode", TRANS_CODE));
            String xmlReult = MyUtil.getHttpServiceResult(url, rparams);
            if (xmlReult == null || "".equals(xmlReult)) {
                flag = "接口不通，请检查";
            } else {
                Document document = DocumentHelper.parseText(xmlReult);
                Element el = document.getRootElement();
                if ("1".equals(el.element("RETCODE").getText())) {
                    flag = el.element("ERROR").getText();
                } else {
                    //车辆
                    Element TRANSCARS = el.element("TRANSCARS");
                    // Sized from the child count of TRANSCARS; the loop fills one slot per
                    // TRANSCAR child, in document order.
                    carno = new String[TRANSCARS.elements().size()];
                    int i = 0;
                    Element TRANSCAR = null;
                    for (Iterator<?> p = TRANSCARS.elementIterator("TRANSCAR"); p
                            .hasNext(); ) {
                        TRANSCAR = (Element) p.next();
                        carmap.put(TRANSCAR.elementText("CAR_NO"),
                                TRANSCAR.elementText("CAR_ID"));
                        unitmap.put(TRANSCAR.elementText("CAR_NO"),
                                TRANSCAR.elementText("UNIT_NAME"));
                        cardriver.put(TRANSCAR.elementText("CAR_NO"),
                                TRANSCAR.elementText("DRIVER_ID"));
                        carno[i] = TRANSCAR.elementText("CAR_NO");
                        i++;
                    }
                    // Reset so that the driver array is also filled from index 0.
                    i = 0;
                    //司机
                    Element DRIVERS = el.element("DRIVERS");
                    strDriver = new String[DRIVERS.elements().size()];
                    Element DRIVER = null;
                    for (Iterator<?> p = DRIVERS.elementIterator("DRIVER"); p
                            .hasNext(); ) {
                        DRIVER = (Element) p.next();
                        drivermap.put(DRIVER.elementText("DRIVER_NAME"),
                                DRIVER.elementText("DRIVER_ID"));
                        driverunitmap.put(DRIVER.elementText("DRIVER_NAME"),
                                DRIVER.elementText("UNIT_NAME"));
                        strDriver[i] = DRIVER.elementText("DRIVER_NAME");
                        i++;
                    }
                    selection = 0;
                    flag = "1";
                }
            }
        } catch (Exception ex) {
            flag = "接口不通，请检查" + ex.getMessage();
        }
        return flag;
    }

    private class GetCarNoListTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            return getCarNoList();
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is built only on success; any other result is the error text itself,
            // shown as a long centered toast.
            if ("1".equals(result)) {
                try {
                    adapter = new MySpinnerAdapter(MoveRunDigActivity.this, unitmap, carno);
                    spinnerCAR_NO.setAdapter(adapter);
                    spinnerCAR_NO
                            .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent,
                                                           View view, int position, long id) {
                                    tv_unitName.setText(unitmap.get(carno[position]));
                                    setDriver(carno[position]);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                }
                            });
                    // Selects the vehicle at selection; the listener set above responds by filling
                    // the unit text and the driver spinner.
                    spinnerCAR_NO.setSelection(selection, true);
                } catch (Exception e) {
                    Log.e("MoveRunDigActivity", e.toString());
                }
            } else {
                Toast toast = Toast.makeText(getBaseContext(), result,
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    public void okOnClick(View v) {
        // Until both lists are loaded and an item is selected in each, there is nothing to return.
        if (spinnerCAR_NO.getSelectedItemPosition() < 0 || sp_driver.getSelectedItemPosition() < 0)
            return;
        // IDs are looked up by the name shown at each spinner position; a name missing from its
        // map gives a null extra.
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("carId", carmap.get(carno[spinnerCAR_NO.getSelectedItemPosition()]));
        bundle.putString("driverId", drivermap.get(strDriver[sp_driver.getSelectedItemPosition()]));
        data.putExtras(bundle);
        setResult(Activity.RESULT_OK, data);
        finish();

    }

    public void cancelOnClick(View v) {
        Intent data = new Intent();
        setResult(Activity.RESULT_CANCELED, data);
        finish();
    }

    /**
     * Preselects the driver whose ID, found through drivermap, equals the vehicle's DRIVER_ID;
     * with no driver ID or no match, the first driver is chosen. Example: vehicle driver ID 7 and
     * strDriver [X, Y], with X mapped to 5 and Y to 7, gives position 1.
     */
    private void setDriver(String carNo) {
        try {
            String driverId = cardriver.get(carNo);
            int position = 0;
            if (!TextUtils.isEmpty(driverId)) {
                for (int i = 0; i < strDriver.length; i++) {
                    if (drivermap.get(strDriver[i]).equals(driverId)) {
                        position = i;
                        break;
                    }
                }
            }
            // A new adapter is built on every vehicle change even though the driver list stays the
            // same, and the chosen position is applied only after setAdapter.
            driverAdapter = new MySpinnerAdapter(this, driverunitmap, strDriver);
            sp_driver.setAdapter(driverAdapter);
            sp_driver.setSelection(position, true);
        } catch (Exception e) {
            Log.e("MoveRunDigActivity", e.toString());
        }
    }

}
