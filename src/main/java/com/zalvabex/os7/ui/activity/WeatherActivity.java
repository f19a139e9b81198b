/*
 * Settles the location the weather fragment will use, then shows that fragment. The static fields
 * come first, the saved preferences fill them if either field is null, and the device's location
 * fills them if the latitude is still empty.
 */
package com.zalvabex.os7.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.zalvabex.os7.R;
import com.zalvabex.os7.extra.PreferenceHelper;
import com.zalvabex.os7.extra.TrackGPS;
import com.zalvabex.os7.mainactivity.LockScreenActivity;
import com.zalvabex.os7.mainactivity.ThardFragment;
import com.zalvabex.os7.ui.BaseActivity;

/**
 * Shows the weather page (ThardFragment) for the last known location.
 */
public class WeatherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        setToolbarData(R.string.tital_weather, true);

        // The lock pages keep the location in these fields; outside the lock the saved one is used,
        // and with none saved, the device's fix.
        if (LockScreenActivity.currentLat == null || LockScreenActivity.currentLongi == null) {
            LockScreenActivity.currentLat = PreferenceHelper.getValue(this, "PRF_CURRENT_LATITUDE", "");
            LockScreenActivity.currentLongi = PreferenceHelper.getValue(this, "PRF_CURRENT_LONGITUDE", "");
        }
        // Empty means nothing was saved. When no fix is available the fields stay empty and the
        // fragment gets them as they are.
        if (LockScreenActivity.currentLat.isEmpty()) {
            TrackGPS gps = new TrackGPS(this);
            if (gps.canGetLocation()) {
                // The numbers are turned into text to match the string form in which the rest of
                // the app stores coordinates.
                LockScreenActivity.currentLat = String.valueOf(gps.getLatitude());
                LockScreenActivity.currentLongi = String.valueOf(gps.getLongitude());
            }
        }
        // Runs only on first creation, because after recreation the fragment manager restores the
        // existing fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ThardFragment.newInstance(getString(R.string.tital_weather)))
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
