package com.zalvabex.os7.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.zalvabex.os7.R;
import com.zalvabex.os7.extra.TempUnitConverter;
import com.zalvabex.os7.mainactivity.ThardFragment;
import com.zalvabex.os7.model.DailyWeatherModels;
import com.zalvabex.os7.widgets.CustomTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Forecast rows: weekday, icon, then the day's max and min in the unit ThardFragment.isCtype picks.
 */
public class DailyWeatherAdapter extends ArrayAdapter<DailyWeatherModels.List> {
    Context mContext;

    public DailyWeatherAdapter(Context context, ArrayList<DailyWeatherModels.List> list) {
        super(context, 0, list);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_daily_weather, parent, false);
        }
        DailyWeatherModels.List day = getItem(position);
        CustomTextView tvDay = (CustomTextView) convertView.findViewById(R.id.tv_day);
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_day_icon);
        CustomTextView tvMax = (CustomTextView) convertView.findViewById(R.id.tv_max);
        CustomTextView tvMin = (CustomTextView) convertView.findViewById(R.id.tv_min);

        // dt is in seconds.
        tvDay.setText(new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date(day.getDt() * 1000L)));
        ThardFragment.setWeatherIcon(mContext, day.getWeather().get(0).getIcon(), ivIcon);
        tvMax.setText(toUnit(day.getTemp().getMax()) + "\u00B0");
        tvMin.setText(toUnit(day.getTemp().getMin()) + "\u00B0");
        return convertView;
    }

    private int toUnit(String kelvin) {
        if (ThardFragment.isCtype) {
            return TempUnitConverter.convertToCelsius(kelvin).intValue();
        }
        return TempUnitConverter.convertToFahrenheit(kelvin).intValue();
    }
}
