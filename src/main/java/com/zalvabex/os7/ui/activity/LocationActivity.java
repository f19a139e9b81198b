/*
 * Loads the history of earlier picks as JSON from preferences, lists their city names, and offers
 * a search box that queries OpenWeatherMap's current-weather endpoint by city name on a background
 * task. A successful search or a tap on a history row goes through setLocation. It moves the city
 * to the front of the history, saves the history, writes the coordinates to both
 * LockScreenActivity's static fields and preferences, and closes. A failed search shows a toast
 * and changes nothing.
 */
package com.zalvabex.os7.ui.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvabex.os7.R;
import com.zalvabex.os7.extra.CheckValidation;
import com.zalvabex.os7.extra.PreferenceHelper;
import com.zalvabex.os7.fileuploadingoperation.FileOperation;
import com.zalvabex.os7.mainactivity.LockScreenActivity;
import com.zalvabex.os7.model.HistoryData;
import com.zalvabex.os7.model.SingleWeatherModel;
import com.zalvabex.os7.ui.BaseActivity;

import java.util.ArrayList;

/**
 * Picks the weather location: a searched city or an earlier pick becomes the current location,
 * and the caller gets RESULT_OK.
 */
public class LocationActivity extends BaseActivity {
    EditText et_city;
    Button btn_search;
    ListView list_history;
    /**
     * Kept in the same order as the list rows, so a row position indexes straight into it; it
     * stays empty when no history is saved.
     */
    ArrayList<HistoryData> historyList;
    FileOperation fileOperation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        setToolbarData(R.string.tital_location, true);
        fileOperation = new FileOperation(this);

        et_city = (EditText) findViewById(R.id.et_city);
        btn_search = (Button) findViewById(R.id.btn_search);
        list_history = (ListView) findViewById(R.id.list_history);

        // The history is stored as a JSON array of HistoryData, written back by setLocation.
        String json = PreferenceHelper.getValue(this, "PRF_LOCATION_HISTORY", "");
        historyList = new ArrayList<>();
        // The text is parsed only if CheckValidation accepts it; otherwise the empty list stays.
        if (CheckValidation.isValidText(json)) {
            historyList = new Gson().fromJson(json, new TypeToken<ArrayList<HistoryData>>() {
            }.getType());
        }
        ArrayList<String> names = new ArrayList<>();
        for (HistoryData h : historyList) {
            names.add(h.cityName);
        }
        // The adapter gets the names built once here; every path that changes the history ends by
        // closing the screen, so the list never needs refreshing.
        list_history.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setLocation(historyList.get(position));
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so a name of only spaces counts as empty.
                String city = et_city.getText().toString().trim();
                if (!CheckValidation.isValidText(city)) {
                    Toast.makeText(LocationActivity.this, R.string.enter_city, Toast.LENGTH_SHORT).show();
                } else if (isInternetConnected()) {
                    // The dialog can't be cancelled; onPostExecute hides it before handling the
                    // answer.
                    showProgressDialog(R.string.please_wait);
                    new SearchCity().execute(city);
                } else {
                    Toast.makeText(LocationActivity.this, R.string.not_connected, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The keyboard's Search key searches like the button.
        et_city.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The && short-circuits, so only the Search action runs the button's handler and
                // returns its result; other actions return false and get the default handling.
                return actionId == EditorInfo.IME_ACTION_SEARCH && btn_search.performClick();
            }
        });
    }

    /**
     * The pick goes to the top of the history, once.
     */
    private void setLocation(HistoryData city) {
        // Walks backwards so that removing an entry doesn't shift the indexes still to be checked.
        // Every entry with the same name is removed; for example, [Paris, Rome] with Rome picked
        // becomes [Rome, Paris].
        for (int i = historyList.size() - 1; i >= 0; i--) {
            if (historyList.get(i).cityName.equals(city.cityName)) {
                historyList.remove(i);
            }
        }
        historyList.add(0, city);
        PreferenceHelper.setValue(this, "PRF_LOCATION_HISTORY", new Gson().toJson(historyList));
        // The static fields serve screens running now and the preferences serve later launches;
        // WeatherActivity reads both.
        LockScreenActivity.currentLat = city.cityLat;
        LockScreenActivity.currentLongi = city.cityLog;
        PreferenceHelper.setValue(this, "PRF_CURRENT_LATITUDE", city.cityLat);
        PreferenceHelper.setValue(this, "PRF_CURRENT_LONGITUDE", city.cityLog);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class SearchCity extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // This runs on the background thread: the city goes in query parameter q, and finish
            // returns the answer text that onPostExecute parses.
            fileOperation.UploadModuleInitializeGET("http://api.openweathermap.org/data/2.5/weather");
            fileOperation.addParam("q", params[0]);
            fileOperation.addParam("appid", "YOUR_OPENWEATHERMAP_APP_ID");
            return fileOperation.finish();
        }

        @Override
        protected void onPostExecute(String res) {
            Log.e("TAG", "onPostExecute: " + res);
            hideProgressDialog();
            // A parse failure, a null answer (fromJson then gives null) or a missing cod or coord
            // all throw here and end at the not-found toast.
            try {
                SingleWeatherModel city = new Gson().fromJson(res, SingleWeatherModel.class);
                // An unknown city answers cod "404"; only a 200 answer changes the location.
                if (city.getCod().equalsIgnoreCase("200")) {
                    // The coordinates stay as the strings the answer gave.
                    setLocation(new HistoryData(city.getName(), city.getCoord().getLat(), city.getCoord().getLon()));
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(LocationActivity.this, R.string.city_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
