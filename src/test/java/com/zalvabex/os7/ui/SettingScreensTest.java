/*
 * Tests the screens the home rows open. The quick-launch chooser lists the launcher apps
 * registered with the shadow package manager and pre-checks some of them. It saves each tap into a
 * package-to-status map kept as a string in PRF_QUICK_LANCH_APPS. The background grid saves a
 * wallpaper that the lock screen then uses. The notification and temperature-unit switches flip
 * boolean preferences, the unit switch also setting the isCtype statics of three classes, and the
 * permission list rows open system settings pages. Helpers register launcher entries, open the
 * chooser once its scan is over and read rows from the laid-out RecyclerView.
 */
package com.zalvabex.os7.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvabex.os7.R;
import com.zalvabex.os7.extra.PreferenceHelper;
import com.zalvabex.os7.mainactivity.LockScreenActivity;
import com.zalvabex.os7.mainactivity.ThardFragment;
import com.zalvabex.os7.mainactivity.ThardViewClass;
import com.zalvabex.os7.model.PackageInfiObj;
import com.zalvabex.os7.ui.activity.BackgroundActivity;
import com.zalvabex.os7.ui.activity.FavouriteAppActivity;
import com.zalvabex.os7.ui.activity.MainActivity;
import com.zalvabex.os7.ui.activity.NotificationSettingActivity;
import com.zalvabex.os7.ui.activity.SettingActivity;
import com.zalvabex.os7.ui.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens the home rows open: quick launch, background, notification setting and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void quickLaunchChooserPreChecksListedAppsAndSavesTaps() {
        install("com.example.notes", "Notes");
        install("com.android.settings", "Settings");
        RecyclerView list = openChooser().findViewById(R.id.recycler_view);
        // Settings is listed first and starts checked even though Notes was registered first,
        // while Notes starts unchecked.
        assertEquals("Settings", nameAt(list, 0));
        assertTrue(checkAt(list, 0).isChecked());
        int notes = rowOf(list, "Notes");
        assertFalse(checkAt(list, notes).isChecked());

        // Each tap toggles the row's box and writes the new status into the saved map under the
        // package name; a second tap writes false back.
        list.getChildAt(notes).performClick();
        assertTrue(checkAt(list, notes).isChecked());
        assertTrue(saved().get("com.example.notes").status);
        list.getChildAt(notes).performClick();
        assertFalse(saved().get("com.example.notes").status);

        // With nothing saved, the first tap saves the app as on.
        PreferenceHelper.setValue(ctx, "PRF_QUICK_LANCH_APPS", "");
        // An empty string leaves no map to update, yet the tap still stores Notes as on, and the
        // box shows it checked.
        list.getChildAt(notes).performClick();
        assertTrue(checkAt(list, notes).isChecked());
        assertTrue(saved().get("com.example.notes").status);
    }

    /**
     * A later scan keeps each saved status and gives a newly found app the default of
     * array_pakagenamelist.
     */
    @Test
    public void savedQuickLaunchMapRule() {
        install("com.android.settings", "Settings");
        RecyclerView list = openChooser().findViewById(R.id.recycler_view);
        // Settings is turned off and saved before a second app is registered.
        list.getChildAt(rowOf(list, "Settings")).performClick();
        assertFalse(saved().get("com.android.settings").status);

        // Registering Phone and reopening the chooser rescans the apps. The new app is listed
        // first and checked, while Settings keeps its saved off status rather than going back to
        // its default.
        install("com.android.dialer", "Phone");
        list = openChooser().findViewById(R.id.recycler_view);
        assertEquals("Phone", nameAt(list, 0));
        assertTrue(checkAt(list, 0).isChecked());
        assertFalse(checkAt(list, rowOf(list, "Settings")).isChecked());
        assertFalse(saved().get("com.android.settings").status);
        assertTrue(saved().get("com.android.dialer").status);
    }

    @Test
    public void backgroundPickIsSavedAndShownBehindTheLock() {
        // With nothing picked yet, getChosenBackground returns wallpaper_1.
        assertEquals(R.drawable.wallpaper_1, BackgroundActivity.getChosenBackground(ctx));
        BackgroundActivity screen = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.gridview);
        assertEquals(4, grid.getAdapter().getCount());
        // Position 2 of the four tiles is the third, so the click saves wallpaper_3, and the
        // adapter then draws that tile with the check mark.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(R.drawable.wallpaper_3, BackgroundActivity.getChosenBackground(ctx));
        ImageView mark = grid.getAdapter().getView(2, null, grid).findViewById(R.id.iv_check);
        assertEquals(R.drawable.ic_check_marki, shadowOf(mark.getDrawable()).getCreatedFromResId());

        // create() alone is enough, because the lock container's background already shows the
        // saved pick once the activity is created.
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).create().get();
        assertEquals(R.drawable.wallpaper_3,
                shadowOf(lock.findViewById(R.id.lock_container).getBackground()).getCreatedFromResId());
    }

    @Test
    public void notificationSwitchFlipsTheFlag() {
        NotificationSettingActivity screen = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        // The switch starts on; each click inverts isNotification and swaps the icon. Reading with
        // the opposite default proves each value was stored.
        assertEquals(R.drawable.ic_switch_on, iconOf(screen.findViewById(R.id.iv_notification)));
        screen.findViewById(R.id.lout_notification).performClick();
        assertFalse(PreferenceHelper.getBooleanValue(ctx, "isNotification", true));
        assertEquals(R.drawable.ic_switch_off, iconOf(screen.findViewById(R.id.iv_notification)));
        screen.findViewById(R.id.lout_notification).performClick();
        assertTrue(PreferenceHelper.getBooleanValue(ctx, "isNotification", false));
    }

    @Test
    public void unitSwitchSetsFlagsAndPermissionRowsOpenSystemPages() {
        // All three statics are forced true first, so the next check shows that launching
        // MainActivity sets them back from the stored unit preference, which is off here.
        setFlags(true);
        PreferenceHelper.setIntValue(ctx, "PRF_SCREEN_NO", 6);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(ThardFragment.isCtype || ThardViewClass.isCtype || HomeFragment.isCtype);

        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The unit switch starts off. One click turns it on, stores isCtype as true and sets all
        // three statics without a relaunch.
        assertEquals(R.drawable.ic_switch_off, iconOf(screen.findViewById(R.id.iv_temp_unit)));
        screen.findViewById(R.id.lout_temp_unit).performClick();
        assertEquals(R.drawable.ic_switch_on, iconOf(screen.findViewById(R.id.iv_temp_unit)));
        assertTrue(PreferenceHelper.getBooleanValue(ctx, "isCtype", false));
        assertTrue(ThardFragment.isCtype && ThardViewClass.isCtype && HomeFragment.isCtype);
        // Forcing the statics false and relaunching MainActivity brings them back to true from the
        // preference.
        setFlags(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ThardFragment.isCtype && ThardViewClass.isCtype && HomeFragment.isCtype);

        ListView rows = screen.findViewById(R.id.lv_permission);
        assertEquals("Usage access ", ((TextView) rows.getChildAt(1).findViewById(R.id.tvtitle)).getText().toString());
        // Rows 0 to 3 map in this order to these settings actions; the first two carry no data,
        // and the last two carry a package: URI naming this app.
        String[] actions = {Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, Settings.ACTION_USAGE_ACCESS_SETTINGS,
                Settings.ACTION_MANAGE_WRITE_SETTINGS, Settings.ACTION_MANAGE_OVERLAY_PERMISSION};
        for (int i = 0; i < actions.length; i++) {
            rows.performItemClick(rows.getChildAt(i), i, i);
            Intent intent = shadowOf(screen).getNextStartedActivity();
            assertEquals(actions[i], intent.getAction());
            assertEquals(i < 2 ? null : "package:com.zalvabex.os7", intent.getDataString());
        }
        // The statics are put back to false once the test is done.
        setFlags(false);
    }

    /**
     * Sets the same static isCtype on all three classes at once.
     */
    private static void setFlags(boolean value) {
        ThardFragment.isCtype = value;
        ThardViewClass.isCtype = value;
        HomeFragment.isCtype = value;
    }

    /**
     * Registers a launcher activity for pkg with a non-localized label, so the package manager
     * returns it for MAIN intents in the LAUNCHER category; the label is what the chooser shows as
     * the row name.
     */
    private void install(String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.activityInfo.applicationInfo.nonLocalizedLabel = label;
        info.activityInfo.applicationInfo.publicSourceDir = "/data/app/" + pkg + ".apk";
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    /**
     * Builds the chooser, waits for its app scan, then measures the list and lays it out at 480 by
     * 800 so its rows exist as children for getChildAt.
     */
    private FavouriteAppActivity openChooser() {
        FavouriteAppActivity screen = Robolectric.buildActivity(FavouriteAppActivity.class).setup().get();
        SetupFlowTest.waitForScan(screen);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return screen;
    }

    /**
     * Decodes the stored quick-launch string into a map keyed by package name.
     */
    private HashMap<String, PackageInfiObj> saved() {
        return PreferenceHelper.GetData(PreferenceHelper.getFromUserDefaults(ctx, "PRF_QUICK_LANCH_APPS"));
    }

    /**
     * Searches only the rows that are laid out, and fails the test when no row shows that name.
     */
    private static int rowOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(nameAt(list, i))) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static String nameAt(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_name)).getText().toString();
    }

    /**
     * The row's on/off checkbox, read for its checked state.
     */
    private static CheckBox checkAt(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.tgOnOff);
    }

    private static int iconOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
