package com.zalvabex.os7.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalvabex.os7.BootCompleteReceiver;
import com.zalvabex.os7.R;
import com.zalvabex.os7.extra.PreferenceHelper;
import com.zalvabex.os7.ui.BaseActivity;
import com.zalvabex.os7.ui.fragments.HomeFragment;

/**
 * Launcher screen with the home screen. Until the setup has reached step 6 (PRF_SCREEN_NO) it
 * also opens the setup flow.
 */
public class MainActivity extends BaseActivity {

    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        BootCompleteReceiver.startLockService(mContext);
        SettingActivity.applyTempUnit(mContext);

        setContentView(R.layout.activity_main);
        setToolbarData(R.string.app_name, false);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
        }

        // Until the setup is done, it runs on top of the home screen.
        if (PreferenceHelper.getIntValue(mContext, "PRF_SCREEN_NO", 0) < 6) {
            Intent intent = new Intent(mContext, FavouriteAppActivity.class);
            intent.putExtra("fromStart", true);
            startActivity(intent);
        }
    }
}
