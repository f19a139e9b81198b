/*
 * Builds the third page of the pager: a weather panel with current conditions, a four-day forecast
 * list, an HTML asset shown in a WebView, and two theme lists. The constructor only stores the
 * context, and ThardViewClass(container) must run next, because Init finds every view and starts
 * loading. Two AsyncTasks query OpenWeatherMap with the coordinates held in LockScreenActivity's
 * static fields, then fill the views on the UI thread. A successful current-weather answer also
 * starts a Google Time Zone lookup, whose result goes into preferences. The temp field and the
 * static isCtype flag are shared between the current-weather task and setWeatherText.
 */
package com.zalvabex.os7.mainactivity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvabex.os7.BootCompleteReceiver;
import com.zalvabex.os7.R;
import com.zalvabex.os7.adapters.DailyWeatherAdapter;
import com.zalvabex.os7.adapters.OtherAppAdapter;
import com.zalvabex.os7.adapters.ThemeBannerAdapter;
import com.zalvabex.os7.adapters.Utilitses;
import com.zalvabex.os7.extra.CheckValidation;
import com.zalvabex.os7.extra.ConnectionDetector;
import com.zalvabex.os7.extra.PreferenceHelper;
import com.zalvabex.os7.extra.TempUnitConverter;
import com.zalvabex.os7.extra.Utils;
import com.zalvabex.os7.fileuploadingoperation.FileOperation;
import com.zalvabex.os7.model.DailyWeatherModels;
import com.zalvabex.os7.model.SingleWeatherModel;
import com.zalvabex.os7.model.ThemeBannerModel;
import com.zalvabex.os7.model.ThemeModel;
import com.zalvabex.os7.widgets.CustomTextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ThardViewClass {
    Context mContext;
    DailyWeatherAdapter mAdapter;
    CustomTextView tvPressure, tvHumidity, mCurrentTemperatureTextView, mWeatherType, tv_cityName;
    ImageView iv_weathericon, iv_refresh;
    ListView mDailylist;
    ConnectionDetector cd;
    /**
     * Static, so one setting covers every instance: true shows Celsius in setWeatherText and false
     * shows Fahrenheit.
     */
    public static boolean isCtype = false;
    /**
     * Raw temperature strings from the last successful current-weather answer; they hold "0" until
     * one arrives.
     */
    String temp = "0", tempMax = "0", tempMin = "0";
    Boolean isInternetPresent = false;
    LinearLayout lin_city_view;
    RecyclerView list_screen_themes, list_themes_banner;
    FileOperation fileOperation;
    WebView myWebView;
    ScrollView sv1;

    public ThardViewClass(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns the page root after adding it to container, so the caller gets a view that is
     * already attached; the pager hands this object back as its page key. The inflated layout sits
     * in an inner LinearLayout inside a vertical outer one, and both fill their parent.
     */
    public ViewGroup ThardViewClass(ViewGroup container) {
        LinearLayout layout = new LinearLayout(container.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);

        LinearLayout relativeLayout = new LinearLayout(container.getContext());
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // Inflated with no parent, so the layout's own root size is not applied; rlp supplies the
        // size when the view is added below.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_thard, null, false);

        // Views are found and loading begins here, before the page is attached; task results
        // arrive later on the UI thread.
        Init(view);

        relativeLayout.addView(view, rlp);
        relativeLayout.setLayoutParams(rlp);

        layout.addView(relativeLayout);
        container.addView(layout);
        return layout;
    }

    /**
     * Looks up every view and sets up both RecyclerViews. Only when a connection is present does
     * it start the two weather tasks, the theme list and banner, and the web page. Without a
     * connection it shows a toast and none of these load, but both click listeners are still set.
     */
    private void Init(View v) {

        fileOperation = new FileOperation(mContext);
        sv1 = (ScrollView) v.findViewById(R.id.scrollView1);
        lin_city_view = (LinearLayout) v.findViewById(R.id.lin_city_view);
        mWeatherType = (CustomTextView) v.findViewById(R.id.tv_weather_type);
        mCurrentTemperatureTextView = (CustomTextView) v.findViewById(R.id.current_temperature);
        tv_cityName = (CustomTextView) v.findViewById(R.id.tv_cityName);
        iv_weathericon = (ImageView) v.findViewById(R.id.iv_weathericon);
        iv_refresh = (ImageView) v.findViewById(R.id.iv_refresh);
        tvHumidity = (CustomTextView) v.findViewById(R.id.tv_humidity);
        tvPressure = (CustomTextView) v.findViewById(R.id.tv_pressure);
        myWebView = (WebView) v.findViewById(R.id.webview);
        list_screen_themes = (RecyclerView) v.findViewById(R.id.list_screen_themes);
        list_screen_themes.setHasFixedSize(true);
        // Nested scrolling is off so this grid moves with the enclosing ScrollView instead of
        // scrolling on its own.
        list_screen_themes.setNestedScrollingEnabled(false);
        // Two vertical columns; items of unequal height are packed into whichever column is
        // shorter.
        StaggeredGridLayoutManager sglm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        list_screen_themes.setLayoutManager(sglm);

        list_themes_banner = (RecyclerView) v.findViewById(R.id.list_themes_banner);
        list_themes_banner.setHasFixedSize(true);
        list_themes_banner.setNestedScrollingEnabled(false);
        // The banner is a single horizontal row.
        RecyclerView.LayoutManager mLayoutManager4 = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        list_themes_banner.setLayoutManager(mLayoutManager4);
        mDailylist = (ListView) v.findViewById(R.id.daily_list);
        cd = new ConnectionDetector(mContext);
        // Connectivity is read here for the first load; the refresh button checks it again.
        isInternetPresent = cd.isConnectingToInternet();
        // Run here while the list has no adapter; GetDailyData runs it again after setting one.
        Utils.setListViewHeightBasedOnChildren(mDailylist);
        if (isInternetPresent) {
            // Both tasks read LockScreenActivity's coordinates at the moment they run and share
            // the one fileOperation instance.
            new GetAddData().execute();
            new GetDailyData().execute();
            // The theme list is not fetched here. It is only the JSON cached in preferences under
            // STRING_THEME_LIST, and SetThemeListData runs only when CheckValidation accepts that
            // text.
            String res = PreferenceHelper.getValue(mContext, "STRING_THEME_LIST", "");
            if (CheckValidation.isValidText(res)) {
                SetThemeListData(res);
            }
            SetThemeBannerData();
            startWebView("file:///android_asset/wind.html");
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.not_connected), Toast.LENGTH_SHORT).show();
        }

        // Tapping the city row starts this app's own launch intent, then calls
        // BootCompleteReceiver.StopService.
        lin_city_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenApp(mContext.getPackageName());
                BootCompleteReceiver.StopService(mContext);

            }
        });


        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked at tap time rather than through isInternetPresent, so a
                // connection gained after the page was built is used.
                if (cd.isConnectingToInternet()) {
                    Animation a = AnimationUtils.loadAnimation(mContext, R.anim.rotate_indefinitely);
                    // The spin runs until a weather task gets its answer, whatever it is.
                    a.setDuration(500);
                    iv_refresh.startAnimation(a);
                    // Each tap starts a new pair of tasks without cancelling earlier ones, so
                    // their answers can also arrive and overwrite the views.
                    new GetAddData().execute();
                    new GetDailyData().execute();
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.not_connected), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Looks up the package's launcher intent through the package manager and starts it with the
     * stored context.
     */
    public void OpenApp(String appPackageName) {
        Intent newIntent = mContext.getPackageManager().getLaunchIntentForPackage(appPackageName);
        mContext.startActivity(newIntent);
    }


    /**
     * Turns on JavaScript, keeps every link navigation inside this WebView, and on a load error
     * shows the error description in both a toast and a dialog.
     */
    private void startWebView(String url) {
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // One dialog is created up front, so each error sets its title and message again and shows
        // the same dialog.
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in the same view and returning true keeps navigation inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url) {

            }

            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                Log.e("TAG", "Error: " + description);
                Toast.makeText(mContext, "Oh no! " + description, Toast.LENGTH_SHORT).show();
                alertDialog.setTitle("Error");
                alertDialog.setMessage(description);
                // The empty handler lets OK simply close the dialog.
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
            }
        });
        myWebView.loadUrl(url);
    }

    /**
     * Pairs the package-name and app-name resource arrays by index, so the name array needs at
     * least as many entries as the package array.
     */
    public void SetThemeBannerData() {
        String[] appPackagelist = mContext.getResources().getStringArray(R.array.array_themebanner_pkname);
        String[] appNamelist = mContext.getResources().getStringArray(R.array.array_themebanner_name);
        ArrayList<ThemeBannerModel> bannerData = new ArrayList<>();
        for (int i = 0; i < appPackagelist.length; i++) {
            bannerData.add(new ThemeBannerModel(appNamelist[i], appPackagelist[i]));
        }
        ThemeBannerAdapter themeBannerAdapter = new ThemeBannerAdapter(mContext, bannerData);
        list_themes_banner.setAdapter(themeBannerAdapter);
    }


    /**
     * Parses the cached JSON into ThemeModel. Status code "1" fills the grid, any other code shows
     * the server message in a toast, and any parse or null failure is only printed. For example, a
     * list of 9 shows its first 6 and a list of 4 shows all 4.
     */
    public void SetThemeListData(String res) {
        try {
            ThemeModel themeModel = new Gson().fromJson(new String(res), ThemeModel.class);
            if (themeModel.getStatus_code().equalsIgnoreCase("1")) {
                ArrayList<ThemeModel.Info> mFinalData = new ArrayList<>();
                ArrayList<ThemeModel.Info> mlist = themeModel.getInfo();
                // Show at most six themes
                if (mlist.size() > 6) {
                    for (int i = 0; i < 6; i++) {
                        mFinalData.add(mlist.get(i));
                    }
                } else {
                    mFinalData.addAll(mlist);
                }
                OtherAppAdapter mAdapter = new OtherAppAdapter(mContext, mFinalData);
                list_screen_themes.setAdapter(mAdapter);
            } else {
                Toast.makeText(mContext, "" + themeModel.getMsg(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The converter's result is cut to a whole number by intValue, not rounded, and followed by a
     * degree sign.
     */
    private void setWeatherText() {
        if (isCtype) {
            mCurrentTemperatureTextView.setText(TempUnitConverter.convertToCelsius(temp).intValue() + "\u00B0");
        } else {
            mCurrentTemperatureTextView.setText(TempUnitConverter.convertToFahrenheit(temp).intValue() + "\u00B0");
        }
    }

    /**
     * Looks up a drawable at runtime by the name "lg_" plus the icon code, so icon "10n" resolves
     * to lg_10n. getIdentifier returns 0 when no such drawable exists, which falls back to lg_01d.
     * It is static so it needs no page instance.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setWeatherIcon(Context mContext, String bgname, ImageView iv) {
        String filename = "lg_" + bgname;
        int resdID = mContext.getResources().getIdentifier(filename, "drawable",
                mContext.getPackageName());
        if (resdID == 0) {
            iv.setImageResource(R.drawable.lg_01d);  //give a default icon if necessary
        } else {
            Drawable d = ContextCompat.getDrawable(mContext, resdID);
            iv.setImageDrawable(d);
        }

    }

    /**
     * Fetches current weather for LockScreenActivity's coordinates on a background thread and
     * applies it to the views on the UI thread.
     */
    private class GetAddData extends AsyncTask<String, Integer, String> {


        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            fileOperation.UploadModuleInitializeGET("http://api.openweathermap.org/data/2.5/weather?lat=" + LockScreenActivity.currentLat + "&lon="
                    + LockScreenActivity.currentLongi + "&cnt=10&appid=YOUR_OPENWEATHERMAP_APP_ID");
            // The string from finish() becomes res in onPostExecute.
            return fileOperation.finish();
        }

        protected void onPostExecute(String res) {
            Log.e("TAG", "onPostExecute: " + res);
            // Cleared before parsing, so the spin also stops when the answer fails.
            iv_refresh.clearAnimation();
            try {
                SingleWeatherModel singleWeatherInfo = new Gson().fromJson(new String(res), SingleWeatherModel.class);
                // Only cod "200" counts as success and any other code is shown in a toast; a null
                // res or a missing field ends in the catch.
                if (singleWeatherInfo.getCod().equalsIgnoreCase("200")) {
                    // The raw JSON is stored before the views are filled, so the cache keeps this
                    // answer even if a later line throws.
                    PreferenceHelper.setValue(mContext, "PRF_CURENT_DATA", res);
                    temp = singleWeatherInfo.getMain().getTemp();
                    tempMax = singleWeatherInfo.getMain().getTemp_max();
                    tempMin = singleWeatherInfo.getMain().getTemp_min();
                    GetTimezoneTask placesTask = new GetTimezoneTask();
                    // Latitude, longitude and observation time arrive in GetTimezoneTask as
                    // place[0], place[1] and place[2].
                    placesTask.execute(singleWeatherInfo.getCoord().getLat(), singleWeatherInfo.getCoord().getLon(), singleWeatherInfo.getDt());
                    // Must follow the temp assignment above, since setWeatherText reads that
                    // field.
                    setWeatherText();
                    // Only the first weather entry supplies the icon and the description.
                    setWeatherIcon(mContext, singleWeatherInfo.getWeather().get(0).getIcon(), iv_weathericon);
                    mWeatherType.setText(Utilitses.capitalize(singleWeatherInfo.getWeather().get(0).getDescription()));
                    tv_cityName.setText(singleWeatherInfo.getName());
                    tvHumidity.setText(singleWeatherInfo.getMain().getHumidity() + "");
                    // Pressure arrives as text and is shown rounded, so "1013.6" shows 1014.
                    float Pressure = Float.parseFloat(singleWeatherInfo.getMain().getPressure());
                    tvPressure.setText(Math.round(Pressure) + "");
                    Log.e("TAG", "onPostExecute:=====" + singleWeatherInfo.getWeather().get(0).getIcon());
                } else {
                    Toast.makeText(mContext, " >> " + singleWeatherInfo.getCod(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Requests up to 16 forecast days (cnt=16) and shows the first four.
     */
    private class GetDailyData extends AsyncTask<String, Integer, String> {

        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            fileOperation.UploadModuleInitializeGET("http://api.openweathermap.org/data/2.5/forecast/daily?lat=" + LockScreenActivity.currentLat + "&lon="
                    + LockScreenActivity.currentLongi + "&cnt=16&appid=YOUR_OPENWEATHERMAP_APP_ID");
            return fileOperation.finish();
        }

        protected void onPostExecute(String res) {
            Log.e("TAG", "onPostExecute: " + res);
            iv_refresh.clearAnimation();
            try {
                DailyWeatherModels hourlyWeatherModel = new Gson().fromJson(new String(res), DailyWeatherModels.class);
                if (hourlyWeatherModel.getCod().equalsIgnoreCase("200")) {
                    ArrayList<DailyWeatherModels.List> weatherlisttemp = new ArrayList<>();
                    // Copies entries 0 to 3; if fewer are present, get throws and the catch leaves
                    // the previous list in place.
                    for (int i = 0; i < 4; i++) {
                        weatherlisttemp.add(hourlyWeatherModel.getList().get(i));
                    }

                    mAdapter = new DailyWeatherAdapter(mContext, weatherlisttemp);
                    mDailylist.setAdapter(mAdapter);
                    // Run again now that the adapter has rows.
                    Utils.setListViewHeightBasedOnChildren(mDailylist);
                    // Returns the page to its top after the list is rebuilt.
                    sv1.scrollTo(0, 0);
                } else {
                    Toast.makeText(mContext, " >> " + hourlyWeatherModel.getCod(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Asks the Google Time Zone API for the zone at the given coordinates and timestamp, and
     * stores its timeZoneId in preferences under PRF_TIMEZOONE_ID.
     */
    private class GetTimezoneTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... place) {
            String data = "";
            String url = "https://maps.googleapis.com/maps/api/timezone/json?" + "location=" + place[0] + "," + place[1] + "&timestamp=" + place[2] + "&key=YOUR_GOOGLE_API_KEY";
            Log.e("TAG", "doInBackground: " + place[0] + "," + place[1]);
            try {
                // On an exception, data keeps its initial value and the JSONObject parse in
                // onPostExecute then fails into its catch.
                data = downloadUrl(url);
            } catch (Exception e) {
                Log.d("Background Task", e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Log.e("TAG", "doInBackground: " + result);
                JSONObject job = new JSONObject(result);
                // Any status other than ZERO_RESULTS counts as success; if timeZoneId is absent,
                // getString throws a JSONException, which is caught below.
                if (!job.getString("status").equalsIgnoreCase("ZERO_RESULTS")) {
                    PreferenceHelper.setValue(mContext, "PRF_TIMEZOONE_ID", job.getString("timeZoneId"));
                    Log.e("TAG", "onPostExecute:timeZoneId " + job.getString("timeZoneId"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads the whole response line by line and joins the lines with no separator, so line breaks
     * are dropped. An exception inside the try is logged and the method returns data as it stood
     * before the read. An IOException from closing the stream in finally reaches the caller.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        } catch (Exception e) {
            Log.e("Exception while", e.toString());
        } finally {
            if (iStream != null) {
                iStream.close();
            }
            urlConnection.disconnect();
        }
        return data;
    }

}
