/*
 * Keeps the temperature unit in one boolean preference and mirrors it into static flags on three
 * weather classes through applyTempUnit, which MainActivity also calls on create so the flags
 * match the saved value from launch. Tapping the unit row flips the preference, swaps the switch
 * icon and applies the flags again. Each permission row opens a system settings screen chosen by
 * the row's position.
 */
package com.zalvabex.os7.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalvabex.os7.R;
import com.zalvabex.os7.adapters.PermitssionAdapter;
import com.zalvabex.os7.extra.PreferenceHelper;
import com.zalvabex.os7.mainactivity.ThardFragment;
import com.zalvabex.os7.mainactivity.ThardViewClass;
import com.zalvabex.os7.ui.BaseActivity;
import com.zalvabex.os7.ui.fragments.HomeFragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The °C/°F switch (Prefs "isCtype", off = °F) and the list of permissions the lock screen needs,
 * each row opening its system settings page.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    Context mContext;
    RelativeLayout lout_temp_unit;
    ImageView iv_temp_unit;
    ListView lv_permission;
    PermitssionAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        mContext = this;
        setToolbarData(R.string.tital_settings, true);
        Init();
    }

    private void Init() {
        lout_temp_unit = (RelativeLayout) findViewById(R.id.lout_temp_unit);
        iv_temp_unit = (ImageView) findViewById(R.id.iv_temp_unit);
        lv_permission = (ListView) findViewById(R.id.lv_permission);

        lout_temp_unit.setOnClickListener(this);
        // The first icon reflects the saved value and shows off when none was ever saved.
        if (PreferenceHelper.getBooleanValue(mContext, "isCtype", false)) {
            iv_temp_unit.setImageResource(R.drawable.ic_switch_on);
        } else {
            iv_temp_unit.setImageResource(R.drawable.ic_switch_off);
        }

        ArrayList<String> titles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.array_permission_title)));
        mAdapter = new PermitssionAdapter(mContext, titles);
        lv_permission.setAdapter(mAdapter);
        lv_permission.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OpenPermission(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the unit row is registered with this listener, so any other id is ignored.
        switch (v.getId()) {
            case R.id.lout_temp_unit:
                // Reads the stored value rather than the icon, so the toggle follows the
                // preference even if another screen changed it.
                if (PreferenceHelper.getBooleanValue(mContext, "isCtype", false)) {
                    PreferenceHelper.setBooleanValue(mContext, "isCtype", false);
                    iv_temp_unit.setImageResource(R.drawable.ic_switch_off);
                } else {
                    PreferenceHelper.setBooleanValue(mContext, "isCtype", true);
                    iv_temp_unit.setImageResource(R.drawable.ic_switch_on);
                }
                // Without this the static flags keep the old unit until applyTempUnit runs again,
                // as it does in MainActivity's onCreate.
                applyTempUnit(mContext);
                break;
            default:
                break;
        }
    }

    /**
     * Rows follow array_permission_title: notification access, usage access, write settings,
     * overlay.
     */
    private void OpenPermission(int position) {
        // Only the write-settings and overlay screens take this package URI, which opens them at
        // this app's entry.
        Uri packageUri = Uri.parse("package:" + getPackageName());
        // A position above 3 matches no case and does nothing, so any extra title in the array
        // would give a row that does nothing.
        switch (position) {
            case 0:
                startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
                break;
            case 1:
                startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                break;
            case 2:
                startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, packageUri));
                break;
            case 3:
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageUri));
                break;
        }
    }

    /**
     * Copies the saved unit into the weather screens' flags (false = °F).
     */
    public static void applyTempUnit(Context mContext) {
        // Uses the same false default as the screen, so an unset preference means °F in all three
        // flags.
        boolean isCtype = PreferenceHelper.getBooleanValue(mContext, "isCtype", false);
        ThardFragment.isCtype = isCtype;
        ThardViewClass.isCtype = isCtype;
        HomeFragment.isCtype = isCtype;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, and the super call still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
