/*
 * Robolectric tests for the lock overlay that LockScreenService adds through the window manager.
 * Each test starts from lockDevice's shared setup, builds the service or follows the boot and
 * screen-off broadcasts to it, and idles the main looper so posted work runs. It then reads the
 * attached views from the window-manager shadow. Helpers find the slider page inside the first
 * overlay view, feed it synthetic drags, and report which service the app asked to stop, which is
 * how an unlock or a camera launch becomes visible.
 */
package com.zalvabex.os7.mainactivity;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvabex.os7.NewLockscreenService;
import com.zalvabex.os7.R;
import com.zalvabex.os7.services.NLService;
import com.zalvabex.os7.ui.activity.BackgroundActivity;
import com.zalvabex.os7.widgets.CustomViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock overlay: the watcher, the three pages and the slider page. Network off.
 */
@RunWith(RobolectricTestRunner.class)
public class LockOverlayTest {

    Application app;

    /**
     * lockDevice resets the call log, storage, network and task executor so state does not leak
     * between tests.
     */
    @Before
    public void setUp() {
        LockScreenActivityTest.lockDevice();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The views currently attached through the window manager; a test can check that the overlay
     * is gone after the service is destroyed.
     */
    List<View> overlays() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /**
     * Flags 0 and start id 1. Idling runs the main-thread work the service posts, so the overlay
     * is attached before the caller looks for it.
     */
    ServiceController<LockScreenService> showOverlay() {
        ServiceController<LockScreenService> c = Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /**
     * Searches the whole first overlay view, so it returns whichever page holds the slider text,
     * as that text's parent.
     */
    View slider() {
        return (View) overlays().get(0).findViewById(R.id.tvSliderText).getParent();
    }

    /**
     * All events are at x 100, spaced 0, 10 and 20 ms apart. Without the lift the gesture stays
     * open, so a test can check the state mid-slide, such as the alpha.
     */
    static void drag(View v, float fromY, float toY, boolean lift) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
        if (lift) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, toY, 0));
        }
    }

    /**
     * Each call removes the entry it returns from the shadow's queue, so null means no stop since
     * the previous call.
     */
    String stoppedService() {
        Intent stopped = shadowOf(app).getNextStoppedService();
        return stopped == null ? null : stopped.getComponent().getClassName();
    }

    // Job 1: boot starts the watcher; the screen going off shows the three-page overlay.
    @Test
    public void bootThenScreenOffShowsTheOverlay() {
        // Idling lets the manifest boot receiver run before the started-service queue is read.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records startService, so the test takes the recorded intent and builds
        // the service itself.
        Intent watcher = shadowOf(app).getNextStartedService();
        assertEquals(NewLockscreenService.class.getName(), watcher.getComponent().getClassName());
        // The watcher must be running so that its screen-off receiver is registered before the
        // broadcast below.
        Robolectric.buildService(NewLockscreenService.class, watcher).create().startCommand(0, 1);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent lock = shadowOf(app).getNextStartedService();
        assertEquals(LockScreenService.class.getName(), lock.getComponent().getClassName());
        ServiceController<LockScreenService> overlay = Robolectric.buildService(LockScreenService.class, lock).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        CustomViewPager pager = (CustomViewPager) overlays().get(0);
        assertEquals(3, pager.getAdapter().getCount());
        // It opens on the middle page. With the default offscreen limit of one page, that makes
        // all three pages instantiated, as the child count confirms.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getChildCount());
        // The pager's background must be the drawable chosen in the background picker.
        assertEquals(BackgroundActivity.getChosenBackground(app), shadowOf(pager.getBackground()).getCreatedFromResId());
        // Each page fills the screen, so the slider takes a drag anywhere.
        pager.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 320, 470);
        for (int i = 0; i < 3; i++) {
            // Each page's content view sits two levels below the pager's child for that page.
            View page = ((ViewGroup) ((ViewGroup) pager.getChildAt(i)).getChildAt(0)).getChildAt(0);
            assertEquals(320, page.getWidth());
            assertEquals(470, page.getHeight());
        }

        // Destroying the service must detach the overlay from the window manager.
        overlay.destroy();
        assertTrue(overlays().isEmpty());
        // The pages' receivers go with the overlay.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).isEmpty());
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(NLService.SET_NOTIFICATION)).isEmpty());
    }

    // Job 2: the slider page's clock, location, camera button and unlock.
    @Test
    public void sliderPageShowsClockAndUnlocks() {
        // The permission and the fix are set before the overlay starts. The slider is expected to
        // copy them as the strings "48.85" and "2.35" into LockScreenActivity's static fields.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.85);
        fix.setLongitude(2.35);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        showOverlay();
        View slider = slider();
        TextView time = slider.findViewById(R.id.tvTime);
        TextView date = slider.findViewById(R.id.tvDate);

        // Blanking the time first proves that the tick broadcast rewrote it.
        time.setText("");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        // The previous minute is accepted too, in case a minute boundary falls between the tick
        // and this line. For example, a tick at 10:59:59.9 with now at 11:00:00.1 shows "10:59".
        // The date check also allows the previous minute's day, for a tick just before midnight.
        Date now = new Date();
        List<String> times = Arrays.asList(new SimpleDateFormat("h:mm").format(new Date(now.getTime() - 60000)),
                new SimpleDateFormat("h:mm").format(now));
        assertTrue(time.getText() + " in " + times, times.contains(time.getText().toString()));
        // Only the tail, the month name and day, is compared.
        assertTrue(date.getText().toString().endsWith(new SimpleDateFormat("MMMM d").format(now))
                || date.getText().toString().endsWith(new SimpleDateFormat("MMMM d").format(new Date(now.getTime() - 60000))));
        assertEquals("48.85", LockScreenActivity.currentLat);
        assertEquals("2.35", LockScreenActivity.currentLongi);
        // lockDevice removed the active network, so the weather block stays hidden.
        assertEquals(View.GONE, slider.findViewById(R.id.lin_weatherview).getVisibility());

        // The camera button stops the overlay service and starts the image-capture intent.
        slider.findViewById(R.id.iv_camera).performClick();
        assertEquals(LockScreenService.class.getName(), stoppedService());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(app).getNextStartedActivity().getAction());

        // A 400 px upward move, still held down, is enough to stop the service.
        drag(slider, 1000, 600, false);
        assertEquals(LockScreenService.class.getName(), stoppedService());
    }

    // Unlocks only when the finger comes more than 300 px up; a shorter slide fades back.
    @Test
    public void unlockNeedsMoreThan300Px() {
        showOverlay();
        View slider = slider();
        // A tap is no slide.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 1000, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, 100, 1000, 0));
        // A down and up at the same point moves 0 px, so nothing is stopped.
        assertNull(stoppedService());
        // From 1000 to 700 is exactly 300 px, not more, so lifting fades back: full alpha, the
        // hint text shown and the arrow hidden.
        drag(slider, 1000, 700, true);
        assertNull(stoppedService());
        assertEquals(1.0f, slider.getAlpha(), 0f);
        assertEquals(View.VISIBLE, slider.findViewById(R.id.tvSliderText).getVisibility());
        assertEquals(View.GONE, slider.findViewById(R.id.iv_uparrow).getVisibility());

        // A 150 px slide still held dims the page to 0.7 without unlocking.
        drag(slider, 1000, 850, false);
        assertEquals(0.7f, slider.getAlpha(), 0f);
        assertNull(stoppedService());

        // 301 px is past the threshold, so lifting unlocks.
        drag(slider, 1000, 699, true);
        assertEquals(LockScreenService.class.getName(), stoppedService());
    }
}
