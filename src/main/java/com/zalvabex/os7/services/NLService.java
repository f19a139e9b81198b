/*
 * Serves the current notification list over broadcasts. onCreate registers an inner receiver for
 * GET_NOTIFICATION and onDestroy unregisters it, so requests are answered only while the service
 * exists. For a "list" command the receiver reads each active notification's title, text and
 * package into Notification objects and broadcasts them back as a parcelable list. Other commands
 * are ignored.
 */
package com.zalvabex.os7.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.zalvabex.os7.model.Notification;

import java.util.ArrayList;

/**
 * Notification listener. A page asks for the list with GET_NOTIFICATION and command "list"; the
 * answer is a SET_NOTIFICATION broadcast whose "data" holds the active notifications.
 */
public class NLService extends NotificationListenerService {

    public static final String GET_NOTIFICATION = "com.zalvabex.os7.GET_NOTIFICATION";
    public static final String SET_NOTIFICATION = "com.zalvabex.os7.SET_NOTIFICATION";

    /**
     * Kept as a field so onDestroy unregisters the same instance that onCreate registered.
     */
    private NLServiceReceiver nlservicereciver;

    @Override
    public void onCreate() {
        super.onCreate();
        nlservicereciver = new NLServiceReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(GET_NOTIFICATION);
        registerReceiver(nlservicereciver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(nlservicereciver);
    }

    class NLServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Putting the literal first means a missing command extra yields false instead of a
            // NullPointerException.
            if ("list".equals(intent.getStringExtra("command"))) {
                ArrayList<Notification> list = new ArrayList<>();
                for (StatusBarNotification sbn : getActiveNotifications()) {
                    Bundle extras = sbn.getNotification().extras;
                    // String.valueOf turns a missing text into "null"; the adapter shows that as blank.
                    list.add(new Notification(String.valueOf(extras.getCharSequence(android.app.Notification.EXTRA_TITLE)),
                            String.valueOf(extras.getCharSequence(android.app.Notification.EXTRA_TEXT)),
                            sbn.getPackageName()));
                }
                Intent i = new Intent(SET_NOTIFICATION);
                // putParcelableArrayListExtra requires Notification to be Parcelable; receivers
                // must read the same "data" key.
                i.putParcelableArrayListExtra("data", list);
                sendBroadcast(i);
            }
        }
    }
}
