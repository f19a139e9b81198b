/*
 * Shows one on/off switch for the isNotification preference and flips it on each tap. Init reads
 * the stored value, defaulting to true, to pick the switch image. onClick writes the opposite
 * value and swaps the image, so the screen and the preference stay in step. An ad load is
 * attempted on about half of the launches.
 */
package com.zalvabex.os7.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalvabex.os7.Advertize.LoadAds;
import com.zalvabex.os7.R;
import com.zalvabex.os7.extra.PreferenceHelper;
import com.zalvabex.os7.ui.BaseActivity;

import java.util.Random;

public class NotificationSettingActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    RelativeLayout lout_notification;
    ImageView iv_notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);
        mContext = this;
        setToolbarData(R.string.tital_notifcation_settings, true);
        Init();

        int num = new Random().nextInt(2);
        Log.d("Advert random", "Ads num :- " + num);
        if (num == 1) {
            ads();
        }
    }

    /**
     * Must run after setContentView, since it looks up the row and its icon in that layout.
     */
    private void Init() {

        lout_notification = (RelativeLayout) findViewById(R.id.lout_notification);
        iv_notification = (ImageView) findViewById(R.id.iv_notification);

        lout_notification.setOnClickListener(this);
        // The default of true means the switch shows on until a value has been stored.
        if (PreferenceHelper.getBooleanValue(mContext, "isNotification", true)) {
            iv_notification.setImageResource(R.drawable.ic_switch_on);
        } else {
            iv_notification.setImageResource(R.drawable.ic_switch_off);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lout_notification:
                // Reads the current value with the same default of true, so the first tap on a
                // fresh install stores false and shows the off image.
                if (PreferenceHelper.getBooleanValue(mContext, "isNotification", true)) {
                    PreferenceHelper.setBooleanValue(mContext, "isNotification", false);
                    iv_notification.setImageResource(R.drawable.ic_switch_off);
                } else {
                    PreferenceHelper.setBooleanValue(mContext, "isNotification", true);
                    iv_notification.setImageResource(R.drawable.ic_switch_on);
                }
                break;
            default:
                break;
        }
    }

    public void ads() {
        LoadAds loadAds = new LoadAds(this);
        loadAds.AdLoard();
    }
}
