/*
 * Builds one pager page of a lock screen: a full-size layout inflated from fragment_slider that
 * shows the clock, a weather panel and a camera button, and that stops the lock service when the
 * user swipes up far enough. SecondViewClassView is the entry point; it records the screen height
 * and creates the FileOperation, then attaches the touch handler and runs InitView. InitView
 * starts the clock with a minute-tick receiver, broadcasts a "list" command under
 * NLService.GET_NOTIFICATION, and launches GetAddData only when a location and a connection are
 * both available. GetAddData's result fills the weather views on the main thread. Both the camera
 * click and a long enough upward swipe call BootCompleteReceiver.StopService.
 */
package com.zalvabex.os7.mainactivity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.zalvabex.os7.BootCompleteReceiver;
import com.zalvabex.os7.R;
import com.zalvabex.os7.extra.ConnectionDetector;
import com.zalvabex.os7.extra.PreferenceHelper;
import com.zalvabex.os7.extra.TempUnitConverter;
import com.zalvabex.os7.extra.TimeAndDateSetter;
import com.zalvabex.os7.extra.TrackGPS;
import com.zalvabex.os7.extra.Utils;
import com.zalvabex.os7.fileuploadingoperation.FileOperation;
import com.zalvabex.os7.model.SingleWeatherModel;
import com.zalvabex.os7.services.NLService;
import com.zalvabex.os7.widgets.CustomTextView;
import com.zalvabex.os7.widgets.CustomViewPager;

import org.json.JSONObject;

public class SecondViewClass {

    Context mContext;
    private TrackGPS gps;
    double latitude;
    double longitude;
    CustomTextView tvTime, tvDate, tv_city, tv_mph, current_temperature, tvSliderText;
    String temp = "0";
    ImageView iv_weathericon, iv_camera, iv_uparrow;
    FileOperation fileOperation;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    LinearLayout lin_weatherview;
    private TimeChangeReceiver timeChangeReceiver;
    /**
     * Screen height in pixels, filled by SecondViewClassView. The swipe code subtracts both touch
     * points from it, so it cancels out of their difference.
     */
    int deviceHeight = 0;

    public SecondViewClass(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Must run before any touch or weather result arrives: it creates fileOperation, which
     * GetAddData uses in the background, before InitView can start that task. The page is nested
     * as main, then an inner LinearLayout, then the inflated view. main is added to container and
     * also returned, so the caller receives a view that is already attached.
     */
    public ViewGroup SecondViewClassView(ViewGroup container, CustomViewPager pager) {
        LinearLayout relativeLayout = new LinearLayout(container.getContext());
        LinearLayout main = new LinearLayout(container.getContext());
        main.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        main.setLayoutParams(layoutParams);
        LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
        View view = layoutInflater.inflate(R.layout.fragment_slider, null, false);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowmanager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        windowmanager.getDefaultDisplay().getMetrics(displayMetrics);
        deviceHeight = displayMetrics.heightPixels;
        fileOperation = new FileOperation(container.getContext());
        // The listener is attached before InitView looks up tvSliderText and iv_uparrow. This
        // works because it only reads them when a touch arrives later.
        OnTouchView(view);
        InitView(view);
        relativeLayout.addView(view, rlp);
        relativeLayout.setLayoutParams(rlp);
        main.addView(relativeLayout);
        container.addView(main);

        return main;
    }

    private void InitView(View v) {
        tvTime = v.findViewById(R.id.tvTime);
        CustomTextView tvDate = v.findViewById(R.id.tvDate);
        CustomTextView tvAmPm = v.findViewById(R.id.tvAmPm);
        lin_weatherview = v.findViewById(R.id.lin_weatherview);
        iv_camera = v.findViewById(R.id.iv_camera);
        iv_uparrow = v.findViewById(R.id.iv_uparrow);
        tvSliderText = v.findViewById(R.id.tvSliderText);
        // The notification-list request is only broadcast on API 18 and above; older devices skip
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Intent i = new Intent(NLService.GET_NOTIFICATION);
            i.putExtra("command", "list");
            mContext.sendBroadcast(i);
        }
        // ACTION_TIME_TICK is only delivered at each minute change, so the receiver alone would
        // leave the clock empty until then; TimeAndDateSetter below fills the views right away.
        // The date and AM/PM views are locals handed to both objects.
        IntentFilter timeTickIntentFilter = new IntentFilter();
        timeTickIntentFilter.addAction(Intent.ACTION_TIME_TICK);
        timeChangeReceiver = new TimeChangeReceiver(tvTime, tvDate, tvAmPm);
        mContext.registerReceiver(timeChangeReceiver, timeTickIntentFilter);
        Utils.unregisterWhenDetached(v, mContext, timeChangeReceiver);
        TimeAndDateSetter timeOrDateSetter = new TimeAndDateSetter(mContext, tvTime, tvDate, tvAmPm);
        timeOrDateSetter.setTimeAndDate(mContext);
        current_temperature = v.findViewById(R.id.current_temperature);
        tv_mph = v.findViewById(R.id.tv_mph);
        tv_city = v.findViewById(R.id.tv_city);
        iv_weathericon = v.findViewById(R.id.tv_icon_current);
        cd = new ConnectionDetector(mContext);
        isInternetPresent = cd.isConnectingToInternet();
        gps = new TrackGPS(mContext);


        // check if GPS enabled
        if (gps.canGetLocation()) {

            longitude = gps.getLongitude();
            latitude = gps.getLatitude();


            PreferenceHelper.setValue(mContext, "PRF_CURRENT_LONGITUDE", Double.toString(longitude));
            PreferenceHelper.setValue(mContext, "PRF_CURRENT_LATITUDE", Double.toString(latitude));
            LockScreenActivity.currentLat = String.valueOf(latitude);
            LockScreenActivity.currentLongi = String.valueOf(longitude);
            if (isInternetPresent) {
                new GetAddData().execute(LockScreenActivity.currentLat, LockScreenActivity.currentLongi);
            } else {
                lin_weatherview.setVisibility(View.GONE);

            }
        } else {
            lin_weatherview.setVisibility(View.GONE);

        }


        iv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The service is stopped before the camera opens. FLAG_ACTIVITY_NEW_TASK lets
                // startActivity work when mContext is not an Activity.
                BootCompleteReceiver.StopService(mContext);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });


    }

    /**
     * Only down, move and up are consumed. Any other action, such as ACTION_CANCEL, returns false.
     */
    public void OnTouchView(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            public float x1, x2;
            public float y1, y2;
            int MIN_DISTANCE = 300;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean eventConsumed = true;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        Log.e("TAG", "onTouch: ACTION_DOWN");
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        x1 = event.getX();
                        y1 = event.getY();
                        // Resetting y2 to the down point keeps a value left over from the previous
                        // gesture out of the unlock check.
                        y2 = y1;

                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e("TAG", "onTouch: ACTION_UP");
                        // Unlocks once the finger has come more than MIN_DISTANCE (300 px) above
                        // where it went down. For example, down at 1500 and last move at 1100
                        // gives 1500 > 1400, so the service stops. y2 starts at the down point
                        // and follows ACTION_MOVE, so a tap with no move does not unlock.
                        if (y1 > y2 + MIN_DISTANCE) {
                            Log.e("TAG", "onTouch:  done");
                            BootCompleteReceiver.StopService(mContext);
                        } else {
                            // A swipe that fell short puts the page back to full opacity, shows
                            // the slider hint and hides the arrow.
                            view.setAlpha(1.0f);
                            tvSliderText.setVisibility(View.VISIBLE);
                            iv_uparrow.setVisibility(View.GONE);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.e("TAG", "onTouch: ACTION_MOVE");
                        y2 = event.getY();
                        // newy2 - newy1 equals y1 - y2, the upward travel in pixels. For example,
                        // down at 1500 and now at 1330 gives 170, so alpha becomes 0.5. Downward
                        // movement gives a negative value, and anything above 400 falls to the
                        // last branch; both leave full opacity.
                        int newy1 = (int) (deviceHeight - y1);
                        int newy2 = (int) (deviceHeight - y2);
                        int diffrent = newy2 - newy1;
                        // The unlock check also runs on every move, so the service can stop
                        // mid-swipe before the finger lifts. It uses the same 300 px threshold as
                        // ACTION_UP, so travel past 300 stops the service in the same event that
                        // dims the page.
                        if (y1 > y2 + MIN_DISTANCE) {
                            Log.e("TAG", "onTouch:  done");
                            BootCompleteReceiver.StopService(mContext);
                        }
                        if (diffrent >= 0 && diffrent <= 100) {
                            view.setAlpha(0.8f);

                        } else if (diffrent > 100 && diffrent <= 150) {
                            view.setAlpha(0.7f);

                        } else if (diffrent > 150 && diffrent <= 200) {
                            view.setAlpha(0.5f);

                        } else if (diffrent > 200 && diffrent <= 250) {
                            view.setAlpha(0.4f);

                        } else if (diffrent > 250 && diffrent <= 300) {
                            view.setAlpha(0.3f);

                        } else if (diffrent > 300 && diffrent <= 350) {
                            view.setAlpha(0.2f);

                        } else if (diffrent > 350 && diffrent <= 400) {
                            view.setAlpha(1.0f);

                        } else {
                            view.setAlpha(1.0f);
                        }
                        break;
                    default:
                        eventConsumed = false;
                        break;
                }
                if (eventConsumed) {
                    return true;
                }
                return false;
            }

        });

    }

    /**
     * Takes latitude and longitude as its first two arguments and fetches the current weather for
     * them from the OpenWeatherMap API. The raw response body becomes the result for
     * onPostExecute.
     */
    private class GetAddData extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strUrl) {
            fileOperation.UploadModuleInitializeGET("http://api.openweathermap.org/data/2.5/weather?lat="
                    + strUrl[0] + "&lon=" + strUrl[1] + "&cnt=10&appid=" + "YOUR_OPENWEATHERMAP_API_KEY");
            // The text returned by finish() is what onPostExecute parses.
            return fileOperation.finish();
        }

        @Override
        protected void onPostExecute(String result) {

            try {

                // Gson reads the code, wind, name and weather list into SingleWeatherModel, while
                // the temperature is read again from the same text with JSONObject. Any failure,
                // including a null result, a non-numeric wind value or an empty weather list at
                // get(0), lands in the catch and leaves the panel as it was.
                SingleWeatherModel singleWeatherInfo = new Gson().fromJson(new String(result), SingleWeatherModel.class);
                if (singleWeatherInfo.getCod().equalsIgnoreCase("200")) {
                    lin_weatherview.setVisibility(View.VISIBLE);
                    JSONObject reader = new JSONObject(result);

                    JSONObject main = reader.getJSONObject("main");
                    // The temp string goes through TempUnitConverter.convertToCelsius, and
                    // intValue truncates the result, so a converted 21.8 shows as 21°.
                    String newtemp = String.valueOf(TempUnitConverter.convertToCelsius(main.getString("temp")).intValue());
                    current_temperature.setText(newtemp + "°");

                    double deg = Double.parseDouble(singleWeatherInfo.getWind().getDeg());
                    double speed = Double.parseDouble(singleWeatherInfo.getWind().getSpeed());
                    // Multiplying by 3.6 turns metres per second into km/h: 5.0 becomes 18.0 and
                    // is shown as "18.00 km/h". String.format uses the default locale, so the
                    // decimal separator may be a comma.
                    double speedincmph = speed * 3.6;

                    String strSpeed = String.format("%.2f", speedincmph) + " km/h";
                    tv_mph.setText(strSpeed);
                    tv_city.setText(singleWeatherInfo.getName());
                    // FirstFragment.setWeatherIcon maps the icon code of the first weather entry
                    // to an image in iv_weathericon.
                    FirstFragment.setWeatherIcon(mContext, singleWeatherInfo.getWeather().get(0).getIcon(), iv_weathericon);

                    Log.e("TAG", "onPostExecute:=====" + singleWeatherInfo.getWeather().get(0).getIcon());

                    lin_weatherview.setVisibility(View.VISIBLE);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
