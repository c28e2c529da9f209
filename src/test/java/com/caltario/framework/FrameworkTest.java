/*
 * Exercises the framework library's base activity and its helpers under Robolectric. It covers the
 * application's activity stack, dialogs, toasts, Bluetooth, app, network and device info, tab
 * navigation, guide pages, and the file and string utilities. Small subclasses (Screen, Tabs,
 * Page, Guide) fill in the hooks the base classes leave open and record what those classes call.
 * The tests assert on those records together with Robolectric's shadows. The dialog and tab tests
 * idle the main looper because clicks and fragment changes are delivered through it.
 */
package com.caltario.framework;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.bluetooth.*;
import android.content.*;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.caltario.framework.base.*;
import com.caltario.framework.base.activity.BluetoothDeviceListActivity;
import com.caltario.framework.utils.*;
import com.caltario.framework.widget.guide.GuideLayout;
import com.caltario.framework.widget.navigation.*;
import com.caltario.frameworklibrary.R;

import java.io.File;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    /**
     * Opens gotoActivity to the test and records which instance actually calls
     * startActivityForResult.
     */
    public static class Screen extends BaseActivity {
        /**
         * Static because the instance that launches can differ from the one whose go() was called.
         */
        static Activity launcher; // the activity that really starts the next one

        public void go(Class<?> cls, Bundle bundle, int requestCode) {
            gotoActivity(cls, bundle, requestCode);
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            launcher = this;
            super.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Two tabs built from one shared menu item; made keeps each fragment the base class asks for,
     * and clicked keeps the last position passed to onNavigationClick.
     */
    public static class Tabs extends TabNavigationActivity {
        final List<Fragment> made = new ArrayList<>();
        int clicked = -1;

        @Override
        protected void ini() {
            TabNavigationMenuItem item = new TabNavigationMenuItem("A", android.R.drawable.star_off,
                    android.R.drawable.star_on, "#000000", "#FF0000");
            list_Menus = Arrays.asList(item, item);
        }

        @Override
        protected Fragment getFragment(int position) {
            // Inserting at position keeps list index equal to tab position as long as each tab is
            // asked for once and in order, as in these tests.
            made.add(position, new Page());
            return made.get(position);
        }

        @Override
        public void onNavigationClick(View v, int position) {
            clicked = position;
        }
    }

    public static class Page extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A bare View is enough, since the tests only check whether the fragment is added,
            // hidden or shown.
            return new View(getActivity());
        }
    }

    /**
     * Supplies its own ViewPager and two empty fragments, and records each position that
     * PageSelected reports.
     */
    public static class Guide extends GuideLayout {
        final List<Integer> selected = new ArrayList<>();
        ViewPager pager;

        @Override
        protected void iniView() {
            // Assigned both to the base class's viewPager and to pager, so the test can reach the
            // same pager the base class drives.
            viewPager = pager = new ViewPager(this);
            pager.setId(1);
            setContentView(pager);
            list_Fragments = Arrays.asList(new Fragment(), new Fragment());
        }

        @Override
        protected void PageSelected(int position) {
            selected.add(position);
        }
    }

    /**
     * Builds a Screen through create, start and resume, which also puts it on BaseApplication's
     * activity stack.
     */
    private static ActivityController<Screen> start() {
        return Robolectric.buildActivity(Screen.class).setup();
    }

    private static ShadowAlertDialog latest() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Takes the next activity started for a result, checks its request code and class, and returns
     * its intent so callers can check the extras.
     */
    private static Intent assertStarted(Activity a, Class<?> cls, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    @Test
    public void activityStack() {
        // Two screens: the later one becomes current and the earlier one last.
        ActivityController<Screen> first = start(), second = start();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertSame(second.get(), app.getCurrentActivity());
        assertSame(first.get(), app.getLastActivity());

        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        first.get().go(Screen.class, bundle, 5);
        assertSame(second.get(), Screen.launcher); // the current one, not the caller
        assertEquals("v", assertStarted(first.get(), Screen.class, 5).getStringExtra("k"));

        // Resuming first makes it current again, with second as last, so the stack follows
        // onResume and not creation order.
        first.pause().resume();
        assertSame(first.get(), app.getCurrentActivity());
        assertSame(second.get(), app.getLastActivity());
        // second is destroyed without finish(); exit() then finishes first but leaves second,
        // which was never finished, as it is.
        second.pause().stop().destroy();
        app.exit();
        assertTrue(first.get().isFinishing());
        assertFalse(second.get().isFinishing());
    }

    @Test
    public void dialogs() {
        IDialog dialog = start().get().getDialog();
        dialog.alert("T", "M");
        ShadowAlertDialog alert = latest();
        assertEquals("T", alert.getTitle().toString());
        assertEquals("M", alert.getMessage().toString());
        // The alert cannot be dismissed with the back key.
        assertFalse(alert.isCancelable());

        dialog.showWait("W", "wait");
        Dialog wait = ShadowDialog.getLatestDialog();
        // canWait dismisses the ProgressDialog that showWait opened.
        dialog.canWait();
        assertTrue(wait instanceof ProgressDialog && !wait.isShowing());

        List<String> clicks = new ArrayList<>();
        dialog.showYesNoDialog("Q", "?", (d, w) -> clicks.add("yes"), (d, w) -> clicks.add("no"));
        AlertDialog yesNo = ShadowAlertDialog.getLatestAlertDialog();
        // Each button's label is recorded before its click, and the listeners run only once the
        // looper idles, which gives 是, 否, then yes, no.
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            clicks.add(yesNo.getButton(which).getText().toString());
            yesNo.getButton(which).performClick();
        }
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("是", "否", "yes", "no"), clicks);

        CharSequence[] items = {"x", "y"};
        dialog.showSingleDialog(null, items, null);
        ShadowAlertDialog single = latest();
        assertArrayEquals(items, single.getItems());
        // A null title shows as an empty title.
        assertEquals("", single.getTitle().toString());
        dialog.showMultiDialog("M", items, new boolean[2], null, null, null);
        assertArrayEquals(items, latest().getItems());

        dialog.showProgressDialog("P", "m", 10);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The one-argument form updates the progress dialog already open; reaching the max given
        // earlier, 10, dismisses it.
        dialog.showProgressDialog(5);
        assertEquals(5, progress.getProgress());
        dialog.showProgressDialog(10); // max dismisses
        assertFalse(progress.isShowing());

        EditText text = new EditText(RuntimeEnvironment.getApplication());
        dialog.showConfigDialog("C", text, null, null);
        // The supplied view becomes the dialog's content.
        assertSame(text, latest().getView());
    }

    @Test
    public void toast() {
        IToast toast = start().get().getToast();
        toast.showToast("one");
        Toast first = ShadowToast.getLatestToast();
        toast.showToast("two");
        assertEquals("two", ShadowToast.getTextOfLatestToast());
        // Showing a second toast cancels the first, so only one stays up.
        assertTrue(shadowOf(first).isCancelled());
    }

    @Test
    public void bluetooth() {
        Screen s = start().get();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        var bt = s.getBluetooth();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        // getBluetoothState gives the framework's own codes, 1 for off and 4 for on, not Android's
        // STATE_ constants.
        assertEquals(1, (int) bt.getBluetoothState());
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        assertEquals(4, (int) bt.getBluetoothState());

        shadowOf(adapter).setEnabled(false);
        // openBluetooth returns true and enables the adapter when it is off.
        assertTrue(bt.openBluetooth());
        assertTrue(adapter.isEnabled());

        // startDiscovery both starts discovery and opens BluetoothDeviceListActivity with request
        // code 1.
        assertTrue(bt.startDiscovery());
        assertTrue(adapter.isDiscovering());
        assertStarted(s, BluetoothDeviceListActivity.class, 1);

        Set<BluetoothDevice> bonded = Collections.singleton(adapter.getRemoteDevice("00:11:22:33:44:55"));
        shadowOf(adapter).setBondedDevices(bonded);
        // The bonded set is the one the adapter reports.
        assertEquals(bonded, bt.getBondedDevices());
    }

    @Test
    public void appNetworkDevice() {
        Screen s = start().get();
        // Package, version code and version name are those of the app under test.
        assertEquals("com.caltario.appcoldchaintrans", s.getApp().getPackageName());
        assertEquals(21, (int) s.getApp().getVersionCode());
        assertEquals("1.0.21", s.getApp().getVersionName());

        assertTrue(s.getNetWork().isNetworkConnected());
        // With no active network, isNetworkConnected gives false and getNetworkType gives -1.
        shadowOf(s.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertFalse(s.getNetWork().isNetworkConnected());
        assertEquals(-1, (int) s.getNetWork().getNetworkType());

        // Only non-null is checked, so an empty number passes.
        assertNotNull(s.getDevice().getPhoneNumber());
    }

    @Test
    public void tabNavigation() {
        ActivityController<Tabs> controller = Robolectric.buildActivity(Tabs.class).setup();
        Tabs tabs = controller.get();
        // setup creates and adds only the first tab's fragment.
        assertTrue(tabs.made.size() == 1 && tabs.made.get(0).isAdded());

        LinearLayout bar = tabs.findViewById(R.id.navigation);
        // Tapping the second tab reports position 1, creates and shows its fragment, hides the
        // first and colors its label with the selected color #FF0000.
        bar.getChildAt(1).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, tabs.clicked);
        Fragment second = tabs.made.get(1);
        assertTrue(second.isAdded() && !second.isHidden());
        assertTrue(tabs.made.get(0).isHidden());
        TextView label = bar.getChildAt(1).findViewById(R.id.text_tab_navigation_menu);
        assertEquals(Color.RED, label.getCurrentTextColor());

        // Going back re-shows the kept fragment.
        bar.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        // No third fragment is made, because the first was hidden rather than removed.
        assertEquals(2, tabs.made.size());
        assertTrue(!tabs.made.get(0).isHidden() && second.isHidden());

        // Recreated, it takes back its fragments and shows only the first tab's.
        Tabs recreated = controller.recreate().get();
        shadowOf(getMainLooper()).idle();
        // Empty because the recreated instance did not call getFragment for the fragments it
        // restored.
        assertTrue(recreated.made.isEmpty());
        ViewGroup content = recreated.findViewById(R.id.navigation_content);
        int shown = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
        }
        assertEquals(1, shown);
    }

    @Test
    public void guidePages() {
        Guide guide = Robolectric.buildActivity(Guide.class).setup().get();
        // setCurrentItem(1) reports 1 once through PageSelected; the starting page 0 is not
        // reported.
        assertEquals(2, guide.pager.getAdapter().getCount());
        guide.pager.setCurrentItem(1);
        assertEquals(Collections.singletonList(1), guide.selected);
    }

    @Test
    public void fileAndStringUtils() throws Exception {
        File file = File.createTempFile("fwk", ".tmp");
        assertTrue(FileUtils.fileIsExists(file.getPath()));
        assertTrue(FileUtils.deletFile(file.getPath()));
        assertFalse(file.exists() || FileUtils.fileIsExists(file.getPath()));
        // Deleting a file that is already gone still returns true, and fileIsExists(null) gives
        // false rather than throwing.
        assertTrue(FileUtils.deletFile(file.getPath())); // already gone counts as done
        assertFalse(FileUtils.fileIsExists(null));

        assertTrue(StringUtils.isEmpty(null) && StringUtils.isEmpty(""));
        // Whitespace is not treated as empty.
        assertFalse(StringUtils.isEmpty(" "));
    }
}
