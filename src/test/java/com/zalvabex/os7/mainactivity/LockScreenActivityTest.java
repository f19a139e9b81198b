/*
 * Robolectric tests for LockScreenActivity's lock page. Each test first runs lockDevice, which
 * LockOverlayTest shares. It then seeds device data through shadows, preferences, the fake call
 * log or empty files under the fake external storage, and starts the activity with start(), which
 * sets it up and idles the main looper. Helpers reach each RecyclerView panel's adapter and
 * laid-out rows, and next() takes the next activity the page launched, so each tap is checked by
 * the intent it produced.
 */
package com.zalvabex.os7.mainactivity;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvabex.os7.CallLogProvider;
import com.zalvabex.os7.NewLockscreenService;
import com.zalvabex.os7.R;
import com.zalvabex.os7.extra.PreferenceHelper;
import com.zalvabex.os7.model.PackageInfiObj;
import com.zalvabex.os7.services.NLService;
import com.zalvabex.os7.ui.activity.BackgroundActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock page as LockScreenActivity shows it, with device data from Robolectric's shadows and
 * the network off.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    /**
     * What every lock test needs: a call log it may read and call from, the network off,
     * background tasks run at once, and one storage folder for all tests (FileProvider keeps the
     * first root it sees), emptied.
     */
    static void lockDevice() {
        // The folder is deleted and recreated on every call, so files from earlier tests never
        // reach the photo panel.
        File storage = new File("target/lock-storage").getAbsoluteFile();
        deleteAll(storage);
        storage.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // A new list each test. The provider reads this static field at query time, so rows added
        // later in a test still reach the activity.
        CallLogProvider.rows = new ArrayList<>();
        // Queries to the CallLog content uris go to CallLogProvider.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE);
        // No active network, so connectivity checks in the code under test see the device as
        // offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // AsyncTask bodies run on the calling thread, so their results exist before the
        // assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Depth-first: children go before their folder, because File.delete fails on a non-empty
     * directory. listFiles returns null for a plain file or a missing path, which ends the
     * recursion.
     */
    static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        f.delete();
    }

    Application app;

    @Before
    public void setUp() {
        lockDevice();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The date is 1000 minus the id, so a higher id is older: id 1 gives 999 and id 6 gives 994.
     * Adding rows in ascending id order therefore yields the newest-first order the provider
     * promises. The duration is fixed at 10.
     */
    static Object[] call(int id, String number, int type, String name) {
        return new Object[]{id, number, 1000 - id, 10, type, name};
    }

    /**
     * Installs the package along with a pkg.Main activity carrying a MAIN/LAUNCHER filter, so the
     * package resolves as a launchable app.
     */
    void installApp(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Creates an empty file under DCIM, making parent folders first. Only the name and location
     * matter to the photo panel.
     */
    File image(String path) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + path);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    /**
     * setup drives create, start and resume; idling then runs any work those steps posted.
     */
    ActivityController<LockScreenActivity> start() {
        ActivityController<LockScreenActivity> c = Robolectric.buildActivity(LockScreenActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    static RecyclerView.Adapter list(LockScreenActivity a, int id) {
        return ((RecyclerView) a.findViewById(id)).getAdapter();
    }

    /**
     * Only rows already laid out have a view holder; any other position throws a
     * NullPointerException here.
     */
    static View row(LockScreenActivity a, int id, int position) {
        return ((RecyclerView) a.findViewById(id)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Removes the returned intent from the shadow's queue, so consecutive calls see consecutive
     * launches.
     */
    static Intent next(LockScreenActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    // Job 3: every panel of the lock page filled from the device, and a tap on each.
    @Test
    public void lockPageShowsTheDevicePanels() throws Exception {
        // The listener service is built so its shadow can hold the active notification the page
        // lists.
        NLService nl = Robolectric.buildService(NLService.class).create().get();
        android.app.Notification n = new android.app.Notification.Builder(app, "c")
                .setContentTitle("Lunch?").setContentText("At noon").build();
        shadowOf(nl).addActiveNotification("com.example.mail", 1, n);
        installApp("com.example.mail", "Mail");
        installApp("com.example.music", "Music");
        // Only Mail is saved, with status true, as a quick-launch app.
        HashMap<String, PackageInfiObj> quick = new HashMap<>();
        PackageInfiObj mail = new PackageInfiObj("com.example.mail", "Mail");
        mail.setStatus(true);
        quick.put("com.example.mail", mail);
        PreferenceHelper.SaveData(app, quick);
        // Music gets a daily usage record with a very large last-used time stamp; Mail gets none,
        // so only Music is expected in the recent list.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.music")
                        .setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE / 2).build());
        // One outgoing call with a name, so the call panel has exactly one row.
        CallLogProvider.rows.add(call(1, "555-0101", CallLog.Calls.OUTGOING_TYPE, "Ann"));
        File photo = image("Camera/IMG_1.jpg");
        ((android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);

        LockScreenActivity a = start().get();

        ListView notes = a.findViewById(R.id.listview);
        assertEquals(1, notes.getAdapter().getCount());
        assertEquals("Lunch? ", ((TextView) notes.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.otherOptions).getVisibility());
        // The network is off, so the weather block is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.lin_weatherview).getVisibility());

        // Wi-Fi was switched off just before start, so the tap must turn it on and mark the button
        // selected.
        a.findViewById(R.id.ivwifi).performClick();
        assertTrue(a.findViewById(R.id.ivwifi).isSelected());
        assertTrue(((android.net.wifi.WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());

        assertEquals(1, list(a, R.id.list_call_history).getItemCount());
        // ACTION_CALL is allowed because lockDevice granted CALL_PHONE.
        row(a, R.id.list_call_history, 0).performClick();
        Intent dial = next(a);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:555-0101", dial.getDataString());

        assertEquals(1, list(a, R.id.list_quick_lanch_app).getItemCount());
        row(a, R.id.list_quick_lanch_app, 0).performClick();
        assertEquals("com.example.mail", next(a).getComponent().getPackageName());

        assertEquals(1, list(a, R.id.list_recentapp_list).getItemCount());
        assertEquals("Music", ((TextView) row(a, R.id.list_recentapp_list, 0).findViewById(R.id.tv_name)).getText().toString());
        row(a, R.id.list_recentapp_list, 0).performClick();
        assertEquals("com.example.music", next(a).getComponent().getPackageName());

        assertEquals(1, list(a, R.id.list_camera_img).getItemCount());
        row(a, R.id.list_camera_img, 0).performClick();
        Intent view = next(a);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A FileProvider uri: the app's authority, the root name "external_files", then the path
        // under the storage folder.
        assertEquals("content://com.zalvabex.os7.provider/external_files/DCIM/Camera/IMG_1.jpg", view.getDataString());

        // Tapping the notification opens its app and finishes the lock page.
        notes.performItemClick(notes.getChildAt(0), 0, 0);
        assertEquals("com.example.mail", next(a).getComponent().getPackageName());
        assertTrue(a.isFinishing());
    }

    // Job 4: the preview shows the lock page over the keyguard; Back closes it and the watcher runs again.
    @Test
    public void backClosesThePreviewAndRestartsTheWatcher() {
        ActivityController<LockScreenActivity> c = start();
        LockScreenActivity a = c.get();
        // The window must carry FLAG_SHOW_WHEN_LOCKED to appear above the keyguard.
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.lock_container) instanceof FirstFragment);
        assertEquals(BackgroundActivity.getChosenBackground(a),
                shadowOf(a.findViewById(R.id.lock_container).getBackground()).getCreatedFromResId());

        // Back finishes the page. Only after destroy is the watcher service expected to be started
        // again.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        assertEquals(NewLockscreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    // Only outgoing calls with a contact name, each name once with its newest number.
    @Test
    public void callPanelKeepsNewestOutgoingCallPerName() {
        // Dates fall as ids rise, so id 1 is the newest. Incoming (2), missed (5) and nameless (4)
        // calls are dropped. Ann appears twice and keeps id 1's number "111". That leaves Ann then
        // Dan, and tapping Ann dials tel:111.
        CallLogProvider.rows.addAll(Arrays.asList(
                call(1, "111", CallLog.Calls.OUTGOING_TYPE, "Ann"),
                call(2, "222", CallLog.Calls.INCOMING_TYPE, "Bob"),
                call(3, "333", CallLog.Calls.OUTGOING_TYPE, "Ann"),
                call(4, "444", CallLog.Calls.OUTGOING_TYPE, null),
                call(5, "555", CallLog.Calls.MISSED_TYPE, "Cid"),
                call(6, "666", CallLog.Calls.OUTGOING_TYPE, "Dan")));
        LockScreenActivity a = start().get();
        assertEquals(2, list(a, R.id.list_call_history).getItemCount());
        assertEquals("Ann", ((TextView) row(a, R.id.list_call_history, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Dan", ((TextView) row(a, R.id.list_call_history, 1).findViewById(R.id.tv_name)).getText().toString());
        row(a, R.id.list_call_history, 0).performClick();
        assertEquals("tel:111", next(a).getDataString());
    }

    @Test
    public void callPanelHiddenWithoutOutgoingCalls() {
        // With no outgoing call, the whole call-history block is hidden, not just left empty.
        CallLogProvider.rows.add(call(1, "222", CallLog.Calls.INCOMING_TYPE, "Bob"));
        LockScreenActivity a = start().get();
        assertEquals(View.GONE, a.findViewById(R.id.lin_call_history).getVisibility());
    }

    // Images only (by extension, any case); hidden and Android folders are skipped.
    @Test
    public void photoPanelTakesImagesOnly() throws Exception {
        // c.png and d.GIF are kept regardless of case. The txt and mp4 files are rejected, and
        // .thumbnails and Android are skipped, which makes 2.
        image("Camera/c.png");
        image("Camera/d.GIF");
        image("Camera/notes.txt");
        image("Camera/clip.mp4");
        image(".thumbnails/t.jpg");
        image("Android/x.jpg");
        assertEquals(2, list(start().get(), R.id.list_camera_img).getItemCount());
    }

    // At most five: the last five found, last first.
    @Test
    public void photoPanelShowsLastFiveFound() throws Exception {
        // Six images, all valid in any case. Since listFiles has no fixed order, the expected
        // order is taken from listFiles itself and reversed: the page keeps the last five it finds
        // and shows them last first, so row i opens found[i].
        for (String name : new String[]{"a.jpg", "b.JPEG", "c.png", "d.gif", "e.tiff", "f.jpg"}) {
            image("Camera/" + name);
        }
        LockScreenActivity a = start().get();
        List<File> found = new ArrayList<>(Arrays.asList(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles()));
        Collections.reverse(found);
        assertEquals(5, list(a, R.id.list_camera_img).getItemCount());
        for (int i = 0; i < 5; i++) {
            row(a, R.id.list_camera_img, i).performClick();
            assertEquals(found.get(i).getName(), next(a).getData().getLastPathSegment());
        }
    }

    // The toggle row follows the six flags; it goes only when all six are off.
    @Test
    public void toggleRowFollowsTheFlags() {
        // Five flags are off and isflash is left on, so the row stays visible with only the flash
        // button.
        for (String key : new String[]{"isWifi", "isbluethooth", "isbrightness", "iscalculator", "iscamera"}) {
            PreferenceHelper.setBooleanValue(app, key, false);
        }
        LockScreenActivity a = start().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.otherOptions).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivflash).getVisibility());
        for (int id : new int[]{R.id.ivwifi, R.id.ivbluetooth, R.id.ivbrightness, R.id.ivCalculator, R.id.ivcamera}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }

        // Flags are read when the page starts, so a new activity is started to see the sixth flag
        // turned off.
        PreferenceHelper.setBooleanValue(app, "isflash", false);
        assertEquals(View.GONE, start().get().findViewById(R.id.otherOptions).getVisibility());
    }

    @Test
    public void brightnessButtonCycles() {
        // Starting at 20, the taps step 20 → 128 → 250 → 20.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 20);
        LockScreenActivity a = start().get();
        View b = a.findViewById(R.id.ivbrightness);
        int[] expected = {128, 250, 20};
        for (int value : expected) {
            b.performClick();
            assertEquals(value, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        }
    }

    // Each tap flips auto-rotate, and the icon shows the setting from the start: lock page and overlay alike.
    @Test
    public void rotationButtonFlipsTheSettingEachTap() {
        // Auto-rotate starts on. The overlay's first page is built straight from ViewPagerAdapter
        // into a throwaway FrameLayout, with no service, and ivCalculator there is the rotation
        // button.
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        ImageButton lock = start().get().findViewById(R.id.ivCalculator);
        ImageButton overlay = ((View) new ViewPagerAdapter(3, null, app).instantiateItem(new FrameLayout(app), 0))
                .findViewById(R.id.ivCalculator);
        for (ImageButton button : new ImageButton[]{lock, overlay}) {
            // For each button, it checks 1 and taps to 0, then checks 0 and taps back to 1. Each
            // button therefore starts from 1, which the final assertion confirms.
            for (int setting : new int[]{1, 0}) {
                assertEquals(setting, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
                assertEquals(setting == 1 ? R.drawable.ic_tool_rotate_autorotate : R.drawable.ic_tool_rotate_portiat,
                        shadowOf(button.getDrawable()).getCreatedFromResId());
                button.performClick();
            }
        }
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
    }

    // Without write access to the settings a rotation tap changes nothing; without Bluetooth
    // hardware a Bluetooth tap leaves the button off: lock page and overlay alike.
    @Test
    public void togglesWithoutWriteAccessOrBluetoothChangeNothing() {
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        // Write access to the settings is refused and Bluetooth hardware is absent before either
        // page is built.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // The decor view lets both pages be searched with the same findViewById calls.
        View lock = start().get().getWindow().getDecorView();
        View overlay = (View) new ViewPagerAdapter(3, null, app).instantiateItem(new FrameLayout(app), 0);
        for (View page : new View[]{lock, overlay}) {
            ImageButton rotation = page.findViewById(R.id.ivCalculator);
            rotation.performClick();
            assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
            assertEquals(R.drawable.ic_tool_rotate_autorotate, shadowOf(rotation.getDrawable()).getCreatedFromResId());
            page.findViewById(R.id.ivbluetooth).performClick();
            assertFalse(page.findViewById(R.id.ivbluetooth).isSelected());
        }
    }

    // Notifications turned on while the lock page is open: it still closes.
    @Test
    public void closesAfterNotificationsWereTurnedOn() {
        // Notifications are off when the page opens and turned on while it is open; destroy must
        // still finish.
        PreferenceHelper.setBooleanValue(app, "isNotification", false);
        ActivityController<LockScreenActivity> c = start();
        PreferenceHelper.setBooleanValue(app, "isNotification", true);
        c.pause().stop().destroy();
        assertTrue(c.get().isDestroyed());
    }

    // A notification whose text wraps gets its full row: the list is as tall as its rows.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void notificationListIsAsTallAsItsRows() {
        NLService nl = Robolectric.buildService(NLService.class).create().get();
        shadowOf(nl).addActiveNotification("com.example.a", 1, new android.app.Notification.Builder(app, "c")
                .setContentTitle("Lunch?").setContentText("At noon").build());
        shadowOf(nl).addActiveNotification("com.example.b", 2, new android.app.Notification.Builder(app, "c")
                .setContentTitle("Trip").setContentText("The train leaves at nine from platform four, so be there by a quarter to nine with the tickets").build());
        ListView notes = start().get().findViewById(R.id.listview);
        // Both rows are laid out, and the second is taller. The list's height equals its last
        // row's bottom, so no row is clipped.
        assertEquals(2, notes.getChildCount());
        View wrapped = notes.getChildAt(1);
        assertTrue(wrapped.getHeight() > notes.getChildAt(0).getHeight());
        assertEquals(wrapped.getBottom(), notes.getHeight());
    }

    // A sideways swipe dismisses a notification row only past a third of the row's width.
    @Test
    public void swipeDismissesPastAThirdOfTheRow() {
        NLService nl = Robolectric.buildService(NLService.class).create().get();
        shadowOf(nl).addActiveNotification("com.example.a", 1,
                new android.app.Notification.Builder(app, "c").setContentTitle("First").build());
        shadowOf(nl).addActiveNotification("com.example.b", 2,
                new android.app.Notification.Builder(app, "c").setContentTitle("Second").build());
        LockScreenActivity a = start().get();
        ListView notes = a.findViewById(R.id.listview);
        // Integer division: a 320 px row gives 106, so a 101 px swipe leaves both rows and a 111
        // px swipe removes the first.
        int third = notes.getChildAt(0).getWidth() / 3;

        swipe(notes, third - 5);
        assertEquals(2, notes.getAdapter().getCount());
        swipe(notes, third + 5);
        assertEquals(1, notes.getAdapter().getCount());
        assertEquals("com.example.b", ((com.zalvabex.os7.model.Notification) notes.getAdapter().getItem(0)).getPackageName());
    }

    /**
     * Starts at x 10 and half the first row's height, so the gesture hits the first row. Idling
     * runs the removal the page posts.
     */
    static void swipe(ListView list, int dx) {
        float y = list.getChildAt(0).getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10 + dx, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10 + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
