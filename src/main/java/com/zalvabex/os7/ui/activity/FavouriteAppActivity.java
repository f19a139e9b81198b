/*
 * Lists installed launcher apps as checkable rows so the user can pick favourites, and saves those
 * choices. onCreate sets up the toolbar and maybe an ad, then init starts GetAllAppInfo. In the
 * background, that task queries launcher activities, builds one PackageInfiObj per distinct label
 * and fills newMap keyed by package name. Each checked state comes from the JSON saved under
 * PRF_QUICK_LANCH_APPS when that package is already stored there, and otherwise from the
 * array_pakagenamelist resource. onPostExecute saves newMap, sorts checked rows to the top and
 * hands the list to RecomandAppAdapter; Done then finishes or moves on to BackgroundActivity.
 */
package com.zalvabex.os7.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvabex.os7.Advertize.LoadAds;
import com.zalvabex.os7.R;
import com.zalvabex.os7.adapters.RecomandAppAdapter;
import com.zalvabex.os7.extra.PreferenceHelper;
import com.zalvabex.os7.model.PackageInfiObj;
import com.zalvabex.os7.ui.BaseActivity;
import com.zalvabex.os7.widgets.CustomTextView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FavouriteAppActivity extends BaseActivity {

    RecyclerView applist;
    Button btnDone;
    RecomandAppAdapter mAdapter;
    ProgressBar mLoader;
    /**
     * Maps each package name to its row entry and is handed whole to PreferenceHelper.SaveData in
     * onPostExecute.
     */
    HashMap<String, PackageInfiObj> newMap = new HashMap<>();
    /**
     * Rows given to RecomandAppAdapter; replaced by a new list at the start of each scan and
     * counted by getCheckedCountForTextView.
     */
    ArrayList<PackageInfiObj> mPackInfolist = new ArrayList<>();
    ArrayList<PackageInfiObj> mRecommandList = new ArrayList<>();
    Context mContext;
    /**
     * Package names from array_pakagenamelist that start checked when no saved status exists for
     * them.
     */
    String[] pakagenamearray;
    /**
     * True only when the launching intent carries fromStart=true; it picks the toolbar's second
     * argument and where Done leads.
     */
    boolean fromStart = false;
    Toolbar toolbar;
    public CustomTextView tvTital;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recomand_app);
        mContext = this;
        fromStart = getIntent().getBooleanExtra("fromStart", false);
        if (fromStart) {
            setToolbarData(R.string.tital_fav_app, false);
        } else {
            setToolbarData(R.string.tital_fav_app, true);
        }
        // nextInt(2) yields 0 or 1, so an ad load is attempted on roughly half of the launches.
        int num = new Random().nextInt(2);
        Log.d("Advert random", "Ads num :- " + num);
        if (num == 1) {
            ads();
        }
        init();
    }


    /**
     * Binds the views and starts the scan before attaching the Done listener; the list stays empty
     * until GetAllAppInfo posts its result.
     */
    public void init() {
        btnDone = (Button) findViewById(R.id.btn_done);
        applist = (RecyclerView) findViewById(R.id.recycler_view);
        applist.setLayoutManager(new LinearLayoutManager(this));
        mLoader = (ProgressBar) findViewById(R.id.progressLoader);
        new GetAllAppInfo().execute();
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fromStart) {
                    // Stores 4 in PRF_SCREEN_NO, forwards fromStart to BackgroundActivity and
                    // finishes, so Back does not return here.
                    PreferenceHelper.setIntValue(getApplicationContext(), "PRF_SCREEN_NO", 4);
                    Intent screenIntent = new Intent(getApplicationContext(), BackgroundActivity.class);
                    screenIntent.putExtra("fromStart", fromStart);
                    startActivity(screenIntent);
                    finish();
                } else {
                    finish();
                }
            }
        });
    }


    /**
     * Makes a full pass over mPackInfolist counting rows whose status is true; an empty list gives
     * 0, and rows checked, unchecked, checked give 2.
     */
    public Integer getCheckedCountForTextView() {
        Integer count = 0;
        for (int i = 0; i < mPackInfolist.size(); i++) {
            if (mPackInfolist.get(i).status) {
                count += 1;
            }
        }
        return count;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes the screen, and the event still falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled: the OK result is passed on to this
        // activity's caller and the screen closes.
        if (resultCode == RESULT_OK && requestCode == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Orders rows by AppType ascending, so types 1 and 2 give -1; if either side is null the pair
     * counts as equal.
     */
    public class MyIntComparable implements Comparator<PackageInfiObj> {

        @Override
        public int compare(PackageInfiObj o1, PackageInfiObj o2) {

            if (o1 != null && o2 != null) {
                return o1.getAppType() > o2.getAppType() ? +1 : o1.getAppType() < o2.getAppType() ? -1 : 0;
            } else
                return 0;
        }

    }

    /**
     * Parses a JSON object of package name to PackageInfiObj with Gson; the TypeToken keeps the
     * generic map type so the values become PackageInfiObj instances rather than plain maps.
     */
    private HashMap<String, PackageInfiObj> GetData(String jsonStroing) {
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, PackageInfiObj>>() {
        }.getType();
        HashMap<String, PackageInfiObj> fromJson = gson.fromJson(jsonStroing, type);
        return fromJson;
    }

    public void ads() {
        LoadAds loadAds = new LoadAds(this);
        loadAds.AdLoard();
    }

    /**
     * The scan runs off the main thread, while onPreExecute and onPostExecute run on the main
     * thread and show and hide the ProgressBar around it.
     */
    public class GetAllAppInfo extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mLoader.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Starts from a fresh list so rows from an earlier run are not kept.
            mPackInfolist = new ArrayList<PackageInfiObj>();
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Matches every activity declaring ACTION_MAIN with CATEGORY_LAUNCHER, so one app can
            // appear once per launcher activity; the label check below drops such repeats.
            List<ResolveInfo> pkgAppsList = getApplicationContext().getPackageManager().queryIntentActivities(mainIntent, 0);
            pakagenamearray = getResources().getStringArray(R.array.array_pakagenamelist);

            for (int i = 0; i < pkgAppsList.size(); i++) {
                String appname = pkgAppsList.get(i).activityInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                String strPackageName = pkgAppsList.get(i).activityInfo.applicationInfo.packageName.toString();
                // title is the label stored in the row; appname serves only the duplicate check.
                String title = (String) (pkgAppsList.get(i) != null ? getPackageManager().getApplicationLabel(pkgAppsList.get(i).activityInfo.applicationInfo) : "???");
                File file = new File(pkgAppsList.get(i).activityInfo.applicationInfo.publicSourceDir);
                // Integer division truncates: an APK of 5,767,168 bytes gives 5, and anything
                // under 1 MiB shows as 0 MB.
                long fileSizeInMB = file.length() / 1024 / 1024;

                // Skip apps whose label is already in the list
                boolean bit = true;
                // Linear, case-insensitive search over the rows added so far; with labels Maps
                // then maps, the second is skipped.
                for (int index = 0; index < mPackInfolist.size(); index++) {
                    PackageInfiObj duplicateinfo = mPackInfolist.get(index);
                    if (duplicateinfo.getAppname().equalsIgnoreCase(appname)) {
                        bit = false;
                        break;
                    }
                }


                String oldjson = PreferenceHelper.getFromUserDefaults(mContext, "PRF_QUICK_LANCH_APPS");
                // An empty saved value means no earlier choice exists, so the default package list
                // decides the checked state.
                if (!oldjson.isEmpty()) {
                    HashMap<String, PackageInfiObj> oldmap = GetData(oldjson);
                    Log.e("TAG", "doInBackground:GetData " + oldmap.size() + "" + oldjson);
                    // A package already in the saved map keeps its saved status; packages not in
                    // it fall back to the default list.
                    if (oldmap.containsKey(strPackageName)) {
                        PackageInfiObj po = new PackageInfiObj();
                        if (bit) {
                            po.setAppname(title);
                            po.setAppsPackagename(strPackageName);
                            po.setAppsIcon(strPackageName);
                            po.setAppsSize(String.valueOf(fileSizeInMB) + " MB");
                            if (oldmap.get(strPackageName).getStatus()) {
                                po.setStatus(true);
                            } else {
                                po.setStatus(false);
                            }
                            // Every added row gets AppType 1 and AppViewType 0 in all three
                            // branches.
                            po.setAppType(1);
                            po.setAppViewType(0);
                            mPackInfolist.add(po);
                            // newMap mirrors the list, keyed by package name, so it holds the same
                            // rows that are later saved.
                            newMap.put(strPackageName, po);
                        }
                    } else {
                        PackageInfiObj po = new PackageInfiObj();
                        if (bit) {
                            po.setAppname(title);
                            po.setAppsPackagename(strPackageName);
                            po.setAppsIcon(strPackageName);
                            po.setAppsSize(String.valueOf(fileSizeInMB) + " MB");
                            if (Arrays.asList(pakagenamearray).contains(strPackageName)) {
                                po.setStatus(true);
                            } else {
                                po.setStatus(false);
                            }
                            po.setAppType(1);
                            po.setAppViewType(0);
                            mPackInfolist.add(po);
                            newMap.put(strPackageName, po);
                        }
                    }
                } else {
                    PackageInfiObj po = new PackageInfiObj();
                    if (bit) {
                        po.setAppname(title);
                        po.setAppsPackagename(strPackageName);
                        po.setAppsIcon(strPackageName);
                        po.setAppsSize(String.valueOf(fileSizeInMB) + " MB");

                        if (Arrays.asList(pakagenamearray).contains(strPackageName)) {
                            po.setStatus(true);
                        } else {
                            po.setStatus(false);
                        }
                        po.setAppType(1);
                        po.setAppViewType(0);
                        mPackInfolist.add(po);
                        newMap.put(strPackageName, po);
                    }

                }
            }
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Saves newMap first, then reads PRF_QUICK_LANCH_APPS back only to log each stored
            // package and its status.
            PreferenceHelper.SaveData(mContext, newMap);

            String json = PreferenceHelper.getFromUserDefaults(mContext, "PRF_QUICK_LANCH_APPS");
            HashMap<String, PackageInfiObj> map = PreferenceHelper.GetData(json);
            Log.e("Size", " >>> " + map.size());
            for (Map.Entry<String, PackageInfiObj> entry : map.entrySet()) {
                String key = entry.getKey();
                PackageInfiObj value = entry.getValue();
                Log.e("LOCKDATA", " >>> " + key + " >> " + value.getStatus());
            }
            mLoader.setVisibility(View.GONE);

            // Checked apps first
            Collections.sort(mPackInfolist, new Comparator<PackageInfiObj>() {
                @Override
                public int compare(PackageInfiObj abc1, PackageInfiObj abc2) {
                    // The arguments are swapped so true sorts before false; since Collections.sort
                    // is stable, [off A, on B, off C, on D] becomes [B, D, A, C].
                    return (Boolean.compare(abc2.status, abc1.status));
                }
            });

            // The adapter is built only after the sort, so rows appear with checked apps on top.
            mAdapter = new RecomandAppAdapter(mContext, mPackInfolist);
            Log.e("TAG", "onPostExecute: " + mPackInfolist.size());
            applist.setAdapter(mAdapter);
        }
    }

}
