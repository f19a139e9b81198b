package com.zalvabex.os7.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.zalvabex.os7.BootCompleteReceiver;
import com.zalvabex.os7.R;
import com.zalvabex.os7.extra.PreferenceHelper;
import com.zalvabex.os7.ui.BaseActivity;
import com.zalvabex.os7.ui.fragments.HomeFragment;

import java.util.ArrayList;

/**
 * Launcher screen with the home screen. Until the setup has reached step 6 (PRF_SCREEN_NO) it
 * also opens the setup flow. Its single task keeps one home screen when the setup's last step
 * starts it again.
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

        // The lock's panels read the call log, the location and the photos, call, and use the
        // torch and Bluetooth: it asks for those not granted yet.
        ArrayList<String> permissions = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Manifest.permission.BLUETOOTH_CONNECT : Manifest.permission.BLUETOOTH}) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            }
        }
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 1);
        }
    }
}
