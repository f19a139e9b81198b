/*
 * Builds the first page of a lock-screen style view and keeps it live. The page has panels for
 * notifications, recent outgoing calls, quick-launch apps, the newest camera photos, weather and a
 * clock, plus a strip of toggles for Wi-Fi, Bluetooth, brightness, flashlight, auto-rotation and
 * the camera. The constructor only stores the context, and FirstViewClass(ViewGroup) must be
 * called next: it inflates the layout and runs InitView. InitView finds every view, applies
 * visibility preferences, reads current system states, registers receivers and starts two
 * background tasks. Click callbacks index by position into shared lists (list, FilesList,
 * calldata, mQuickLanchApps), and every activity launch here is preceded by
 * BootCompleteReceiver.StopService.
 */
package com.zalvabex.os7.mainactivity;

import android.Manifest;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvabex.os7.Advertize.LoadAds;
import com.zalvabex.os7.BootCompleteReceiver;
import com.zalvabex.os7.R;
import com.zalvabex.os7.adapters.CallHistoryAdapterRecaycle;
import com.zalvabex.os7.adapters.CameraImagesAdapter;
import com.zalvabex.os7.adapters.ItemCallClickLister;
import com.zalvabex.os7.adapters.ItemImageClickListener;
import com.zalvabex.os7.adapters.ItemQuickLanchClick;
import com.zalvabex.os7.adapters.NotificationAdapter;
import com.zalvabex.os7.adapters.QuickLanchAppAdapter;
import com.zalvabex.os7.adapters.RecentAppAdapterRecaycle;
import com.zalvabex.os7.extra.ConnectionDetector;
import com.zalvabex.os7.extra.PreferenceHelper;
import com.zalvabex.os7.extra.TempUnitConverter;
import com.zalvabex.os7.extra.TimeAndDateSetter;
import com.zalvabex.os7.extra.TrackGPS;
import com.zalvabex.os7.extra.Utils;
import com.zalvabex.os7.fileuploadingoperation.FileOperation;
import com.zalvabex.os7.model.CallHistory;
import com.zalvabex.os7.model.MediaFileListModel;
import com.zalvabex.os7.model.Notification;
import com.zalvabex.os7.model.PackageInfiObj;
import com.zalvabex.os7.model.SingleWeatherModel;
import com.zalvabex.os7.services.NLService;
import com.zalvabex.os7.widgets.CustomTextView;
import com.zalvabex.os7.widgets.swipedismiss.SwipeDismissListViewTouchListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * One instance serves as the listener for the toggle buttons, the call-history items and the
 * quick-launch items, so onClick, onCallClick and onItemQuickLanchClick all resolve against this
 * object's fields.
 */
public class FirstViewClass implements View.OnClickListener,ItemCallClickLister,ItemQuickLanchClick{

    /**
     * Its height is re-measured with Utils.setListViewHeightBasedOnChildren each time a new
     * adapter is set, so the list shows all its rows at once.
     */
    ListView NotificationListview;
    NotificationAdapter notificationAdapter;
    Context mContext;

    /**
     * Read once in InitView to decide whether the first weather fetch runs; the refresh button
     * asks cd again instead of reusing this value.
     */
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    private TrackGPS gps;
    /**
     * Copied into preferences and into the LockScreenActivity static fields; GetAddData reads the
     * static strings, not these doubles.
     */
    double longitude;
    double latitude;
    CustomTextView tv_cityName,tv_weather_type,tv_weather;
    ImageView iv_weathericon,iv_refresh;
    private ContentResolver cResolver;
    /**
     * Holds the inverse of the ACCELEROMETER_ROTATION setting: 1 means auto-rotate is off (setting
     * 0), and 0 means it is on. For example, a setting of 1 gives rotate = 1 - 1 = 0 and the
     * auto-rotate icon.
     */
    private int rotate;
    private FileOperation fileOperation;
    ScrollView scrollView1;
    LinearLayout lin_weatherview,lin_camera_img,lin_quick_lunch,linotherOptions,linCallHistory,linRecentApp;
    /**
     * Static, so it is shared by all instances; it is non-null while the torch is lit, and
     * setOnOffFlash uses that to choose between opening and releasing the camera.
     */
    static Camera cam = null;
    ImageButton ivWifi, ivbluetooth,ivflash,ivCamera,ivCalculator;
    ImageView ivbrightness;
    /**
     * Both receivers are registered in InitView and passed to Utils.unregisterWhenDetached;
     * nReceiver stays null when the notification preference is off.
     */
    private NotificationReceiver nReceiver;
    private TimeChangeReceiver timeChangeReceiver;

    RecentAppAdapterRecaycle mAdapter;
    CallHistoryAdapterRecaycle mCallHistoryAdapterRecaycle;
    QuickLanchAppAdapter mQuickLanchAdapter;
    CameraImagesAdapter mCameraImagesAdapter;


    /**
     * Filled on the background thread by getAllFile, then reversed in place by
     * GetGalleryData.onPostExecute; image clicks index into it.
     */
    private ArrayList<MediaFileListModel> FilesList = new ArrayList<MediaFileListModel>();
    /**
     * Holds one outgoing call per distinct cached contact name, newest first, as built by
     * getCallDetails; onCallClick indexes into it.
     */
    ArrayList<CallHistory> calldata = new ArrayList<>();
    ArrayList<PackageInfiObj> mQuickLanchApps = new ArrayList<>();

    RecyclerView mRecyclerView,mRecyclerViewCallHistory,mRecyclerViewQuickLanch,mRecyclerViewCameraImg;

    /**
     * Temperatures are kept as the strings from the weather response, defaulting to "0" until a
     * successful fetch; only temp is shown.
     */
    String temp = "0";
    String tempMax = "0";
    String tempMin = "0";
    /**
     * Null until the first notification broadcast arrives; the item-click and swipe handlers both
     * index into it by list position.
     */
    ArrayList<Notification> list;



    /**
     * Only stores the context; no view exists until FirstViewClass(ViewGroup) runs.
     */
    public FirstViewClass(Context mContext) {
        this.mContext = mContext;
    }
    /**
     * Wraps the inflated page in two nested match-parent LinearLayouts, adds the outer one to the
     * given container and returns it. InitView runs on the inflated view before it is attached, so
     * everything it needs comes from mContext rather than from the view hierarchy.
     */
    public ViewGroup FirstViewClass(ViewGroup container) {
        LinearLayout layout = new LinearLayout(container.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);

        LinearLayout relativeLayout = new LinearLayout(container.getContext());
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Inflating with a null root drops the layout parameters of the XML root, so rlp supplies
        // them when the view is added below.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_first, null, false);
        InitView(view);
        relativeLayout.addView(view, rlp);
        relativeLayout.setLayoutParams(rlp);

        // Finally add the relativelayout to the parent view
        layout.addView(relativeLayout);
        // Add the ViewGroup (LinearLayout) to the parent view
        container.addView(layout);

        return layout;
    }
    /**
     * The order matters: views must be found before the preference checks and the check* methods
     * touch them. The notification receiver is registered before the list request is broadcast, so
     * a reply sent right away can reach it. Only the gallery scan and the weather fetch run off
     * the main thread; the call log and quick-launch lists are built synchronously here.
     */
    private void InitView(View v) {
        cResolver = mContext.getContentResolver();
        scrollView1 = v.findViewById(R.id.scrollView1);
        scrollView1.setVerticalScrollBarEnabled(false);
        scrollView1.setOverScrollMode(View.OVER_SCROLL_NEVER);

        NotificationListview = v.findViewById(R.id.listview);

        // Measured here while no adapter is set; NotificationReceiver measures it again once data
        // arrives.
        Utils.setListViewHeightBasedOnChildren(NotificationListview);

        linRecentApp = v.findViewById(R.id.lin_recentapp);
        linCallHistory = v.findViewById(R.id.lin_call_history);
        linotherOptions = v.findViewById(R.id.otherOptions);
        lin_quick_lunch = v.findViewById(R.id.lin_quick_lunch);
        lin_camera_img = v.findViewById(R.id.lin_camera_img);

        lin_weatherview = v.findViewById(R.id.lin_weatherview);

        mRecyclerView = (RecyclerView)v.findViewById(R.id.list_recentapp_list);
        mRecyclerView.setHasFixedSize(true);


        mRecyclerViewCallHistory = (RecyclerView)v.findViewById(R.id.list_call_history);
        mRecyclerViewCallHistory.setHasFixedSize(true);

        mRecyclerViewQuickLanch = (RecyclerView)v.findViewById(R.id.list_quick_lanch_app);
        mRecyclerViewQuickLanch.setHasFixedSize(true);

        mRecyclerViewCameraImg = (RecyclerView)v.findViewById(R.id.list_camera_img);
        mRecyclerViewCameraImg.setHasFixedSize(true);

        RecyclerView.LayoutManager mRecentAppLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mRecentAppLayoutManager);

        RecyclerView.LayoutManager mCallHistoryLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewCallHistory.setLayoutManager(mCallHistoryLayoutManager);

        RecyclerView.LayoutManager mQuickLanchLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewQuickLanch.setLayoutManager(mQuickLanchLayoutManager);

        RecyclerView.LayoutManager mCameraImgLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewCameraImg.setLayoutManager(mCameraImgLayoutManager);

        tv_cityName = v.findViewById(R.id.tv_cityName);
        tv_weather_type = v.findViewById(R.id.tv_weather_type);
        tv_weather = v.findViewById(R.id.tv_weather);
        iv_weathericon = (ImageView)v.findViewById(R.id.iv_weathericon);
        iv_refresh = (ImageView)v.findViewById(R.id.iv_refresh);

        ivWifi = (ImageButton)v.findViewById(R.id.ivwifi);
        ivbluetooth = (ImageButton)v.findViewById(R.id.ivbluetooth);
        ivflash = (ImageButton)v.findViewById(R.id.ivflash);
        ivCamera = (ImageButton)v.findViewById(R.id.ivcamera);
        ivCalculator = (ImageButton)v.findViewById(R.id.ivCalculator);

        ivbrightness = (ImageView)v.findViewById(R.id.ivbrightness);

        // The toggle strip stays visible if any single toggle is enabled. Every key defaults to
        // true, so with no saved preferences all six buttons appear.
        if(PreferenceHelper.getBooleanValue(mContext,"isWifi",true)||
                PreferenceHelper.getBooleanValue(mContext,"isbluethooth", true)||
                PreferenceHelper.getBooleanValue(mContext, "isbrightness",true)||
                PreferenceHelper.getBooleanValue(mContext,"isflash",true)||
                PreferenceHelper.getBooleanValue(mContext,"iscalculator",true)||
                PreferenceHelper.getBooleanValue(mContext,"iscamera",true))
                {
                linotherOptions.setVisibility(View.VISIBLE);
                }else{
                linotherOptions.setVisibility(View.GONE);
                 }

        if(PreferenceHelper.getBooleanValue(mContext,"isWifi",true)){
            ivWifi.setVisibility(View.VISIBLE);
        }else{
            ivWifi.setVisibility(View.GONE);
        }
        if(PreferenceHelper.getBooleanValue(mContext,"isbluethooth", true)){
            ivbluetooth.setVisibility(View.VISIBLE);
        }else{
            ivbluetooth.setVisibility(View.GONE);
        }
        if(PreferenceHelper.getBooleanValue(mContext, "isbrightness",true)){
            ivbrightness.setVisibility(View.VISIBLE);
        }else{
            ivbrightness.setVisibility(View.GONE);
        }
        if(PreferenceHelper.getBooleanValue(mContext,"isflash",true)){
            ivflash.setVisibility(View.VISIBLE);
        }else{
            ivflash.setVisibility(View.GONE);
        }
        if(PreferenceHelper.getBooleanValue(mContext,"iscalculator",true)){
            ivCalculator.setVisibility(View.VISIBLE);
        }else{
            ivCalculator.setVisibility(View.GONE);
        }
        if(PreferenceHelper.getBooleanValue(mContext,"iscamera",true)){
            ivCamera.setVisibility(View.VISIBLE);
        }else{
            ivCamera.setVisibility(View.GONE);
        }

        ivWifi.setOnClickListener(this);
        ivbluetooth.setOnClickListener(this);
        ivflash.setOnClickListener(this);
        ivCamera.setOnClickListener(this);
        ivbrightness.setOnClickListener(this);
        ivCalculator.setOnClickListener(this);



        try {

            // If the setting is missing, the exception skips setRotateImg, and rotate keeps its
            // default of 0 with the layout's own icon.
            rotate = 1 - Settings.System.getInt(cResolver, Settings.System.ACCELEROMETER_ROTATION);
            setRotateImg();
        } catch (Settings.SettingNotFoundException e1) {
            e1.printStackTrace();
        }
        checkWififonOff();
        checkBluethoothOnoff();
        // Called only for its side effect of picking the brightness icon; the returned level is
        // ignored here.
        getBrightness();

        fileOperation = new FileOperation(mContext);
        cd = new ConnectionDetector(mContext);
        isInternetPresent = cd.isConnectingToInternet();

        gps = new TrackGPS(mContext);
        // A location is taken only when TrackGPS reports one. The weather panel is hidden when
        // there is no location or no connection, and otherwise waits for GetAddData to show it.
        if (gps.canGetLocation()) {
            longitude = gps.getLongitude();
            latitude = gps.getLatitude();
            // Stored as strings both in preferences and in the LockScreenActivity static fields,
            // which GetAddData reads to build its request.
            PreferenceHelper.setValue(mContext, "PRF_CURRENT_LONGITUDE", Double.toString(longitude));
            PreferenceHelper.setValue(mContext, "PRF_CURRENT_LATITUDE", Double.toString(latitude));
            LockScreenActivity.currentLat = String.valueOf(latitude);
            LockScreenActivity.currentLongi = String.valueOf(longitude);
            if (isInternetPresent)
            {
                new GetAddData().execute();
            }else{
                lin_weatherview.setVisibility(View.GONE);
            }
        }else{
            lin_weatherview.setVisibility(View.GONE);
        }

        // The receiver is registered only when the isNotification preference is true (default
        // true); otherwise nReceiver stays null and no list ever reaches the adapter.
        if (PreferenceHelper.getBooleanValue(mContext,"isNotification",true))
        {
            nReceiver = new NotificationReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(NLService.SET_NOTIFICATION);
            mContext.registerReceiver(nReceiver,filter);
        }

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // On API 18 and above this broadcasts a "list" command to NLService; the receiver
        // registered above listens for NLService.SET_NOTIFICATION.
        if (currentapiVersion >=  Build.VERSION_CODES.JELLY_BEAN_MR2){
            Intent i = new Intent(NLService.GET_NOTIFICATION);
            i.putExtra("command","list");
            mContext.sendBroadcast(i);
        }
        getCallDetails();
        getQuickLanchApps();
        new GetGalleryData().execute();

        CustomTextView tvTime = (CustomTextView) v.findViewById(R.id.tvTime);
        CustomTextView tvDate = (CustomTextView) v.findViewById(R.id.tvDate);
        CustomTextView tvAmPm = (CustomTextView) v.findViewById(R.id.tvAmPm);

        IntentFilter timeTickIntentFilter = new IntentFilter();
        timeTickIntentFilter.addAction(Intent.ACTION_TIME_TICK);

        // ACTION_TIME_TICK fires once a minute, so TimeAndDateSetter below fills the clock
        // immediately instead of waiting for the first tick.
        timeChangeReceiver = new TimeChangeReceiver(tvTime,tvDate,tvAmPm);

        mContext.registerReceiver( timeChangeReceiver, timeTickIntentFilter);
        // Both receivers are handed over with the inflated view; nReceiver may be null here when
        // notifications are disabled.
        Utils.unregisterWhenDetached(v, mContext, nReceiver, timeChangeReceiver);

        TimeAndDateSetter tmds = new TimeAndDateSetter(mContext, tvTime, tvDate, tvAmPm);
        tmds.setTimeAndDate(mContext);


        NotificationListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position indexes the list last delivered by NotificationReceiver, which is
                // the list the current adapter was built from.
                String packagename = list.get(position).getPackageName();
                if(appIsInstalled(packagename))
                {
                    try {
                        // getLaunchIntentForPackage returns null for a package with no launcher
                        // activity; the resulting exception is swallowed by the empty catch, so
                        // nothing opens.
                        Intent i = mContext.getPackageManager().getLaunchIntentForPackage(packagename);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        BootCompleteReceiver.StopService(mContext);
                        mContext.startActivity(i);

                    } catch (Exception e) {
                    }
                }
                else
                {
                    Toast.makeText(mContext, "App not installed on the device.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Every row can be swiped away. Positions arrive in descending order, so removing higher
        // indexes first keeps the lower ones valid; for example [5, 2] removes row 5 and then row
        // 2.
        SwipeDismissListViewTouchListener touchListener =
                new SwipeDismissListViewTouchListener(
                        NotificationListview,
                        new SwipeDismissListViewTouchListener.DismissCallbacks() {
                            @Override
                            public boolean canDismiss(int position) {
                                return true;
                            }

                            @Override
                            public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                                for (int position : reverseSortedPositions) {
                                    notificationAdapter.remove(list.get(position));
                                }
                                notificationAdapter.notifyDataSetChanged();
                            }
                        });
        NotificationListview.setOnTouchListener(touchListener);



        // Each tap first requests a full-screen ad. When online, the icon spins with a 500 ms
        // rotation until GetAddData.onPostExecute clears it; when offline, the weather panel is
        // hidden.
        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ads();
                if (cd.isConnectingToInternet())
                {
                    Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_indefinitely);
                    rotateAnimation.setDuration(500);
                    iv_refresh.startAnimation(rotateAnimation);
                    new GetAddData().execute();
                }else{
                    lin_weatherview.setVisibility(View.GONE);
                }
            }
        });

    }
    /**
     * Fetches current weather on a background thread with a GET through fileOperation, using the
     * coordinates in the LockScreenActivity static fields. onPostExecute parses the body with Gson
     * into SingleWeatherModel and fills the panel only when cod is "200". Any parse failure, a
     * null body or an empty weather array is caught and logged, and the panel is left as it was.
     */
    private class GetAddData extends AsyncTask<String, Integer, String>
    {
        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected String doInBackground(String... params)
        {
            Log.e("TAG", "doInBackground: "+LockScreenActivity.currentLat+" > "+ LockScreenActivity.currentLongi);
            fileOperation.UploadModuleInitializeGET("http://api.openweathermap.org/data/2.5/weather?lat="
                    + LockScreenActivity.currentLat + "&lon=" + LockScreenActivity.currentLongi + "&cnt=10&appid=YOUR_OPENWEATHERMAP_APP_ID");
            // finish() returns the response body as a string; it becomes the res argument of
            // onPostExecute.
            return fileOperation.finish();
        }
        @Override
        protected void onPostExecute(String res)
        {
            Log.e("TAG", "onPostExecute: "+res );
            // The spin is stopped before parsing, so it ends even when the response is rejected.
            iv_refresh.clearAnimation();

            try {
                // A null res makes new String(res) throw, which lands in the catch below.
                SingleWeatherModel singleWeatherInfo = new Gson().fromJson(new String(res),SingleWeatherModel.class);
                if(singleWeatherInfo.getCod().equalsIgnoreCase("200")){
                    lin_weatherview.setVisibility(View.VISIBLE);
                    // Only temp reaches the screen through setWeatherText; tempMax and tempMin are
                    // just stored in fields.
                    temp = singleWeatherInfo.getMain().getTemp();
                    tempMax = singleWeatherInfo.getMain().getTemp_max();
                    tempMin = singleWeatherInfo.getMain().getTemp_min();
                    setWeatherText();
                    tv_cityName.setText(singleWeatherInfo.getName());
                    // Uses the first entry of the weather array; an empty array throws and is
                    // caught below.
                    tv_weather_type.setText(singleWeatherInfo.getWeather().get(0).getDescription());
                    setWeatherIcon(mContext,singleWeatherInfo.getWeather().get(0).getIcon(), iv_weathericon);
                    lin_weatherview.setVisibility(View.VISIBLE);



                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Each broadcast replaces list with the "data" extra and builds a fresh adapter over it, so
     * old swipe removals are lost. The height is then re-measured to fit the new rows.
     */
    class NotificationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            list = intent.getParcelableArrayListExtra("data");
            notificationAdapter = new NotificationAdapter(context, list);
            NotificationListview.setAdapter(notificationAdapter);
            Utils.setListViewHeightBasedOnChildren(NotificationListview);
        }
    }
    /**
     * Recursively scans the camera folder on a background thread into FilesList, then shows at
     * most five photos. It also handles image clicks, opening the tapped file in an external
     * viewer.
     */
    private class GetGalleryData extends AsyncTask<String, Integer, String> implements ItemImageClickListener {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // If the folder is missing or unreadable, listFiles yields null, FilesList stays empty
            // and the panel is hidden.
            File folder = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

            getAllFile(folder);
            return "sdfsdf";
        }

        @Override
        protected void onPostExecute(String res) {
            Log.e("TAG", "onPostExecute: "+FilesList.size() );
            ArrayList<MediaFileListModel> newdata = new ArrayList<MediaFileListModel>();
            // Reverses the scan order in place, and the first five entries of the reversed list
            // are shown. For example, eight files scanned as A to H show H, G, F, E, D.
            Collections.reverse(FilesList);
            if (FilesList.size() > 5) {
                for (int i = 0; i < 5; i++) {
                    Log.e("TAG", "onPostExecute: "+FilesList.get(i).getFileName());
                    newdata.add(FilesList.get(i));
                }

                // With more than five files the adapter gets the five-item copy, otherwise
                // FilesList itself. Either way adapter position i is FilesList.get(i), which
                // onImageViewClick relies on.
                mCameraImagesAdapter = new CameraImagesAdapter(mContext, newdata);
                mRecyclerViewCameraImg.setAdapter(mCameraImagesAdapter);


            } else {
                mCameraImagesAdapter = new CameraImagesAdapter(mContext, FilesList);
                mRecyclerViewCameraImg.setAdapter(mCameraImagesAdapter);

            }
            if (FilesList.size()>0){
                lin_camera_img.setVisibility(View.VISIBLE);
            }
            else{
                lin_camera_img.setVisibility(View.GONE);
            }

            // Set after either branch has created the adapter, so mCameraImagesAdapter is non-null
            // here.
            mCameraImagesAdapter.setClickListener(this);

        }

        @Override
        public void onImageViewClick(View view, int position) {
            File f = new File (FilesList.get(position).getFilePath().toString());
            // FileProvider throws IllegalArgumentException unless this authority matches a
            // declared provider whose paths cover the file, and this call sits outside the try
            // below.
            Uri path = FileProvider.getUriForFile(mContext, "com.zalvabex.os7.provider", f);
            // The media scan runs asynchronously with an empty callback; the viewer is started
            // without waiting for it.
            MediaScannerConnection.scanFile(mContext,new String[] { f.getPath() },
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

            try
            {
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The viewer gets a content URI rather than a file path, so it needs this grant to
                // read it.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setData(path);
                BootCompleteReceiver.StopService(mContext);
                mContext.startActivity(intent);
            } catch (Exception e) {}


        }
    };

    /**
     * Walks the tree depth-first and appends every .jpg or .jpeg file to FilesList; it never
     * clears the list. A null or empty listing makes the call a no-op.
     */
    public void getAllFile(File dir) {


        File[] listFile = dir.listFiles();

        if (listFile != null  && listFile.length > 0) {
            if (!dir.exists()) {
                new File(Environment.getExternalStorageDirectory() + "/DCIM");
            }

            for (int i = 0; i < listFile.length; i++) {

                if (listFile[i].isDirectory()) {
                    getAllFile(listFile[i]);
                } else {
                    if (isValidFile(listFile[i])) {
                        MediaFileListModel mediaFileListModel = FileDetails(listFile[i]);
                        FilesList.add(mediaFileListModel);
                    }
                }
            }

        }

    }


    /**
     * Compares the text after the last dot, ignoring case. "IMG.JPG" gives "JPG" and passes; with
     * no dot, lastIndexOf returns -1 and the whole name is compared.
     */
    private boolean isValidFile(File file) {
        String ext = file.getName();
        String sub_ext = ext.substring(ext.lastIndexOf(".") + 1);
        if (sub_ext.equalsIgnoreCase("jpg") || sub_ext.equalsIgnoreCase("jpeg")) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Fills a MediaFileListModel from a file. The size uses integer division, whole KB below 1024
     * KB and whole MB above: 3,500,000 bytes gives 3417 KB, then 3 MB. A 500-byte file shows "0
     * KB". The last-modified time is stored as the created time.
     */
    private MediaFileListModel FileDetails(File file) {
        MediaFileListModel mediaFileListModel = new MediaFileListModel();
        mediaFileListModel.setFileName(file.getName());
        mediaFileListModel.setFilePath(file.getAbsolutePath());
        // Files produced by listFiles carry their parent path, so getParent is non-null for the
        // inputs getAllFile passes.
        File parentFile = new File(file.getParent());
        mediaFileListModel.setParentDirectory(parentFile.getName());
        mediaFileListModel.setParentDirectoryPath(parentFile.getPath());
        try {
            File file1 = new File(file.getPath());
            long length = file1.length();
            length = length / 1024;
            if (length >= 1024) {
                length = length / 1024;
                mediaFileListModel.setFileSize(length + " MB");
            } else {
                mediaFileListModel.setFileSize(length + " KB");
            }
            Date lastModDate = new Date(file1.lastModified());
            mediaFileListModel.setFileCreatedTime(lastModDate.toString());
            mediaFileListModel.setFileCreatedTimeDate(lastModDate);
        } catch (Exception e) {
            mediaFileListModel.setFileSize("unknown");
        }
        String ext = file.toString();
        // Taken from the full path after the last dot, so it keeps the case of the extension as
        // written.
        String sub_ext = ext.substring(ext.lastIndexOf(".") + 1);
        mediaFileListModel.setFileType(sub_ext);

        return mediaFileListModel;
    }
    /**
     * Reads the call log newest first and keeps only outgoing calls with a cached name, taking the
     * newest call for each distinct name; missed, incoming and unnamed calls are skipped. For
     * example, outgoing calls to Ann at 10:00, Bob at 09:00 and Ann at 08:00 give [Ann with the
     * 10:00 number, Bob]. The panel is hidden when nothing qualifies.
     */
    private void getCallDetails() {
        HashMap <String,CallHistory> callHistories = new HashMap<>();
        String strOrder = android.provider.CallLog.Calls.DATE + " DESC";
        String[] projection = {CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.DURATION, CallLog.Calls.TYPE,
                CallLog.Calls.CACHED_NAME};
        // Without the call-log permission the query throws, so the panel is hidden instead.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            linCallHistory.setVisibility(View.GONE);
            return;
        }
        Cursor c = mContext.getApplicationContext().getContentResolver().query(CallLog.Calls.CONTENT_URI, projection,null,null, strOrder);
        CallHistory ca;
        // The count check guarantees a first row exists, so the do-while reads at least one valid
        // row.
        if (!(c.getCount() <= 0)) {
            c.moveToFirst();
            do {
                String callerNumber  = c.getString(c.getColumnIndex(CallLog.Calls.NUMBER));
                String phName1  = c.getString(c.getColumnIndex(CallLog.Calls.CACHED_NAME));
                int callType = c.getInt(c.getColumnIndex(CallLog.Calls.TYPE));
                switch (callType) {
                    case CallLog.Calls.OUTGOING_TYPE:

                        ca = new CallHistory();
                        ca.setName(phName1);
                        ca.setNumber(callerNumber);

                        // The key is the contact name, not the number, so two numbers saved under
                        // one name collapse into the most recent one.
                        if (phName1!=null&&!callHistories.containsKey(phName1))
                        {
                            callHistories.put(phName1, ca);
                            calldata.add(ca);
                        }


                        break;
                    case CallLog.Calls.MISSED_TYPE:
                        break;
                    case CallLog.Calls.INCOMING_TYPE:
                        break;
                }
            } while (c.moveToNext());


            mCallHistoryAdapterRecaycle = new CallHistoryAdapterRecaycle(mContext, calldata);

            if(calldata.size()>0)
            {
                mRecyclerViewCallHistory.setAdapter(mCallHistoryAdapterRecaycle);
            }
            else
            {
                linCallHistory.setVisibility(View.GONE);
            }

            // The listener is attached even when the adapter was not set because calldata is
            // empty.
            mCallHistoryAdapterRecaycle.setClickListener(this);
        } else {
            linCallHistory.setVisibility(View.GONE);
        }
        c.close();
    }
    /**
     * Clears the isLockOpen preference and calls startLockService, then StopService, before
     * starting the call. The number comes from calldata at the tapped position.
     */
    @Override
    public void onCallClick(View view, int position) {
        PreferenceHelper.setBooleanValue(mContext,"isLockOpen",false);
        BootCompleteReceiver.startLockService(mContext);
        String phoneNumber = calldata.get(position).getNumber();
        // ACTION_CALL needs CALL_PHONE; without it the dialer opens with the number.
        Intent intent = new Intent(ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phoneNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BootCompleteReceiver.StopService(mContext);
        mContext.startActivity(intent);
    }
    /**
     * Reads the serialized quick-launch map from preferences and decodes it with
     * PreferenceHelper.GetData. It keeps entries whose package is installed and whose status is
     * true. The order follows HashMap iteration, which is not guaranteed. The list is rebuilt from
     * scratch, so click positions always match the adapter created here.
     */
    public void getQuickLanchApps() {


        HashMap<String,PackageInfiObj> map;

        String dbsl = PreferenceHelper.getFromUserDefaults(mContext,"PRF_QUICK_LANCH_APPS");

        if(!dbsl.isEmpty() && !dbsl.equals(""))
        {
            map = PreferenceHelper.GetData(dbsl);
            mQuickLanchApps = new ArrayList<>();


            Set set = map.entrySet();

            Iterator i = set.iterator();

            while(i.hasNext()) {
                Map.Entry me = (Map.Entry)i.next();
                PackageInfiObj value = (PackageInfiObj) me.getValue();
                if((isAppInstalledOrNot(value.getAppsPackagename()))&&(value.getStatus()))
                {
                    mQuickLanchApps.add(value);
                }
            }

            mQuickLanchAdapter = new QuickLanchAppAdapter(mContext, mQuickLanchApps);

            if(mQuickLanchApps.size()>0)
            {
                mRecyclerViewQuickLanch.setAdapter(mQuickLanchAdapter);
            }
            else
            {
                lin_quick_lunch.setVisibility(View.GONE);
            }

            mQuickLanchAdapter.setClickListener(this);
        } else
            {
                lin_quick_lunch.setVisibility(View.GONE);
            }
    }
    /**
     * Launches the tapped app or shows a toast when it is gone, then requests a full-screen ad in
     * both cases. StopService is called both before and after the install check.
     */
    @Override
    public void onItemQuickLanchClick(View view, int position) {
        String packagename = mQuickLanchApps.get(position).getAppsPackagename();
        BootCompleteReceiver.StopService(mContext);
        if(appIsInstalled(packagename))
        {
            Intent i = mContext.getPackageManager().getLaunchIntentForPackage(packagename);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BootCompleteReceiver.StopService(mContext);
            mContext.startActivity(i);
        } else
        {
            Toast.makeText(mContext, "App not installed on the device.", Toast.LENGTH_LONG).show();
        }

        ads();
    }

    /**
     * Dispatches on view id. Each toggle changes the system state and also updates the button's
     * selected state or icon.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivwifi:
                setWifiOnOff();
                break;
            case R.id.ivbluetooth:
                setBluethoothonOff();
                break;
            case R.id.ivbrightness:
                // Cycles brightness through three levels: a current value up to 85 jumps to 128,
                // 86 to 170 jumps to 250, and 171 to 255 drops to 20. Each getBrightness call here
                // reads the setting again and refreshes the icon. For example, 200 goes to 20,
                // then 128, then 250.
                if (getBrightness() <= 85) {
                    setBrightness(128.0f);
                } else if (getBrightness() > 85 && getBrightness() <= 170) {
                    setBrightness(250.0f);
                } else if (getBrightness() > 170 && getBrightness() <= 255) {
                    setBrightness(20.0f);
                }

                break;
            case R.id.ivflash:
                setOnOffFlash();
                break;
            // This id is the auto-rotation toggle: rotate 1 turns auto-rotate on and flips rotate
            // to 0, and the other branch does the reverse; the icon follows.
            case R.id.ivCalculator:
                // Like brightness, the setting is written only with WRITE_SETTINGS access.
                if (!isWriteSettingsPermissionGranted()) {
                    break;
                }
                if (rotate == 1) {
                    Settings.System.putInt(mContext.getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION, 1);
                    ivCalculator.setImageResource(R.drawable.ic_tool_rotate_autorotate);
                    rotate = 0;
                } else {
                    Settings.System.putInt(mContext.getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION, 0);
                    ivCalculator.setImageResource(R.drawable.ic_tool_rotate_portiat);
                    rotate = 1;
                }
                break;
            case R.id.ivcamera:
                // Starts the system image-capture activity as a new task, since mContext need not
                // be an activity.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BootCompleteReceiver.StopService(mContext);
                mContext.startActivity(intent);
                break;
        }
    }
    /**
     * Reads SCREEN_BRIGHTNESS (0 to 255) and picks one of three icons by thirds: 0 to 85, 86 to
     * 170, and 171 to 255. If the read throws, the value stays 20 and the icon is not changed. The
     * float is rounded back to an int for the caller.
     */
    private int getBrightness() {
        float curBrightnessValue =  20;
        try {
            curBrightnessValue = android.provider.Settings.System.getInt(mContext.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
            if (curBrightnessValue >= 0 && curBrightnessValue <= 85) {
                ivbrightness.setImageResource(R.drawable.brightness_00);
            } else if (curBrightnessValue > 85 && curBrightnessValue <= 170) {
                ivbrightness.setImageResource(R.drawable.brightness_50);
            } else if (curBrightnessValue > 170 && curBrightnessValue <= 255) {
                ivbrightness.setImageResource(R.drawable.brightness_100);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Math.round(curBrightnessValue);

    }

    /**
     * The setting is written only when write access is granted, but the icon is updated in any
     * case. The values onClick passes land in clear bands: 20 shows brightness_00, 128
     * brightness_50 and 250 brightness_100.
     */
    private void setBrightness(float progress) {
        try {
            if (isWriteSettingsPermissionGranted()) {
                Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Math.round(progress));
            }

            if (progress > 0 && progress <= 85) {
                ivbrightness.setImageResource(R.drawable.brightness_00);
            } else if (progress > 86 && progress <= 170) {
                ivbrightness.setImageResource(R.drawable.brightness_50);
            } else if (progress > 171 && progress <= 255) {
                ivbrightness.setImageResource(R.drawable.brightness_100);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Syncs the button's selected state with the current Wi-Fi state; setWifiOnOff later reads the
     * button, not WifiManager.
     */
    private void checkWififonOff() {
        try {
            if (((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()) {
                ivWifi.setSelected(true);
            } else {
                ivWifi.setSelected(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Decides the direction from the button's selected state, which checkWififonOff set in
     * InitView. The result of setWifiEnabled is not checked, so the button flips whatever the
     * system does.
     */
    private void setWifiOnOff() {
        WifiManager wifimanager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);

        if (ivWifi.isSelected()) {
            wifimanager.setWifiEnabled(false);
            ivWifi.setSelected(false);
        } else {
            wifimanager.setWifiEnabled(true);
            ivWifi.setSelected(true);
        }
    }
    /**
     * When cam is null it opens the camera, provided the CAMERA permission and a flash are
     * present, sets torch mode and starts a preview. Otherwise it stops the preview, releases the
     * camera and clears cam. Failures are logged and leave the button unchanged.
     */
    private void setOnOffFlash() {
        if (cam == null) {
            if (isCameraPermissionGranted()) {
                try {
                    if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                        cam = Camera.open();
                        Camera.Parameters p = cam.getParameters();
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        cam.setParameters(p);
                        // startPreview needs a preview target, so a SurfaceTexture on texture name
                        // 0 is attached first.
                        SurfaceTexture mPreviewTexture = new SurfaceTexture(0);
                        try {
                            cam.setPreviewTexture(mPreviewTexture);
                        } catch (IOException ex) {
                            // Ignore
                        }
                        cam.startPreview();
                        ivflash.setSelected(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    cam.stopPreview();
                    cam.release();
                    cam = null;
                    ivflash.setSelected(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Runtime permissions exist only from API 23; older versions grant CAMERA at install time, so
     * true is returned.
     */
    public boolean isCameraPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mContext.checkSelfPermission(android.Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;

            } else {
                return false;
            }
        } else {
            return true;
        }
    }
    /**
     * From API 23, writing system settings needs the special access that Settings.System.canWrite
     * reports; earlier versions need no check.
     */
    public boolean isWriteSettingsPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(mContext)) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * A NameNotFoundException from getPackageInfo means the package is absent. This is the same
     * check as isAppInstalledOrNot below.
     */
    private boolean appIsInstalled(String packageName)
    {
        PackageManager packageManager = mContext.getPackageManager();
        boolean installed = false;
        try
        {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            installed = false;
        }
        return installed;
    }

    /**
     * A null default adapter means the device has no Bluetooth, shown as off.
     */
    private void checkBluethoothOnoff() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null) {
            ivbluetooth.setSelected(false);
        } else {
            if (mBluetoothAdapter.isEnabled()) {
                ivbluetooth.setSelected(true);
            } else {
                ivbluetooth.setSelected(false);
            }
        }
    }

    /**
     * enable and disable are asynchronous and only start the change, yet the button flips at once,
     * based on its own selected state.
     */
    private void setBluethoothonOff() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has no adapter; the button stays off.
        if (mBluetoothAdapter == null) {
            return;
        }
        if (ivbluetooth.isSelected()) {
            mBluetoothAdapter.disable();
            ivbluetooth.setSelected(false);

        } else {
            mBluetoothAdapter.enable();
            ivbluetooth.setSelected(true);

        }
    }
    public boolean isAppInstalledOrNot(String packageName) {

        PackageManager pm = mContext.getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
    /**
     * Called only from InitView; onClick sets the icon directly after each toggle.
     */
    private void setRotateImg() {
        if (rotate == 1) {
            ivCalculator.setImageResource(R.drawable.ic_tool_rotate_portiat);
        } else {
            ivCalculator.setImageResource(R.drawable.ic_tool_rotate_autorotate);
        }
    }

    /**
     * Converts temp with TempUnitConverter and truncates the result with intValue, so a converted
     * 21.7 shows as "21°C".
     */
    private void setWeatherText() {
        tv_weather.setText(TempUnitConverter.convertToCelsius(temp).intValue()+"\u00B0"+"C");

    }
    @TargetApi(16)
    public static void setWeatherIcon(Context mContext, String bgname, ImageView iv) {
        String filename = "lg_" + bgname;
        int resdID = mContext.getResources().getIdentifier(filename, "drawable", mContext.getPackageName());
        if (resdID == 0) {
            iv.setBackgroundResource(R.drawable.lg_01d);
        } else {
            Drawable d = mContext.getResources().getDrawable(resdID);
            iv.setBackground(d);
        }
    }
    /**
     * Creates a new LoadAds on each call and requests a full-screen ad; called from the refresh
     * button and from quick-launch clicks.
     */
    public void ads()
    {
        LoadAds loadAds = new LoadAds(mContext);
        loadAds.LoadFullScreenAdd();
    }


}
