package com.zalvabex.os7.mainactivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.zalvabex.os7.R;
import com.zalvabex.os7.ui.activity.BackgroundActivity;

/**
 * The lock page as an activity, over the keyguard and the chosen wallpaper. The weather pages
 * read the last known coordinates from the two static fields.
 */
public class LockScreenActivity extends AppCompatActivity {

    public static String currentLat, currentLongi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lock_screen);
        findViewById(R.id.lock_container).setBackgroundResource(BackgroundActivity.getChosenBackground(this));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.lock_container, FirstFragment.newInstance("FirstFragment"))
                    .commit();
        }
    }
}
