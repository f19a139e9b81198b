/*
 * Home screen fragment offering six on/off toggle rows, shortcuts to other screens, two store
 * links and a native ad. Init binds the views, loads an ad only if a connection is found at
 * creation time, and draws each toggle's check icon from a boolean preference. Every click except
 * the preview text goes to onClick, which dispatches by view id: it flips a toggle's preference
 * and icon together, starts an activity, or opens a store page through OpenApp. LoardNativeAd and
 * isServiceRunning are static, take a Context and use no fragment state.
 */
package com.zalvabex.os7.ui.fragments;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.zalvabex.os7.NewLockscreenService;
import com.zalvabex.os7.R;
import com.zalvabex.os7.extra.ConnectionDetector;
import com.zalvabex.os7.extra.PreferenceHelper;
import com.zalvabex.os7.mainactivity.LockScreenService;
import com.zalvabex.os7.ui.BaseFragment;
import com.zalvabex.os7.ui.activity.BackgroundActivity;
import com.zalvabex.os7.ui.activity.FavouriteAppActivity;
import com.zalvabex.os7.ui.activity.NotificationSettingActivity;
import com.zalvabex.os7.ui.activity.SettingActivity;
import com.zalvabex.os7.ui.activity.ThemeListActivity;
import com.zalvabex.os7.ui.activity.WeatherActivity;
import com.zalvabex.os7.widgets.CustomTextView;
import com.zalvabex.os7.widgets.IndicatorController;

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    public static boolean isCtype = false;
    Context mContext;
    LinearLayout lin_settings, lin_quick_lunch, lin_background, lin_notification, lin_app1, lin_app2, lin_weather;
    ImageView iv_weathericon;
    CustomTextView tv_maxmin, mCurrentTemperatureTextView, mDate, mWeatherType;
    CustomTextView tv_preview;
    protected IndicatorController mController;
    FrameLayout indicatorContainer;
    private RelativeLayout rl_wifi, rl_brightness, rl_flash, rl_calculator, rl_camera, rl_bluethooth;
    private ImageView iv_wifi, iv_brightness, iv_flash, iv_calculator, iv_camera, iv_bluethooth;
    ConnectionDetector cd;
    /**
     * Last connectivity result; set once in Init and refreshed only when the weather row is
     * tapped.
     */
    Boolean isInternetPresent = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // The hosting activity serves as the Context for preferences, intents, the ad view and
        // system services throughout.
        mContext = getActivity();
        setHasOptionsMenu(true);
        Init(rootView);
        return rootView;
    }

    private void Init(View v) {
        cd = new ConnectionDetector(mContext);
        // Connectivity is checked once here; when offline no ad view is added and the container
        // keeps its layout state.
        isInternetPresent = cd.isConnectingToInternet();

        if (isInternetPresent) {
            FrameLayout adview = (FrameLayout) v.findViewById(R.id.fram);

            LoardNativeAd(mContext, adview);
        }
        lin_settings = (LinearLayout) v.findViewById(R.id.lin_settings);
        lin_quick_lunch = (LinearLayout) v.findViewById(R.id.lin_quick_lunch);
        lin_background = (LinearLayout) v.findViewById(R.id.lin_background);
        lin_notification = (LinearLayout) v.findViewById(R.id.lin_notification);
        lin_app1 = (LinearLayout) v.findViewById(R.id.lin_app1);
        lin_app2 = (LinearLayout) v.findViewById(R.id.lin_app2);
        lin_weather = (LinearLayout) v.findViewById(R.id.lin_weather);


        rl_wifi = (RelativeLayout) v.findViewById(R.id.rl_wifi);
        rl_bluethooth = (RelativeLayout) v.findViewById(R.id.rl_bluethooth);
        rl_brightness = (RelativeLayout) v.findViewById(R.id.rl_brightness);
        rl_flash = (RelativeLayout) v.findViewById(R.id.rl_flash);
        rl_calculator = (RelativeLayout) v.findViewById(R.id.rl_calculator);
        rl_camera = (RelativeLayout) v.findViewById(R.id.rl_camera);


        tv_preview = (CustomTextView) v.findViewById(R.id.tv_preview);


        iv_wifi = (ImageView) v.findViewById(R.id.iv_wifi);
        iv_bluethooth = (ImageView) v.findViewById(R.id.iv_bluethooth);
        iv_brightness = (ImageView) v.findViewById(R.id.iv_brightness);
        iv_flash = (ImageView) v.findViewById(R.id.iv_flash);
        iv_calculator = (ImageView) v.findViewById(R.id.iv_calculator);
        iv_camera = (ImageView) v.findViewById(R.id.iv_camera);

        // Each toggle preference defaults to true, so on first run all six rows show the check
        // mark until the user turns one off.
        if (PreferenceHelper.getBooleanValue(mContext, "isWifi", true)) {
            iv_wifi.setImageResource(R.drawable.ic_check_marki);

        } else {
            iv_wifi.setImageResource(R.drawable.ic_uncheck);

        }
        if (PreferenceHelper.getBooleanValue(mContext, "isbluethooth", true)) {
            iv_bluethooth.setImageResource(R.drawable.ic_check_marki);

        } else {
            iv_bluethooth.setImageResource(R.drawable.ic_uncheck);

        }


        if (PreferenceHelper.getBooleanValue(mContext, "isbrightness", true)) {
            iv_brightness.setImageResource(R.drawable.ic_check_marki);

        } else {
            iv_brightness.setImageResource(R.drawable.ic_uncheck);

        }


        if (PreferenceHelper.getBooleanValue(mContext, "isflash", true)) {
            iv_flash.setImageResource(R.drawable.ic_check_marki);

        } else {
            iv_flash.setImageResource(R.drawable.ic_uncheck);

        }
        if (PreferenceHelper.getBooleanValue(mContext, "iscalculator", true)) {
            iv_calculator.setImageResource(R.drawable.ic_check_marki);

        } else {
            iv_calculator.setImageResource(R.drawable.ic_uncheck);

        }
        if (PreferenceHelper.getBooleanValue(mContext, "iscamera", true)) {
            iv_camera.setImageResource(R.drawable.ic_check_marki);

        } else {
            iv_camera.setImageResource(R.drawable.ic_uncheck);

        }


        // These rows and the seven below all route to this fragment's onClick, which tells them
        // apart by view id.
        rl_wifi.setOnClickListener(this);
        rl_bluethooth.setOnClickListener(this);
        rl_brightness.setOnClickListener(this);
        rl_flash.setOnClickListener(this);
        rl_calculator.setOnClickListener(this);
        rl_camera.setOnClickListener(this);


        lin_settings.setOnClickListener(this);
        lin_quick_lunch.setOnClickListener(this);
        lin_background.setOnClickListener(this);
        lin_notification.setOnClickListener(this);
        lin_app1.setOnClickListener(this);
        lin_app2.setOnClickListener(this);
        lin_weather.setOnClickListener(this);
        // The preview text has its own listener and is not part of onClick's id switch.
        tv_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ThemeListActivity.class));
            }
        });
    }

    /**
     * Makes the container visible, creates a native express ad sized full width by 250 dp with the
     * unit id from a string resource, attaches it, and only then loads a default request. Any
     * exception is caught and ignored, in which case the container may stay visible but empty.
     */
    public static void LoardNativeAd(Context mContext, FrameLayout frameLayout) {

        try {
            frameLayout.setVisibility(View.VISIBLE);

            final NativeExpressAdView adView = new NativeExpressAdView(mContext);
            adView.setAdUnitId(mContext.getResources().getString(R.string.nativeAdlarge_id));
            AdSize adSize = new AdSize(AdSize.FULL_WIDTH, 250);
            adView.setAdSize(adSize);
            frameLayout.addView(adView);
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        } catch (Exception e) {

        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks again for the options menu on every start, matching the call in onCreateView.
        setHasOptionsMenu(true);
    }


    @Override
    public void onClick(View v) {
        // Ids not listed here fall through the switch and do nothing.
        switch (v.getId()) {


            case R.id.lin_quick_lunch:
                startActivity(new Intent(mContext, FavouriteAppActivity.class));
                break;
            // Each toggle case follows one pattern: read the current value with the same true
            // default Init used, then store the opposite and draw the matching icon. Example: the
            // first Wi-Fi tap reads true because nothing is stored yet, stores false and shows the
            // unchecked icon; the next tap stores true and shows the check mark.
            case R.id.rl_wifi:
                if (PreferenceHelper.getBooleanValue(mContext, "isWifi", true)) {
                    iv_wifi.setImageResource(R.drawable.ic_uncheck);
                    PreferenceHelper.setBooleanValue(mContext, "isWifi", false);

                } else {
                    iv_wifi.setImageResource(R.drawable.ic_check_marki);
                    PreferenceHelper.setBooleanValue(mContext, "isWifi", true);

                }
                break;
            case R.id.rl_bluethooth:
                if (PreferenceHelper.getBooleanValue(mContext, "isbluethooth", true)) {
                    iv_bluethooth.setImageResource(R.drawable.ic_uncheck);
                    PreferenceHelper.setBooleanValue(mContext, "isbluethooth", false);

                } else {
                    iv_bluethooth.setImageResource(R.drawable.ic_check_marki);
                    PreferenceHelper.setBooleanValue(mContext, "isbluethooth", true);

                }
                break;
            case R.id.rl_brightness:
                if (PreferenceHelper.getBooleanValue(mContext, "isbrightness", true)) {
                    iv_brightness.setImageResource(R.drawable.ic_uncheck);
                    PreferenceHelper.setBooleanValue(mContext, "isbrightness", false);

                } else {

                    iv_brightness.setImageResource(R.drawable.ic_check_marki);
                    PreferenceHelper.setBooleanValue(mContext, "isbrightness", true);

                }
                break;
            case R.id.rl_flash:
                if (PreferenceHelper.getBooleanValue(mContext, "isflash", true)) {
                    iv_flash.setImageResource(R.drawable.ic_uncheck);
                    PreferenceHelper.setBooleanValue(mContext, "isflash", false);

                } else {
                    iv_flash.setImageResource(R.drawable.ic_check_marki);
                    PreferenceHelper.setBooleanValue(mContext, "isflash", true);

                }
                break;
            case R.id.rl_calculator:
                if (PreferenceHelper.getBooleanValue(mContext, "iscalculator", true)) {
                    iv_calculator.setImageResource(R.drawable.ic_uncheck);
                    PreferenceHelper.setBooleanValue(mContext, "iscalculator", false);

                } else {
                    iv_calculator.setImageResource(R.drawable.ic_check_marki);
                    PreferenceHelper.setBooleanValue(mContext, "iscalculator", true);

                }

                break;
            // Same toggle pattern as the cases above, on the "iscamera" key.
            case R.id.rl_camera:
                if (PreferenceHelper.getBooleanValue(mContext, "iscamera", true)) {
                    iv_camera.setImageResource(R.drawable.ic_uncheck);
                    PreferenceHelper.setBooleanValue(mContext, "iscamera", false);

                } else {
                    iv_camera.setImageResource(R.drawable.ic_check_marki);
                    PreferenceHelper.setBooleanValue(mContext, "iscamera", true);

                }

                break;
            // These three rows only start their settings screens; no result is expected back.
            case R.id.lin_notification:
                startActivity(new Intent(mContext, NotificationSettingActivity.class));
                break;
            case R.id.lin_settings:
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
            case R.id.lin_background:
                startActivity(new Intent(mContext, BackgroundActivity.class));

                break;
            // Logs whether each of the two lock screen services is running, which changes nothing,
            // then opens the store page for the named package.
            case R.id.lin_app1:
                Log.e("TAG", "onClickLockScreenService: " + isServiceRunning(LockScreenService.class,mContext) );
                Log.e("TAG", "onClickNewLockscreenService: " +isServiceRunning(NewLockscreenService.class, mContext));
                OpenApp("com.amazing.secreateapplock");
                break;
            case R.id.lin_app2:
                OpenApp("com.secretapplock.weather");

                break;
            case R.id.lin_weather:
                // Connectivity is checked again at tap time instead of reusing the value from
                // Init, since the network may have changed since the view was built.
                isInternetPresent = cd.isConnectingToInternet();

                if (isInternetPresent) {
                    startActivity(new Intent(mContext, WeatherActivity.class));
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.not_connected), Toast.LENGTH_SHORT).show();

                }


                break;
        }
    }
    /**
     * Walks the running-services list from ActivityManager, with Integer.MAX_VALUE placing no
     * limit on its length, and compares each entry's class name with the fully qualified name of
     * serviceClass; it returns true on the first match and false if none matches. Since Android
     * 8.0 getRunningServices reports only the calling app's own services.
     */
    public static boolean isServiceRunning(Class<?> serviceClass, Context mContext) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tries the market: scheme first so the store app opens directly; ActivityNotFoundException
     * means no installed app handles that scheme, so the https store page for the same package is
     * opened instead.
     */
    public void OpenApp(String appPackageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));

        }
    }


}
