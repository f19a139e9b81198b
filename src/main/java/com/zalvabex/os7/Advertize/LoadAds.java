package com.zalvabex.os7.Advertize;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zalvabex.os7.R;

/**
 * Requests a full-screen ad and shows it only once it has loaded.
 */
public class LoadAds {

    Context mContext;
    InterstitialAd mInterstitialAd;

    public LoadAds(Context context) {
        this.mContext = context;
    }

    public void LoadFullScreenAdd() {
        mInterstitialAd = new InterstitialAd(mContext);
        mInterstitialAd.setAdUnitId(mContext.getResources().getString(R.string.fullScreenAd_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("TAG", "onAdFailedToLoad: " + errorCode);
            }
        });
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void AdLoard() {
        LoadFullScreenAdd();
    }
}
