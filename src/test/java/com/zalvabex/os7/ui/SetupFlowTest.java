package com.zalvabex.os7.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
    public void firstLaunchRunsSetupThenLaterLaunchShowsHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(NewLockscreenService.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
        Intent fav = next(FavouriteAppActivity.class);
        assertTrue(fav.getBooleanExtra("fromStart", false));
        assertEquals(View.VISIBLE, main.findViewById(R.id.lin_settings).getVisibility());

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
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Most recent first: the lock screen was started after the home screen, so it is in front.
        next(LockScreenActivity.class);
        next(MainActivity.class);
        assertTrue(previewActivity.isFinishing());

        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(later).getNextStartedActivity());
        assertEquals(View.VISIBLE, later.findViewById(R.id.lin_settings).getVisibility());
    }

    /**
     * Steps below 6 restart the setup at the favourites; outside the setup, Done only closes the
     * screen and leaves the step alone.
     */
    @Test
    public void setupStepsRule() {
        PreferenceHelper.setIntValue(ctx, "PRF_SCREEN_NO", 5);
        Robolectric.buildActivity(MainActivity.class).setup();
        next(FavouriteAppActivity.class);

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

    private int step() {
        return PreferenceHelper.getIntValue(ctx, "PRF_SCREEN_NO", 0);
    }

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
