package com.zalvabex.os7.mainactivity;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.WindowManager;

import com.zalvabex.os7.ui.activity.BackgroundActivity;
import com.zalvabex.os7.ui.activity.SettingActivity;
import com.zalvabex.os7.widgets.CustomViewPager;

/**
 * Shows the lock overlay: three pages over the chosen wallpaper, the slider page first. The
 * overlay is added once, when the service is created, and removed when it is destroyed.
 */
public class LockScreenService extends Service {

    WindowManager windowManager;
    CustomViewPager pager;

    @Override
    public void onCreate() {
        super.onCreate();
        SettingActivity.applyTempUnit(this);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        pager = new CustomViewPager(this);
        pager.setBackgroundResource(BackgroundActivity.getChosenBackground(this));
        pager.setAdapter(new ViewPagerAdapter(3, pager, this));
        pager.setCurrentItem(1);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        windowManager.addView(pager, params);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        windowManager.removeView(pager);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
