/*
 * Runs the weather screen, city search, theme catalogue and lock-screen weather against
 * StubNetwork. Each test waits on the background jobs with Wait.until before it checks views and
 * preferences. setUp starts StubNetwork and clears the static state these screens share:
 * LockScreenActivity's current latitude and longitude and ThardFragment's unit flag. The expected
 * strings are traced from the stubbed figures through unit conversion, rounding and layout.
 */
package com.zalvabex.os7.weather;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.zalvabex.os7.CallLogProvider;
import com.zalvabex.os7.R;
import com.zalvabex.os7.StubNetwork;
import com.zalvabex.os7.extra.PreferenceHelper;
import com.zalvabex.os7.fileuploadingoperation.FileOperation;
import com.zalvabex.os7.mainactivity.LockScreenActivity;
import com.zalvabex.os7.mainactivity.ThardFragment;
import com.zalvabex.os7.mainactivity.ViewPagerAdapter;
import com.zalvabex.os7.model.ThemeModel;
import com.zalvabex.os7.ui.activity.LocationActivity;
import com.zalvabex.os7.ui.activity.ThemeListActivity;
import com.zalvabex.os7.ui.activity.WeatherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The weather, location, theme-catalogue and lock-weather jobs against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class WeatherJobsTest {
    /**
     * The theme-list endpoint, used to fetch page 1 of the catalogue before the weather screen
     * opens.
     */
    static final String THEMES = "http://api.example/applock_theme/Api_screenlock_theme/theme_list";
    Application app;

    @Before
    public void setUp() {
        StubNetwork.start();
        app = RuntimeEnvironment.getApplication();
        // currentLat, currentLongi and isCtype are statics that other tests change, so each test
        // starts with no location and the unit flag off.
        LockScreenActivity.currentLat = null;
        LockScreenActivity.currentLongi = null;
        ThardFragment.isCtype = false;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Stores Berlin's coordinates, opens the weather screen and waits until the city name, the
     * daily list adapter and the stored time-zone id are all filled in, so callers can read them
     * right away.
     */
    WeatherActivity openWeatherInBerlin() throws InterruptedException {
        PreferenceHelper.setValue(app, "PRF_CURRENT_LATITUDE", "52.52");
        PreferenceHelper.setValue(app, "PRF_CURRENT_LONGITUDE", "13.40");
        WeatherActivity a = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        Wait.until(() -> text(a, R.id.tv_cityName).equals("Berlin")
                && ((ListView) a.findViewById(R.id.daily_list)).getAdapter() != null
                && !PreferenceHelper.getValue(app, "PRF_TIMEZOONE_ID", "").isEmpty());
        return a;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void weatherScreenShowsTheStubsWeatherForecastThemesAndWind() throws Exception {
        // Fetches page 1 of the theme list synchronously through FileOperation and stores the raw
        // response under STRING_THEME_LIST.
        FileOperation page1 = new FileOperation(app);
        page1.UploadModuleInitializeGET(THEMES);
        page1.addParam("page_no", "1");
        PreferenceHelper.setValue(app, "STRING_THEME_LIST", page1.finish());

        // In the stubbed Berlin data 283.15 K is 10 °C, which is 50 °F, the 50° expected with
        // isCtype false.
        WeatherActivity a = openWeatherInBerlin();
        // Berlin: 283.15 K, "shower rain" (09d), humidity 61, pressure 1010.6, 13.4° east.
        assertEquals("50°", text(a, R.id.current_temperature));
        assertEquals("Shower rain", text(a, R.id.tv_weather_type));
        assertEquals("61", text(a, R.id.tv_humidity));
        // A pressure of 1010.6 is shown rounded to 1011, not cut to 1010.
        assertEquals("1011", text(a, R.id.tv_pressure));
        ImageView icon = a.findViewById(R.id.iv_weathericon);
        assertEquals(R.drawable.lg_09d, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // Etc zone names invert the sign, so Etc/GMT-1 is one hour ahead of UTC, the nearest whole
        // hour to 13.4° east at 15° per hour.
        assertEquals("Etc/GMT-1", PreferenceHelper.getValue(app, "PRF_TIMEZOONE_ID", ""));

        ListView daily = a.findViewById(R.id.daily_list);
        assertEquals(4, daily.getAdapter().getCount());
        View today = daily.getAdapter().getView(0, null, daily);
        assertEquals("53°", ((TextView) today.findViewById(R.id.tv_max)).getText().toString());
        assertEquals("44°", ((TextView) today.findViewById(R.id.tv_min)).getText().toString());

        // All six tiles are laid out, not only the rows that fit the screen.
        RecyclerView tiles = a.findViewById(R.id.list_screen_themes);
        assertEquals(6, tiles.getAdapter().getItemCount());
        // The child count matches the item count only when every tile has been laid out.
        assertEquals(6, tiles.getChildCount());
        assertEquals(4, ((RecyclerView) a.findViewById(R.id.list_themes_banner)).getAdapter().getItemCount());
        // The wind view loads the wind.html file bundled in the assets.
        assertEquals("file:///android_asset/wind.html", shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());

        ImageView refresh = a.findViewById(R.id.iv_refresh);
        // Refresh starts an animation that is cleared when the reload ends, so waiting for a null
        // animation waits for the reload itself.
        refresh.performClick();
        assertNotNull(refresh.getAnimation());
        Wait.until(() -> refresh.getAnimation() == null);
    }

    @Test
    public void searchedCityBecomesTheLocationAndAnEarlierPickToo() throws Exception {
        WeatherActivity weather = openWeatherInBerlin();
        weather.findViewById(R.id.lin_city_view).performClick();
        // Tapping the city row starts LocationActivity for a result.
        ShadowActivity.IntentForResult asked = shadowOf(weather).getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), asked.intent.getComponent().getClassName());

        LocationActivity search = Robolectric.buildActivity(LocationActivity.class, asked.intent).setup().get();
        ((EditText) search.findViewById(R.id.et_city)).setText("paris");
        search.findViewById(R.id.btn_search).performClick();
        // A search ends by finishing with RESULT_OK after it stores the found coordinates both in
        // the LockScreenActivity statics and in preferences.
        Wait.until(search::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("48.8566", LockScreenActivity.currentLat);
        assertEquals("2.3522", PreferenceHelper.getValue(app, "PRF_CURRENT_LONGITUDE", ""));

        // Delivering that result to the weather screen makes it reload for Paris.
        shadowOf(weather).receiveResult(asked.intent, Activity.RESULT_OK, null);
        Wait.until(() -> text(weather, R.id.tv_cityName).equals("Paris"));

        // currentLat is changed first, so the next check proves the history pick writes Paris's
        // latitude again.
        LockScreenActivity.currentLat = "0";
        LocationActivity again = Robolectric.buildActivity(LocationActivity.class).setup().get();
        ListView history = again.findViewById(R.id.list_history);
        // The earlier search is listed in the history of a freshly opened search screen.
        assertEquals("Paris", history.getAdapter().getItem(0));
        shadowOf(history).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals("48.8566", LockScreenActivity.currentLat);
    }

    @Test
    public void catalogueFillsTheGridCachesPageOneAndDownloadOpensTheStore() throws Exception {
        ThemeListActivity themes = Robolectric.buildActivity(ThemeListActivity.class).setup().get();
        GridView grid = themes.findViewById(R.id.gridview);
        // The catalogue is read as loaded once the grid holds at least ten entries; the cached
        // page holds ten entries with page_no already at 2.
        Wait.until(() -> grid.getCount() >= 10);
        ThemeModel cached = new Gson().fromJson(PreferenceHelper.getValue(app, "STRING_THEME_LIST", ""), ThemeModel.class);
        assertEquals(10, cached.getInfo().size());
        assertEquals("2", cached.getPage_no());
        assertEquals("Ocean Blue Lock", ((ThemeModel.Info) grid.getAdapter().getItem(0)).getApp_name());

        // Tapping item 1 opens a sheet dialog, and the wait passes only after the downloaded
        // screenshot has replaced the fallback icon.
        grid.performItemClick(null, 1, 1);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ImageView shot = sheet.findViewById(R.id.iv_theme_img);
        // The stub's icons are 96 px wide; the fallback app icon is 48.
        Wait.until(() -> shot.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shot.getDrawable()).getBitmap().getWidth() == 96);
        // Download opens the store page for the tapped theme and closes the sheet.
        sheet.findViewById(R.id.tv_download).performClick();
        Intent store = shadowOf(themes).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.zalvabex.theme.forestgreen", store.getDataString());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void lockPagesFillTheirWeatherFromTheLocationFix() throws Exception {
        // A granted fine-location permission, an enabled GPS provider and a last known fix at
        // Tokyo give the lock pages a location without waiting for updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location tokyo = new Location(LocationManager.GPS_PROVIDER);
        tokyo.setLatitude(35.68);
        tokyo.setLongitude(139.69);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, tokyo);

        // The lock screen reads the call log, so its provider is registered first.
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        FrameLayout container = new FrameLayout(app);
        // ViewPagerAdapter pages 0 and 1 are built straight into a bare container, outside any
        // activity, and each fills its own weather views.
        ViewPagerAdapter pages = new ViewPagerAdapter(3, null, app);
        ViewGroup strip = (ViewGroup) pages.instantiateItem(container, 0);
        ViewGroup summary = (ViewGroup) pages.instantiateItem(container, 1);
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        Wait.until(() -> text(strip, R.id.tv_cityName).equals("Tokyo") && text(summary, R.id.tv_city).equals("Tokyo")
                && text(lock, R.id.tv_cityName).equals("Tokyo"));
        // Tokyo: 289.65 K, wind 1.5 m/s.
        assertEquals("16°C", text(strip, R.id.tv_weather));
        // The stubbed 289.65 K is 16.5 °C, shown as 16°C on both the strip page and the lock
        // screen.
        assertEquals("16°C", text(lock, R.id.tv_weather));
        assertEquals("16°", text(summary, R.id.current_temperature));
        // A wind of 1.5 m/s times 3.6 gives 5.40 km/h, shown with two decimals.
        assertEquals("5.40 km/h", text(summary, R.id.tv_mph));
        // The fix's latitude is also stored as the current latitude preference.
        assertEquals("35.68", PreferenceHelper.getValue(app, "PRF_CURRENT_LATITUDE", ""));
    }

    /**
     * Overload of text for plain views such as pager pages that are not activities.
     */
    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }
}
