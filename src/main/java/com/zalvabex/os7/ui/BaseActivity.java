/*
 * Shared helpers for the screens: toolbar setup, one reusable progress dialog per activity, and a
 * network check.
 */
package com.zalvabex.os7.ui;

import android.app.ProgressDialog;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.zalvabex.os7.extra.ConnectionDetector;

/**
 * Common parts of the app's screens: the action bar title, a progress dialog and the connection
 * check.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Created lazily on first show and reused after that. It can't be cancelled, so callers must
     * call hideProgressDialog themselves, as LocationActivity does after its search.
     */
    private ProgressDialog mProgressDialog;

    public void setToolbarData(int titleRes, boolean back) {
        ActionBar actionBar = getSupportActionBar();
        // Does nothing when the theme provides no support action bar.
        if (actionBar != null) {
            actionBar.setTitle(titleRes);
            actionBar.setDisplayHomeAsUpEnabled(back);
        }
    }

    public void showProgressDialog(int msgRes) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.setMessage(getString(msgRes));
        mProgressDialog.show();
    }

    public void hideProgressDialog() {
        // Does nothing if the dialog was never created or is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * A new detector on each call, so the answer reflects the moment of the check.
     */
    public boolean isInternetConnected() {
        return new ConnectionDetector(this).isConnectingToInternet();
    }
}
