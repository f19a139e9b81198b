/*
 * Shows a weather page with current conditions, a four-day forecast list, a wind map in a WebView
 * and two theme lists. Init binds the views, then starts the GetAddData and GetDailyData tasks
 * only when a connection is found, and fills the theme lists from a saved preference string and
 * string-array resources. GetAddData stores the raw current-weather response in preferences, fills
 * the text and icon views, and chains GetTimezoneTask, which saves the location's time zone id.
 * The city row opens LocationActivity with request code 201, and onActivityResult reloads both
 * weather tasks when that activity returns RESULT_OK.
 */
package com.zalvabex.os7.mainactivity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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
import com.zalvabex.os7.ui.activity.LocationActivity;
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

public class ThardFragment extends FullscreenFragment {
    ScrollView sv1;
    LinearLayout lin_city_view;
    WebView myWebView;
    /**
     * Filled only by GetAddData.onPostExecute; they keep their layout text until the first
     * successful response.
     */
    CustomTextView mWeatherType, mCurrentTemperatureTextView, tv_cityName, tvHumidity, tvPressure;
    ImageView iv_weathericon, iv_refresh;
    RecyclerView list_screen_themes, list_themes_banner;
    ListView mDailylist;
    /**
     * Static, so one value is shared by every instance; setWeatherText reads it to choose between
     * Celsius and Fahrenheit.
     */
    public static boolean isCtype = false;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    FileOperation fileOperation;
    DailyWeatherAdapter mAdapter;
    Context mContext;
    /**
     * Raw temperature strings from the current-weather response; "0" until the first successful
     * GetAddData result replaces them.
     */
    String temp = "0";
    String tempMax = "0";
    String tempMin = "0";

    /**
     * Factory that stores text in the arguments bundle under the key "msg" before the fragment is
     * attached.
     */
    public static ThardFragment newInstance(String text) {
        ThardFragment f = new ThardFragment();
        Bundle b = new Bundle();
        b.putString("msg", text);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_thard, container, false);
        mContext = getActivity();
        fileOperation = new FileOperation(getActivity());
        // Init must run after mContext and fileOperation are set, since the tasks and theme
        // adapters it starts use both.
        setHasOptionsMenu(true);
        Init(rootView);
        return rootView;
    }

    private void Init(View v) {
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
        // Nested scrolling is turned off on both lists so the outer ScrollView handles the drag
        // for the whole page.
        list_screen_themes.setHasFixedSize(true);
        list_screen_themes.setNestedScrollingEnabled(false);
        // Two vertical columns, so the themes kept by SetThemeListData fill a grid of up to three
        // rows.
        StaggeredGridLayoutManager mLayoutManager3 = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        list_screen_themes.setLayoutManager(mLayoutManager3);
        list_themes_banner = (RecyclerView) v.findViewById(R.id.list_themes_banner);
        list_themes_banner.setHasFixedSize(true);
        list_themes_banner.setNestedScrollingEnabled(false);
        RecyclerView.LayoutManager mLayoutManager4 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        list_themes_banner.setLayoutManager(mLayoutManager4);
        mDailylist = (ListView) v.findViewById(R.id.daily_list);
        cd = new ConnectionDetector(getActivity());
        isInternetPresent = cd.isConnectingToInternet();
        // Sized here while the list has no adapter; GetDailyData repeats this call once its rows
        // are set.
        Utils.setListViewHeightBasedOnChildren(mDailylist);
        if (isInternetPresent) {
            new GetAddData().execute();
            new GetDailyData().execute();
            // Reads a saved theme-list string; SetThemeListData runs only when CheckValidation
            // accepts it, so an absent value leaves the grid empty.
            String res = PreferenceHelper.getValue(mContext, "STRING_THEME_LIST", "");
            if (CheckValidation.isValidText(res)) {
                SetThemeListData(res);
            }
            SetThemeBannerData();
            startWebView("file:///android_asset/wind.html");
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.not_connected), Toast.LENGTH_SHORT).show();
        }
        lin_city_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newIntent = new Intent(mContext, LocationActivity.class);
                startActivityForResult(newIntent, 201);
            }
        });
        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again at each tap.
                if (cd.isConnectingToInternet()) {
                    // Spins the refresh icon; the first of the two tasks to reach onPostExecute
                    // clears the animation.
                    Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_indefinitely);
                    a.setDuration(500);
                    iv_refresh.startAnimation(a);
                    new GetAddData().execute();
                    new GetDailyData().execute();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.not_connected), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void startWebView(String url) {
        // JavaScript is enabled because the page loaded from the local asset folder runs in this
        // WebView.
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // One dialog is made up front and reused for each load error, so later errors overwrite
        // its title and message.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        myWebView.setWebViewClient(new WebViewClient() {
                                       @Override
                                       public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                           // Any link tapped inside the page loads in this same
                                           // WebView; returning true stops the system from handing
                                           // it to another app.
                                           view.loadUrl(url);
                                           return true;
                                       }

                                       public void onPageFinished(WebView view, String url) {

                                       }

                                       @Override
                                       public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                           Log.e("TAG", "Error: " + description);
                                           Toast.makeText(getActivity(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
                                           alertDialog.setTitle("Error");
                                           alertDialog.setMessage(description);
                                           alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                                               public void onClick(DialogInterface dialog, int which) {
                                               }
                                           });
                                           alertDialog.show();

                                       }
                                   }
        );
        myWebView.loadUrl(url);
    }

    public void SetThemeBannerData() {
        // The name and package arrays are read by the same index, so each banner pairs the i-th
        // name with the i-th package; the loop length follows the package array.
        String[] appPackagelist = getResources().getStringArray(R.array.array_themebanner_pkname);
        String[] appNamelist = getResources().getStringArray(R.array.array_themebanner_name);
        ArrayList<ThemeBannerModel> bannerData = new ArrayList<>();
        for (int i = 0; i < appPackagelist.length; i++) {
            bannerData.add(new ThemeBannerModel(appNamelist[i], appPackagelist[i]));
        }
        ThemeBannerAdapter themeBannerAdapter = new ThemeBannerAdapter(mContext, bannerData);
        list_themes_banner.setAdapter(themeBannerAdapter);
    }

    public void SetThemeListData(String res) {
        // Any parse failure, a missing field or a null list lands in the catch below and leaves
        // the grid unchanged.
        try {
            ThemeModel themeModel = new Gson().fromJson(new String(res), ThemeModel.class);
            // Only status_code "1" fills the grid; any other code shows the response message as a
            // toast.
            if (themeModel.getStatus_code().equalsIgnoreCase("1")) {
                ArrayList<ThemeModel.Info> mFinalData = new ArrayList<>();
                ArrayList<ThemeModel.Info> mlist = themeModel.getInfo();
                // show at most the first six themes
                if (mlist.size() > 6) {
                    for (int i = 0; i < 6; i++) {
                        mFinalData.add(mlist.get(i));
                    }
                } else {
                    mFinalData.addAll(mlist);
                }
                // A local adapter; it does not replace the mAdapter field, which belongs to the
                // daily forecast list.
                OtherAppAdapter mAdapter = new OtherAppAdapter(mContext, mFinalData);
                list_screen_themes.setAdapter(mAdapter);
            } else {
                Toast.makeText(mContext, "" + themeModel.getMsg(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from LocationActivity reloads weather; connectivity is checked
        // again here.
        if (requestCode == 201) {
            Log.e("TAG", "onActivityResult: " + requestCode + " > " + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                if (cd.isConnectingToInternet()) {
                    new GetAddData().execute();
                    new GetDailyData().execute();
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.not_connected), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void setWeatherText() {
        if (isCtype) {
            // intValue drops the fraction of the converted value; the degree sign is added with no
            // unit letter.
            mCurrentTemperatureTextView.setText(TempUnitConverter.convertToCelsius(temp).intValue() + "°");
        } else {
            mCurrentTemperatureTextView.setText(TempUnitConverter.convertToFahrenheit(temp).intValue() + "°");
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setWeatherIcon(Context mContext, String bgname, ImageView iv) {
        // Builds a drawable name from the icon code, e.g. code "10n" gives "lg_10n", which is then
        // looked up in this package's drawables.
        String filename = "lg_" + bgname;
        int resdID = mContext.getResources().getIdentifier(filename, "drawable", mContext.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, so an unknown code falls back to
        // lg_01d.
        if (resdID == 0) {
            iv.setImageResource(R.drawable.lg_01d);
        } else {
            Drawable d = mContext.getResources().getDrawable(resdID);
            iv.setImageDrawable(d);
        }
    }

    /**
     * Fetches the daily forecast for the coordinates held in LockScreenActivity and shows four
     * days of it.
     */
    private class GetDailyData extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Coordinates are read from LockScreenActivity's static fields at run time; cnt=16
            // asks for sixteen days, of which only four are shown.
            fileOperation.UploadModuleInitializeGET("http://api.openweathermap.org/data/2.5/forecast/daily?lat=" + LockScreenActivity.currentLat + "&lon=" + LockScreenActivity.currentLongi + "&cnt=16&appid=YOUR_OPENWEATHERMAP_APP_ID");
            return fileOperation.finish();
        }

        @Override
        protected void onPostExecute(String res) {
            Log.e("TAG", "onPostExecute: " + res);
            // Cleared whether the request worked or not, so the spinner stops even on a failed
            // fetch.
            iv_refresh.clearAnimation();
            try {
                DailyWeatherModels hourlyWeatherModel = new Gson().fromJson(new String(res), DailyWeatherModels.class);
                // The forecast reply counts as valid only when its cod field is "200"; any other
                // value is shown in a toast.
                if (hourlyWeatherModel.getCod().equalsIgnoreCase("200")) {
                    ArrayList<DailyWeatherModels.List> weatherlisttemp = new ArrayList<>();
                    // Takes the first four entries; a reply with fewer throws an index exception,
                    // which the catch absorbs, leaving the previous list in place.
                    for (int i = 0; i < 4; i++) {
                        weatherlisttemp.add(hourlyWeatherModel.getList().get(i));
                    }
                    mAdapter = new DailyWeatherAdapter(getActivity(), weatherlisttemp);
                    mDailylist.setAdapter(mAdapter);
                    // Re-measures the ListView after the adapter is set so all four rows show
                    // inside the ScrollView, then scrolls the page back to the top.
                    Utils.setListViewHeightBasedOnChildren(mDailylist);
                    sv1.scrollTo(0, 0);
                } else {
                    Toast.makeText(mContext, " >> " + hourlyWeatherModel.getCod(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Fetches current conditions for the same coordinates, fills the header views and starts the
     * time zone lookup.
     */
    private class GetAddData extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            fileOperation.UploadModuleInitializeGET("http://api.openweathermap.org/data/2.5/weather?lat=" + LockScreenActivity.currentLat + "&lon=" + LockScreenActivity.currentLongi + "&cnt=10&appid=YOUR_OPENWEATHERMAP_APP_ID");
            return fileOperation.finish();
        }

        @Override
        protected void onPostExecute(String res) {
            Log.e("TAG", "onPostExecute: " + res);
            iv_refresh.clearAnimation();
            try {
                SingleWeatherModel singleWeatherInfo = new Gson().fromJson(new String(res), SingleWeatherModel.class);
                if (singleWeatherInfo.getCod().equalsIgnoreCase("200")) {
                    // Only a reply with cod "200" is saved under PRF_CURENT_DATA, so a failed
                    // fetch keeps the last good response.
                    PreferenceHelper.setValue(getActivity(), "PRF_CURENT_DATA", res);
                    temp = singleWeatherInfo.getMain().getTemp();
                    tempMax = singleWeatherInfo.getMain().getTemp_max();
                    tempMin = singleWeatherInfo.getMain().getTemp_min();
                    // Passes latitude, longitude and the reading time in that order;
                    // GetTimezoneTask reads them as place[0], place[1] and place[2].
                    GetTimezoneTask placesTask = new GetTimezoneTask();
                    placesTask.execute(singleWeatherInfo.getCoord().getLat(), singleWeatherInfo.getCoord().getLon(), singleWeatherInfo.getDt());
                    // Must run after temp is assigned above, or the old value would be shown.
                    setWeatherText();
                    // Only the first weather entry sets the icon and description.
                    setWeatherIcon(mContext, singleWeatherInfo.getWeather().get(0).getIcon(), iv_weathericon);
                    mWeatherType.setText(Utilitses.capitalize(singleWeatherInfo.getWeather().get(0).getDescription()));
                    tv_cityName.setText(singleWeatherInfo.getName());
                    tvHumidity.setText("" + singleWeatherInfo.getMain().getHumidity());
                    // The pressure string is parsed and rounded to a whole number, e.g. "1013.6"
                    // becomes 1014; a value that does not parse ends in the catch.
                    float Pressure = Float.parseFloat(singleWeatherInfo.getMain().getPressure());
                    tvPressure.setText("" + Math.round(Pressure));
                    Log.e("TAG", "onPostExecute:=====" + singleWeatherInfo.getWeather().get(0).getIcon());
                } else {
                    Toast.makeText(mContext, " >> " + singleWeatherInfo.getCod(), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    private class GetTimezoneTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... place) {
            String data = "";
            // The three parameters are placed as location=lat,lon and timestamp in seconds, as the
            // time zone service expects.
            String url = "https://maps.googleapis.com/maps/api/timezone/json?location=" + place[0].toString() + "," + place[1].toString() + "&timestamp=" + place[2].toString() + "&key=YOUR_GOOGLE_API_KEY";
            Log.e("TAG", "doInBackground: " + url);
            try {
                data = downloadUrl(url);
            } catch (Exception e1) {
                Log.d("Background Task", e1.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.e("TAG", "doInBackground: " + result);
            try {
                // An empty result from a failed download makes the JSONObject constructor throw,
                // which the catch below handles, so nothing is saved.
                JSONObject job = new JSONObject(result);
                // Any status other than ZERO_RESULTS saves timeZoneId; if that key is absent,
                // getString throws and the catch skips the save.
                if (!job.getString("status").equalsIgnoreCase("ZERO_RESULTS")) {
                    PreferenceHelper.setValue(mContext, "PRF_TIMEZOONE_ID", job.getString("timeZoneId"));
                    Log.e("TAG", "onPostExecute:timeZoneId " + job.getString("timeZoneId"));
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole body of a GET response into one string; errors inside the try are logged and
     * give an empty string instead of an exception.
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
            // Line breaks are dropped while joining, which is harmless for the single JSON object
            // the time zone service returns.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        } catch (Exception e) {
            Log.e("Exception while", e.toString());
        } finally {
            // The stream is closed in finally so it is released whether reading worked or failed.
            if (iStream != null) {
                iStream.close();
            }
            urlConnection.disconnect();
        }
        return data;
    }

}
