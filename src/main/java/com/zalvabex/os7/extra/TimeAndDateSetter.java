package com.zalvabex.os7.extra;

import android.content.Context;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Fills the clock fields: time as "h:mm", "AM"/"PM" apart, date as "EEEE, MMMM d".
 */
public class TimeAndDateSetter {

    Context mContext;
    TextView tvTime, tvDate, tvAmPm;

    public TimeAndDateSetter(Context mContext, TextView tvTime, TextView tvDate, TextView tvAmPm) {
        this.mContext = mContext;
        this.tvTime = tvTime;
        this.tvDate = tvDate;
        this.tvAmPm = tvAmPm;
    }

    public void setTimeAndDate(Context mContext) {
        Date now = new Date();
        tvTime.setText(new SimpleDateFormat("h:mm", Locale.getDefault()).format(now));
        tvAmPm.setText(new SimpleDateFormat("a", Locale.getDefault()).format(now));
        tvDate.setText(new SimpleDateFormat("EEEE, MMMM d", Locale.getDefault()).format(now));
    }
}
