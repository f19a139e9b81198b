/*
 * Walks the setup flow that MainActivity runs while PRF_SCREEN_NO is below 6. The first launch
 * asks for the lock panels' permissions, starts NewLockscreenService and opens the favourites
 * chooser. Done there sets step 4 and opens backgrounds, Done there sets 5 and opens the preview,
 * and Next there sets 6 and shows a dialog whose negative button leads to the lock and home
 * screens. Started intents are popped from the application shadow most recent first, so the next()
 * calls must follow that order. waitForScan is also used by SettingScreensTest.
 */
package com.zalvabex.os7.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.zalvabex.os7.NewLockscreenService;
import com.zalvabex.os7.R;
import com.zalvabex.os7.extra.PreferenceHelper;
import com.zalvabex.os7.mainactivity.LockScreenActivity;
import com.zalvabex.os7.ui.activity.BackgroundActivity;
import com.zalvabex.os7.ui.activity.FavouriteAppActivity;
import com.zalvabex.os7.ui.activity.MainActivity;
import com.zalvabex.os7.ui.activity.PreviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The setup flow the launcher runs until PRF_SCREEN_NO reaches 6.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupFlowTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void firstLaunchRunsSetupThenLaterLaunchShowsHome() throws Exception {
        // Nothing is granted yet, so the launch requests all seven permissions, in this order.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // It asks for the lock panels' runtime permissions, each one declared in the manifest; the
        // request shows over the setup.
        List<String> asked = Arrays.asList(asked(main));
        assertEquals(Arrays.asList(Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA,
                Manifest.permission.BLUETOOTH_CONNECT), asked);
        // Every requested permission must also be declared in the manifest, which is read back
        // with GET_PERMISSIONS.
        assertTrue(Arrays.asList(ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).containsAll(asked));
        assertEquals(NewLockscreenService.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
        // The fromStart extra marks the chooser as part of the setup, so its Done moves the flow
        // on.
        Intent fav = next(FavouriteAppActivity.class);
        assertTrue(fav.getBooleanExtra("fromStart", false));
        assertEquals(View.VISIBLE, main.findViewById(R.id.lin_settings).getVisibility());

        // The chooser is built from the started intent so it sees fromStart.
        FavouriteAppActivity favourite = Robolectric.buildActivity(FavouriteAppActivity.class, fav).setup().get();
        waitForScan(favourite);
        favourite.findViewById(R.id.btn_done).performClick();
        assertEquals(4, step());
        Intent bg = next(BackgroundActivity.class);
        assertTrue(bg.getBooleanExtra("fromStart", false));

        BackgroundActivity background = Robolectric.buildActivity(BackgroundActivity.class, bg).setup().get();
        background.findViewById(R.id.btn_done).performClick();
        assertEquals(5, step());
        Intent preview = next(PreviewActivity.class);

        PreviewActivity previewActivity = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        previewActivity.findViewById(R.id.btn_next).performClick();
        assertEquals(6, step());
        // Next shows an alert dialog; pressing its negative button and idling the main looper lets
        // the preview finish and the next screens start.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Most recent first: the lock screen was started after the home screen, so it is in front.
        next(LockScreenActivity.class);
        next(MainActivity.class);
        assertTrue(previewActivity.isFinishing());
        // The home screen the setup started from takes that start: one home screen stays.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, ctx.getPackageManager()
                .getActivityInfo(new ComponentName(ctx, MainActivity.class), 0).launchMode);

        // A later launch with three of the seven permissions granted asks only for the other four,
        // in the same order.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALL_LOG,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA);
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.BLUETOOTH_CONNECT), Arrays.asList(asked(later)));
        // asked() has already taken the permission request, so null here means that at step 6 the
        // launch starts no setup screen.
        assertNull(shadowOf(later).getNextStartedActivity());
        assertEquals(View.VISIBLE, later.findViewById(R.id.lin_settings).getVisibility());
    }

    /**
     * Steps below 6 restart the setup at the favourites; outside the setup, Done only closes the
     * screen and leaves the step alone.
     */
    @Test
    public void setupStepsRule() {
        // Step 5 is still below 6, so a launch goes back to the favourites, not to the preview.
        PreferenceHelper.setIntValue(ctx, "PRF_SCREEN_NO", 5);
        asked(Robolectric.buildActivity(MainActivity.class).setup().get());
        next(FavouriteAppActivity.class);

        // At step 6 and without fromStart, each Done only finishes its screen, starts nothing and
        // leaves the step at 6.
        PreferenceHelper.setIntValue(ctx, "PRF_SCREEN_NO", 6);
        FavouriteAppActivity favourite = Robolectric.buildActivity(FavouriteAppActivity.class).setup().get();
        waitForScan(favourite);
        favourite.findViewById(R.id.btn_done).performClick();
        BackgroundActivity background = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        background.findViewById(R.id.btn_done).performClick();
        assertTrue(favourite.isFinishing());
        assertTrue(background.isFinishing());
        assertNull(shadowOf(background).getNextStartedActivity());
        assertEquals(6, step());
    }

    /**
     * The permissions the launch asks for; the request is the last screen it started.
     */
    private String[] asked(MainActivity main) {
        // Takes the permission request off the application's started list, so later next() calls
        // see the screens started before it.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        return shadowOf(main).getLastRequestedPermission().requestedPermissions;
    }

    /**
     * The current setup step, or 0 when none was ever stored.
     */
    private int step() {
        return PreferenceHelper.getIntValue(ctx, "PRF_SCREEN_NO", 0);
    }

    /**
     * Pops the most recent started intent and fails unless it targets the given class.
     */
    private Intent next(Class<?> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The app scan runs on AsyncTask's own thread; its result comes back through the main looper.
     */
    static void waitForScan(FavouriteAppActivity activity) {
        // Polls at most 500 times, idling the main looper and sleeping 10 ms each round, roughly 5
        // s plus idle time. It stops once the progress loader is no longer visible and fails if
        // the loader never reaches GONE.
        View loader = activity.findViewById(R.id.progressLoader);
        for (int i = 0; i < 500 && loader.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertEquals(View.GONE, loader.getVisibility());
    }
}
