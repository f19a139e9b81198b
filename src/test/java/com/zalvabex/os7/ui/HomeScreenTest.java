/*
 * Drives the finished-setup home screen under Robolectric. It checks that the six shortcut rows
 * toggle both a check icon and a stored boolean flag, and that the lock screen then shows only the
 * icons whose flags are on. It also checks that each menu row starts its own screen or store page,
 * and how the native ad frame depends on connectivity. Before each test, setupDone stores step 6
 * and grants the lock panels' permissions, so every click's started intent can be read back in
 * order.
 */
package com.zalvabex.os7.ui;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.CallLog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.zalvabex.os7.CallLogProvider;
import com.zalvabex.os7.R;
import com.zalvabex.os7.extra.PreferenceHelper;
import com.zalvabex.os7.mainactivity.LockScreenActivity;
import com.zalvabex.os7.ui.activity.BackgroundActivity;
import com.zalvabex.os7.ui.activity.FavouriteAppActivity;
import com.zalvabex.os7.ui.activity.MainActivity;
import com.zalvabex.os7.ui.activity.NotificationSettingActivity;
import com.zalvabex.os7.ui.activity.SettingActivity;
import com.zalvabex.os7.ui.activity.ThemeListActivity;
import com.zalvabex.os7.ui.activity.WeatherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen MainActivity shows once the setup is done and the permissions are granted.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Parallel arrays: index i of ROWS, ICONS and FLAGS is one row, its check icon and its
     * preference key, so all three must keep the same order and the same length of six.
     */
    private static final int[] ROWS = {R.id.rl_wifi, R.id.rl_bluethooth, R.id.rl_brightness,
            R.id.rl_flash, R.id.rl_calculator, R.id.rl_camera};
    private static final int[] ICONS = {R.id.iv_wifi, R.id.iv_bluethooth, R.id.iv_brightness,
            R.id.iv_flash, R.id.iv_calculator, R.id.iv_camera};
    private static final String[] FLAGS = {"isWifi", "isbluethooth", "isbrightness", "isflash",
            "iscalculator", "iscamera"};

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setupDone() {
        // Step 6 marks setup as done; a lower step sends MainActivity back into the setup at the
        // favourites chooser, as SetupFlowTest shows.
        PreferenceHelper.setIntValue(ctx, "PRF_SCREEN_NO", 6);
        // With all seven permissions already granted, the launch queues no permission request
        // ahead of the screens the clicks start.
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_CONNECT);
    }

    @Test
    public void shortcutRowsFlipFlagsAndLockPageButtons() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Flag default: every shortcut starts on.
        for (int i = 0; i < ROWS.length; i++) {
            assertEquals(R.drawable.ic_check_marki, iconOf(home, ICONS[i]));
            // Each click flips one row from on to off and swaps its icon to ic_uncheck.
            home.findViewById(ROWS[i]).performClick();
            assertEquals(R.drawable.ic_uncheck, iconOf(home, ICONS[i]));
            // Reading with a default of true passes only if false was actually written, not merely
            // absent.
            assertFalse(PreferenceHelper.getBooleanValue(ctx, FLAGS[i], true));
        }
        // A second click on the wifi row turns it back on; reading with a default of false passes
        // only if true was stored.
        home.findViewById(R.id.rl_wifi).performClick();
        assertEquals(R.drawable.ic_check_marki, iconOf(home, R.id.iv_wifi));
        assertTrue(PreferenceHelper.getBooleanValue(ctx, "isWifi", false));

        offline();
        // The lock screen reads the call log, so CallLogProvider must be registered under its
        // authority before the lock screen is set up.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        // Only wifi is on again, so the lock screen shows the wifi icon and hides the bluetooth
        // and camera icons.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.ivwifi).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.ivbluetooth).getVisibility());
        assertEquals(View.GONE, lock.findViewById(R.id.ivcamera).getVisibility());
    }

    @Test
    public void rowsOpenTheirScreensAndStorePages() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // clickAndGet takes the most recent started intent right after each click, so each row is
        // matched only against what its own click started.
        assertEquals(FavouriteAppActivity.class.getName(), clickAndGet(home, R.id.lin_quick_lunch).getComponent().getClassName());
        assertEquals(BackgroundActivity.class.getName(), clickAndGet(home, R.id.lin_background).getComponent().getClassName());
        assertEquals(NotificationSettingActivity.class.getName(), clickAndGet(home, R.id.lin_notification).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), clickAndGet(home, R.id.lin_settings).getComponent().getClassName());
        assertEquals(ThemeListActivity.class.getName(), clickAndGet(home, R.id.tv_preview).getComponent().getClassName());
        assertEquals(WeatherActivity.class.getName(), clickAndGet(home, R.id.lin_weather).getComponent().getClassName());
        // The two promo rows open store pages by data URI rather than by component.
        assertEquals("market://details?id=com.amazing.secreateapplock", clickAndGet(home, R.id.lin_app1).getDataString());
        assertEquals("market://details?id=com.secretapplock.weather", clickAndGet(home, R.id.lin_app2).getDataString());

        offline();
        // Offline, the weather row starts nothing and shows the not_connected toast instead.
        assertNull(clickAndGet(home, R.id.lin_weather));
        assertEquals(ctx.getString(R.string.not_connected), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The native ad goes to the ad stand-in only when online; the full-screen ad never shows.
     */
    @Test
    public void adsGoToTheStandInAndNeverShow() {
        // Online, MainActivity adds exactly one NativeExpressAdView to fram, using the
        // nativeAdlarge_id unit.
        FrameLayout fram = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.fram);
        assertEquals(View.VISIBLE, fram.getVisibility());
        assertEquals(1, fram.getChildCount());
        assertEquals(ctx.getString(R.string.nativeAdlarge_id), ((NativeExpressAdView) fram.getChildAt(0)).getAdUnitId());

        NotificationSettingActivity screen = Robolectric.buildActivity(NotificationSettingActivity.class).setup().get();
        // ads() must start no activity and show no dialog.
        screen.ads();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());

        offline();
        fram = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.fram);
        // Offline, a fresh MainActivity hides fram and adds no ad view to it.
        assertEquals(View.GONE, fram.getVisibility());
        assertEquals(0, fram.getChildCount());
    }

    private void offline() {
        // A null active network is how these tests take the device offline; it holds for the rest
        // of the test.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Clicks the view and returns the last activity intent the home screen started, or null if the
     * click started none.
     */
    private static Intent clickAndGet(MainActivity home, int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Returns the drawable resource id that Robolectric's shadow recorded for the ImageView, for
     * comparison with R.drawable ids.
     */
    private static int iconOf(MainActivity home, int id) {
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
