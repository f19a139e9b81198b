package com.zalvabex.os7;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvabex.os7.mainactivity.LockScreenService;

/**
 * Starts the watcher after boot. The two static calls are how the pages start the watcher again
 * and take the lock overlay down.
 */
public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            startLockService(context);
        }
    }

    public static void startLockService(Context context) {
        context.startService(new Intent(context, NewLockscreenService.class));
    }

    /**
     * Stops the overlay service, which removes the lock overlay (unlock).
     */
    public static void StopService(Context context) {
        context.stopService(new Intent(context, LockScreenService.class));
    }
}
