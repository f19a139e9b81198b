/*
 * The Next button stores 6 in PRF_SCREEN_NO and shows a dialog telling the user to press the power
 * button. The dialog's Ok button starts MainActivity and then LockScreenActivity, and closes this
 * screen. An ad load is attempted on about half of the launches, after Init has wired the button.
 */
package com.zalvabex.os7.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.zalvabex.os7.Advertize.LoadAds;
import com.zalvabex.os7.R;
import com.zalvabex.os7.extra.PreferenceHelper;
import com.zalvabex.os7.mainactivity.LockScreenActivity;
import com.zalvabex.os7.ui.BaseActivity;

import java.util.Random;

public class PreviewActivity extends BaseActivity {

    private static final int ADMIN_INTENT = 15;
    Button btn_next;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        mContext = this;
        Init();
        int num = new Random().nextInt(2);
        Log.d("Advert random", "Ads num :- " + num);
        if (num == 1) {
            ads();
        }
    }

    private void Init() {
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen number is saved before the dialog appears, so it is recorded even if
                // the dialog is dismissed without pressing Ok.
                PreferenceHelper.setIntValue(mContext, "PRF_SCREEN_NO", 6);
                ShowPreviewLockDialog(mContext);
            }
        });

    }

    /**
     * The parameter mContext shadows the field, and both are this activity when called from Init.
     * The dialog has only a negative button labelled Ok, so cancelling it with Back leaves this
     * screen open and starts nothing.
     */
    public void ShowPreviewLockDialog(final Context mContext) {
        android.app.AlertDialog.Builder alertdialogfavorite = new android.app.AlertDialog.Builder(mContext);
        alertdialogfavorite.setMessage("Please Press The  Power Button And Turn on System to See The Preview" + mContext.getResources().getString(R.string.app_name))
                .setTitle(mContext.getResources().getString(R.string.app_name))
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // MainActivity is started first and LockScreenActivity right after it;
                        // this activity then finishes so Back does not return to the preview.
                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        mContext.startActivity(new Intent(mContext, LockScreenActivity.class));
                        PreviewActivity.this.finish();
                    }
                });

        android.app.AlertDialog alertDialog = alertdialogfavorite.create();
        alertDialog.show();
    }


    public void ads() {
        LoadAds loadAds = new LoadAds(this);
        loadAds.AdLoard();
    }
}
