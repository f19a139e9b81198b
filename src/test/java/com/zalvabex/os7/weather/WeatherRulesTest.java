/*
 * Robolectric tests of the weather and theme screens, run against the network that StubNetwork
 * starts before each test. setUp clears the static location and unit flags. Each test then builds
 * an activity or page, waits with Wait.until for its background loads, and checks views, toasts,
 * saved preferences and static fields. The cases cover exact Kelvin conversion, failed answers
 * (bad coordinates, an unreachable proxy, an unknown city), the lock-screen weather page with its
 * theme tiles, and paging through the catalogue.
 */
package com.zalvabex.os7.weather;

import android.app.Application;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvabex.os7.R;
import com.zalvabex.os7.StubNetwork;
import com.zalvabex.os7.extra.PreferenceHelper;
import com.zalvabex.os7.extra.TempUnitConverter;
import com.zalvabex.os7.fileuploadingoperation.FileOperation;
import com.zalvabex.os7.mainactivity.LockScreenActivity;
import com.zalvabex.os7.mainactivity.ThardFragment;
import com.zalvabex.os7.mainactivity.ThardViewClass;
import com.zalvabex.os7.ui.activity.LocationActivity;
import com.zalvabex.os7.ui.activity.ThemeListActivity;
import com.zalvabex.os7.ui.activity.WeatherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The rules the weather and theme jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {
    Application app;

    @Before
    public void setUp() {
        StubNetwork.start();
        app = RuntimeEnvironment.getApplication();
        // These fields are static and outlive a test, so they are cleared here; a test that needs
        // a location or Celsius sets them after setUp.
        LockScreenActivity.currentLat = null;
        LockScreenActivity.currentLongi = null;
        ThardFragment.isCtype = false;
        ThardViewClass.isCtype = false;
    }

    /**
     * An id that is absent or not a TextView fails with an exception rather than an assertion.
     */
    static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Fetches one catalogue page as text through the app's own FileOperation, so SetThemeListData
     * can be fed without any screen making the request.
     */
    String page(int n) {
        FileOperation f = new FileOperation(app);
        f.UploadModuleInitializeGET("http://api.example/applock_theme/Api_screenlock_theme/theme_list");
        f.addParam("page_no", String.valueOf(n));
        return f.finish();
    }

    @Test
    public void kelvinConvertsExactlySoWholeDegreesStayWhole() {
        // Delta 0 demands exact doubles: 283.15 K is 10 °C, and the intValue check would see 9 if
        // the result landed just under 10.
        assertEquals(10.0, TempUnitConverter.convertToCelsius("283.15"), 0);
        assertEquals(10, TempUnitConverter.convertToCelsius("283.15").intValue());
        // 10 × 9/5 + 32 = 50; 37 °C gives 98.6; −40 is where both scales meet.
        assertEquals(50.0, TempUnitConverter.convertToFahrenheit("283.15"), 0);
        assertEquals(98.6, TempUnitConverter.convertToFahrenheit("310.15"), 0);
        assertEquals(-40.0, TempUnitConverter.convertToFahrenheit("233.15"), 0);
        assertEquals(-273.15, TempUnitConverter.convertToCelsius("0"), 0);
    }

    @Test
    public void aWeatherAnswerOtherThanCode200ChangesNothingAndStopsTheSpinner() throws Exception {
        // These are not numbers, so the weather answer is expected to carry code 400, as the toast
        // checked next shows.
        LockScreenActivity.currentLat = "north";
        LockScreenActivity.currentLongi = "east";
        WeatherActivity a = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        // Setup starts the load, and the test waits for two toasts before it reads the last one;
        // the refresh click must add two more.
        Wait.until(() -> ShadowToast.shownToastCount() >= 2);
        assertEquals(" >> 400", ShadowToast.getTextOfLatestToast());
        ImageView refresh = a.findViewById(R.id.iv_refresh);
        refresh.performClick();
        Wait.until(() -> ShadowToast.shownToastCount() >= 4);
        // No animation on the refresh icon means the spinner stopped after the failed answer,
        // while the city, the list and the saved data stay untouched.
        assertNull(refresh.getAnimation());
        assertEquals(app.getString(R.string.tital_location), text(a.getWindow().getDecorView(), R.id.tv_cityName));
        assertNull(((ListView) a.findViewById(R.id.daily_list)).getAdapter());
        assertEquals("", PreferenceHelper.getValue(app, "PRF_CURENT_DATA", ""));
    }

    @Test
    public void lockWeatherPageShowsFourDaysInCelsiusAndAtMostSixThemes() throws Exception {
        ThardFragment.isCtype = true;
        ThardViewClass.isCtype = true;
        LockScreenActivity.currentLat = "52.5";
        LockScreenActivity.currentLongi = "13.4";
        ThardViewClass page = new ThardViewClass(app);
        ViewGroup v = page.ThardViewClass(new FrameLayout(app));
        ListView daily = v.findViewById(R.id.daily_list);
        // Waiting for both the adapter and the city name lets the current-weather and forecast
        // answers arrive in either order.
        Wait.until(() -> daily.getAdapter() != null && text(v, R.id.tv_cityName).equals("Berlin"));
        assertEquals("10°", text(v, R.id.current_temperature));
        assertEquals(4, daily.getAdapter().getCount());
        assertEquals("12°", text(daily.getAdapter().getView(0, null, daily), R.id.tv_max));

        RecyclerView tiles = v.findViewById(R.id.list_screen_themes);
        // The assertions expect pages of ten: page 1 is full yet only six tiles show, and page 3
        // holds the last three.
        page.SetThemeListData(page(1));
        assertEquals(6, tiles.getAdapter().getItemCount());
        page.SetThemeListData(page(3));
        assertEquals(3, tiles.getAdapter().getItemCount());
        page.SetThemeListData(page(4));
        // An empty page only raises its message, and the tiles from page 3 stay.
        assertEquals("No themes found", ShadowToast.getTextOfLatestToast());
        assertEquals(3, tiles.getAdapter().getItemCount());
    }

    @Test
    public void catalogueStopsAskingAfterTheShortLastPage() throws Exception {
        ThemeListActivity themes = Robolectric.buildActivity(ThemeListActivity.class).setup().get();
        GridView grid = themes.findViewById(R.id.gridview);
        // Each check scrolls to the last cell, which asks for the next page, until all 23 entries
        // are in.
        Wait.until(() -> {
            grid.setSelection(grid.getCount() - 1);
            return grid.getCount() == 23;
        });
        // A fourth request would answer status "0" and show its message.
        for (int i = 0; i < 20; i++) {
            grid.setSelection(grid.getCount() - 1);
            Wait.until(() -> true);
            Thread.sleep(25);
        }
        Wait.until(() -> true);
        assertEquals(23, grid.getCount());
        // No toast at all means that no request went out after the short last page.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void catalogueClosesItsDialogWhenTheFirstPageFails() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Nothing answers on port 1, so the first page load fails; finally puts the old port back
        // for the tests that follow.
        System.setProperty("http.proxyPort", "1");
        try {
            Robolectric.buildActivity(ThemeListActivity.class).setup();
            Dialog progress = ShadowDialog.getLatestDialog();
            // The dialog is taken right after setup, while it is the latest one shown.
            Wait.until(() -> !progress.isShowing());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void emptyFieldOrUnknownCityIsSaidAndChangesNothing() throws Exception {
        LockScreenActivity.currentLat = "1.0";
        LocationActivity search = Robolectric.buildActivity(LocationActivity.class).setup().get();
        search.findViewById(R.id.btn_search).performClick();
        assertEquals(app.getString(R.string.enter_city), ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.et_city)).setText("Atlantis");
        search.findViewById(R.id.btn_search).performClick();
        // The second toast answers the unknown city; the activity stays open and no location or
        // history is saved.
        Wait.until(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(app.getString(R.string.city_not_found), ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
        assertEquals("1.0", LockScreenActivity.currentLat);
        assertEquals("", PreferenceHelper.getValue(app, "PRF_CURRENT_LATITUDE", ""));
        assertEquals("", PreferenceHelper.getValue(app, "PRF_LOCATION_HISTORY", ""));
    }
}
