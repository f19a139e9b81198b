package com.zalvabex.os7.mainactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zalvabex.os7.extra.TimeAndDateSetter;

/**
 * Registered for TIME_TICK; refreshes the clock fields once a minute.
 */
public class TimeChangeReceiver extends BroadcastReceiver {

    TextView tvTime, tvDate, tvAmPm;

    public TimeChangeReceiver(TextView tvTime, TextView tvDate, TextView tvAmPm) {
        this.tvTime = tvTime;
        this.tvDate = tvDate;
        this.tvAmPm = tvAmPm;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new TimeAndDateSetter(context, tvTime, tvDate, tvAmPm).setTimeAndDate(context);
    }
}
