/*
 * Builds one scrollable panel: toggle buttons for Wi-Fi, Bluetooth, brightness, torch, auto-rotate
 * and the camera, a weather card for the current location, posted notifications, recently used
 * apps, recently dialled contacts, chosen quick-launch apps, a few camera images and a live clock.
 * onCreateView inflates the layout, sets mContext and calls InitView, which wires every view and
 * starts each data load. Weather and the DCIM walk run in AsyncTasks and fill their panels in
 * onPostExecute on the main thread. Notifications come back through NotificationReceiver after a
 * broadcast request, and clock ticks through TimeChangeReceiver; onDestroy unregisters both.
 * Launching from the recent-apps row or dialling sets the "isLockOpen" preference to false and
 * calls BootCompleteReceiver.startLockService first.
 */
package com.zalvabex.os7.mainactivity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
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
import android.os.Bundle;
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
import com.zalvabex.os7.adapters.ItemRecentAppClickListener;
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
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Two listener interfaces supply onClick overloads: onClick(View, int) handles recent-app items
 * and onClick(View) handles the toggle buttons. onCallClick and onItemQuickLanchClick serve the
 * other two rows.
 */
public class FirstFragment extends FullscreenFragment implements ItemRecentAppClickListener, ItemCallClickLister, View.OnClickListener,ItemQuickLanchClick {

    /**
     * The host activity, set in onCreateView before InitView runs. Every helper, preference read
     * and receiver registration uses it, so nothing here may run before onCreateView.
     */
    private Context mContext;
    ListView NotificationListview;
    LinearLayout linotherOptions,lin_quick_lunch,lin_camera_img;
    private ContentResolver cResolver;
    ScrollView scrollView1;
    RecyclerView mRecyclerView, mRecyclerViewCallHistory,mRecyclerViewQuickLanch,mRecyclerViewCameraImg;
    ImageView iv_weathericon,iv_refresh;
    CustomTextView tv_cityName,tv_weather_type,tv_weather;
    LinearLayout linRecentApp,linCallHistory,lin_weatherview;
    /**
     * Filled by getAllFile on the GetGalleryData background thread and read only after that in
     * onPostExecute. onImageViewClick indexes into it, so its order after the reversal must match
     * the adapter's order.
     */
    private ArrayList<MediaFileListModel> FilesList=new ArrayList<>();

    NotificationAdapter notificationAdapter;
    /**
     * The latest list from NotificationReceiver. The item click and the swipe callback both index
     * into it with adapter positions, so it must be the same list the adapter shows.
     */
    ArrayList<Notification> list;
    private NotificationReceiver nReceiver;
    private TimeChangeReceiver timeChangeReceiver;
    ImageButton ivWifi,ivbluetooth,ivflash,ivCamera,ivCalculator;
    ImageView ivbrightness;
    /**
     * The inverse of the system ACCELEROMETER_ROTATION value: 1 means auto-rotate is off and 0
     * means it is on. setRotateImg and the rotation toggle both read it.
     */
    private int rotate;
    /**
     * Static, so an open torch camera outlives this fragment instance. Non-null means
     * setOnOffFlash opened it and still holds it, and the next toggle stops and releases it.
     */
    static Camera cam = null;
    ArrayList<PackageInfiObj> mQuickLanchApps=new ArrayList<>();
    /**
     * Filled with package names by getRecentApplist. The recent-apps row is built from
     * mPackageInfos, not from this list.
     */
    ArrayList<String> recentapplist=new ArrayList<>();
    /**
     * Filled as a side effect of isSystemApp. It holds each non-system app other than this one,
     * with its label, and backs the recent-apps adapter and onClick(View, int).
     */
    ArrayList<PackageInfiObj> mPackageInfos=new ArrayList<>();
    /**
     * Outgoing calls with a cached contact name, one per name, newest first. onCallClick indexes
     * into it by adapter position.
     */
    ArrayList<CallHistory> calldata=new ArrayList<>();
    CallHistoryAdapterRecaycle mCallHistoryAdapterRecaycle;
    RecentAppAdapterRecaycle mAdapter  ;
    QuickLanchAppAdapter mQuickLanchAdapter;
    CameraImagesAdapter mCameraImagesAdapter;

    //gps
   private TrackGPS gps;
    double longitude;
    double latitude;
    private FileOperation fileOperation;
    /**
     * The temperatures are kept as the strings the weather response holds. "0" is used until a
     * reply with code "200" arrives, and only temp is shown.
     */
    String temp="0";
    String tempMax="0";
    String tempMin="0";
    ConnectionDetector cd;
    Boolean isInternetPresent = false;

    /**
     * Creates the fragment with the given text stored in its arguments under the key "msg".
     */
    public static FirstFragment newInstance(String text) {
        FirstFragment f = new FirstFragment();
        Bundle b = new Bundle();
        b.putString("msg", text);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_first, container, false);
        // mContext and cResolver must be set before InitView, because InitView and every helper it
        // calls depend on them.
        mContext = getActivity();
        cResolver = mContext.getContentResolver();
        InitView(v);
       ads();
        return v;
    }

    private void InitView(View v) {
        scrollView1 = (ScrollView) v.findViewById(R.id.scrollView1);
        scrollView1.setVerticalScrollBarEnabled(false);
        scrollView1.setOverScrollMode(View.OVER_SCROLL_NEVER);
        NotificationListview = (ListView) v.findViewById(R.id.listview);
        // A ListView inside a ScrollView gets no scrolling height of its own, so its height is set
        // from its children. NotificationReceiver repeats this once real data arrives.
        Utils.setListViewHeightBasedOnChildren(NotificationListview);
        linRecentApp=(LinearLayout)v.findViewById(R.id.lin_recentapp);
        linCallHistory=(LinearLayout)v.findViewById(R.id.lin_call_history);
        linotherOptions=(LinearLayout)v.findViewById(R.id.otherOptions);
        lin_quick_lunch=(LinearLayout)v.findViewById(R.id.lin_quick_lunch);
        lin_camera_img=(LinearLayout)v.findViewById(R.id.lin_camera_img);
        lin_weatherview=(LinearLayout)v.findViewById(R.id.lin_weatherview);


        mRecyclerView = (RecyclerView) v.findViewById(R.id.list_recentapp_list);
        // The item count changes but the RecyclerView's own size does not, so layout passes for
        // adapter changes can skip remeasuring it.
        mRecyclerView.setHasFixedSize(true);

        mRecyclerViewCallHistory = (RecyclerView) v.findViewById(R.id.list_call_history);
        mRecyclerViewCallHistory.setHasFixedSize(true);

        mRecyclerViewQuickLanch = (RecyclerView) v.findViewById(R.id.list_quick_lanch_app);
        mRecyclerViewQuickLanch.setHasFixedSize(true);

        mRecyclerViewCameraImg = (RecyclerView) v.findViewById(R.id.list_camera_img);
        mRecyclerViewCameraImg.setHasFixedSize(true);


        // use a LinearLayoutManager with horizontal orientation
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // A LayoutManager can be attached to only one RecyclerView, so each horizontal row gets
        // its own instance.
        RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewCallHistory.setLayoutManager(mLayoutManager2);

        RecyclerView.LayoutManager mLayoutManager3 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewQuickLanch.setLayoutManager(mLayoutManager3);

        RecyclerView.LayoutManager mLayoutManager4 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewCameraImg.setLayoutManager(mLayoutManager4);

        tv_cityName=(CustomTextView)v.findViewById(R.id.tv_cityName);
        tv_weather_type=(CustomTextView)v.findViewById(R.id.tv_weather_type);
        tv_weather=(CustomTextView)v.findViewById(R.id.tv_weather);
        iv_weathericon=(ImageView)v.findViewById(R.id.iv_weathericon);
        iv_refresh=(ImageView)v.findViewById(R.id.iv_refresh);


        ivWifi=(ImageButton)v.findViewById(R.id.ivwifi);
        ivbluetooth=(ImageButton)v.findViewById(R.id.ivbluetooth);
        ivflash=(ImageButton)v.findViewById(R.id.ivflash);
        ivCamera=(ImageButton)v.findViewById(R.id.ivcamera);
        ivCalculator=(ImageButton)v.findViewById(R.id.ivCalculator);
        ivbrightness = (ImageView)v.findViewById(R.id.ivbrightness);


        // All six keys default to true when unset. The row holding the buttons is hidden only when
        // the user has switched every one of them off.
        if (PreferenceHelper.getBooleanValue(mContext, "isWifi", true) || PreferenceHelper.getBooleanValue(mContext, "isbluethooth", true)
                || PreferenceHelper.getBooleanValue(mContext, "isbrightness", true) || PreferenceHelper.getBooleanValue(mContext, "isflash", true)
                || PreferenceHelper.getBooleanValue(mContext, "iscalculator", true) || PreferenceHelper.getBooleanValue(mContext, "iscamera", true)
                ) {
            linotherOptions.setVisibility(View.VISIBLE);
        }else {
            linotherOptions.setVisibility(View.GONE);
        }

        // Each button follows its own preference, so one hidden button does not hide the others.
        if (PreferenceHelper.getBooleanValue(mContext, "isWifi", true)) {
            ivWifi.setVisibility(View.VISIBLE);

        }else {
            ivWifi.setVisibility(View.GONE);
        }
        if (PreferenceHelper.getBooleanValue(mContext, "isbluethooth", true)) {
            ivbluetooth.setVisibility(View.VISIBLE);
        }else {
            ivbluetooth.setVisibility(View.GONE);
        }
        if (PreferenceHelper.getBooleanValue(mContext, "isbrightness", true)) {
            ivbrightness.setVisibility(View.VISIBLE);
        }else {
            ivbrightness.setVisibility(View.GONE);
        }
        if (PreferenceHelper.getBooleanValue(mContext, "isflash", true)) {
            ivflash.setVisibility(View.VISIBLE);
        }else {
            ivflash.setVisibility(View.GONE);
        }


        if (PreferenceHelper.getBooleanValue(mContext, "iscalculator", true)) {
            ivCalculator.setVisibility(View.VISIBLE);
        }else {
            ivCalculator.setVisibility(View.GONE);
        }

        if (PreferenceHelper.getBooleanValue(mContext, "iscamera", true)) {
            ivCamera.setVisibility(View.VISIBLE);
        }else {
            ivCamera.setVisibility(View.GONE);
        }

        ivWifi.setOnClickListener(this);
        ivbluetooth.setOnClickListener(this);
        ivflash.setOnClickListener(this);
        ivCamera.setOnClickListener(this);
        ivbrightness.setOnClickListener(this);


        // Despite its name, ivCalculator toggles auto-rotate in onClick, and setRotateImg draws
        // its icon.
        ivCalculator.setOnClickListener(this);

        // ACCELEROMETER_ROTATION is 1 when auto-rotate is on and 0 when it is off; rotate is the
        // opposite. If the setting is missing, rotate keeps its default of 0 and the icon is left unchanged.
        try {
            rotate = 1 - Settings.System.getInt(cResolver, Settings.System.ACCELEROMETER_ROTATION);
            setRotateImg();
        } catch (Settings.SettingNotFoundException e1) {
            e1.printStackTrace();
        }

        // Sets the buttons' selected state and the brightness icon from the current system values.
        // The toggle handlers flip from these states, so this must run before any click.
        checkWififonOff();
        checkBluethoothOnoff();
        getBrightness();
        // FileOperation performs the weather HTTP request in GetAddData, and ConnectionDetector is
        // asked again on each refresh tap.
        fileOperation = new FileOperation(mContext);
        cd = new ConnectionDetector(mContext);
        // Check if Internet present
        isInternetPresent = cd.isConnectingToInternet();
        // Weather is fetched only with both a location and a connection. In any other case the
        // weather card is hidden at once.
        gps = new TrackGPS(mContext);
        if (gps.canGetLocation()) {
            longitude = gps.getLongitude();
            latitude = gps.getLatitude();

            // The coordinates are stored as strings in preferences and in LockScreenActivity's
            // static fields. GetAddData builds its request URL from the static fields, so they
            // must be set before the task runs.
            PreferenceHelper.setValue(mContext, "PRF_CURRENT_LONGITUDE", Double.toString(longitude));
            PreferenceHelper.setValue(mContext, "PRF_CURRENT_LATITUDE", Double.toString(latitude));
            LockScreenActivity.currentLat=String.valueOf(latitude);
            LockScreenActivity.currentLongi=String.valueOf(longitude);
            if (isInternetPresent) {
                new GetAddData().execute();
            }else {
                lin_weatherview.setVisibility(View.GONE);
                // Internet connection is not present
            }
        } else {
            // can't get location
            // GPS or Network is not enabled
            lin_weatherview.setVisibility(View.GONE);
        }

        // The receiver is registered only while "isNotification" is true. onDestroy unregisters
        // it only if it was registered.
        if (PreferenceHelper.getBooleanValue(mContext, "isNotification", true)) {
            nReceiver = new NotificationReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(NLService.SET_NOTIFICATION);
            mContext.registerReceiver(nReceiver, filter);
        }
        int currentapiVersion = Build.VERSION.SDK_INT;
        // Notification listener services exist from API 18. The GET_NOTIFICATION broadcast with
        // command "list" asks NLService for the current notifications, which come back as
        // SET_NOTIFICATION to nReceiver, if it was registered.
        if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Intent i = new Intent(NLService.GET_NOTIFICATION);
            i.putExtra("command", "list");
            mContext.sendBroadcast(i);
        }

        // Each loader hides its own row when it finds nothing. The gallery scan runs off the main
        // thread because it walks the whole DCIM tree.
        getCallDetails();
        getQuickLanchApps();
        getRecentApplist();
        new GetGalleryData().execute();

        CustomTextView tvTime = (CustomTextView) v.findViewById(R.id.tvTime);
        CustomTextView tvDate = (CustomTextView) v.findViewById(R.id.tvDate);
        CustomTextView tvAmPm = (CustomTextView) v.findViewById(R.id.tvAmPm);

        IntentFilter timeTickIntentFilter = new IntentFilter();
        // ACTION_TIME_TICK is sent once a minute, so TimeChangeReceiver updates the three clock
        // views on each minute change.
        timeTickIntentFilter.addAction(Intent.ACTION_TIME_TICK);
        timeChangeReceiver = new TimeChangeReceiver(tvTime, tvDate, tvAmPm);
        mContext.registerReceiver(timeChangeReceiver, timeTickIntentFilter);
        // Fills the clock at once, because the first tick can be up to a minute away.
        TimeAndDateSetter mTimeandDateSetter = new TimeAndDateSetter(mContext, tvTime, tvDate, tvAmPm);
        mTimeandDateSetter.setTimeAndDate(mContext);


        NotificationListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the field list, which NotificationReceiver replaces with each
                // broadcast.
                String packageName=list.get(position).getPackageName();
                if (appIsInstalled(packageName)) {
                    try{
                        Intent i = mContext.getPackageManager()
                                .getLaunchIntentForPackage(packageName);
                        // getLaunchIntentForPackage returns null for a package with no launcher
                        // activity. The exception that follows is swallowed, and the screen is
                        // still closed below.
                        startActivity(i);
                    }catch (Exception e){

                    }
                    // Closes this screen after launching, so the started app is not left behind
                    // it.
                    getActivity().onBackPressed();
                } else {
                    Toast.makeText(getActivity(), "App not installed on the device.", Toast.LENGTH_LONG).show();
                }
            }
        });
        SwipeDismissListViewTouchListener touchListener =new SwipeDismissListViewTouchListener(
                NotificationListview,new SwipeDismissListViewTouchListener.DismissCallbacks(){
            @Override
            public boolean canDismiss(int position) {
                // Every notification row can be swiped away.
                return true;
            }

            @Override
            public void onDismiss(ListView listView,int[] reverseSortedPositions) {
                // Each item is looked up in list before removal. Handling the highest position
                // first keeps lower positions pointing at the same items if a removal shrinks
                // list.
                for (int position : reverseSortedPositions) {
                    notificationAdapter.remove(list.get(position));
                }
                notificationAdapter.notifyDataSetChanged();
            }
        });
        NotificationListview.setOnTouchListener(touchListener);


        iv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked at each tap. The spinner stops when the answer comes.
                if (cd.isConnectingToInternet()) {
                    // The rotating animation keeps running until GetAddData's onPostExecute calls
                    // clearAnimation.
                    Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_indefinitely);
                    a.setDuration(500);

                    iv_refresh.startAnimation(a);
                    // Uses the coordinates already stored in LockScreenActivity. The location is
                    // not read again here.
                    new GetAddData().execute();
                }else {
                    lin_weatherview.setVisibility(View.GONE);
                    // Internet connection is not present
                }
            }
        });


    }

    @Override
    public void onDestroy() {
        // Marks the lock as not open and asks the lock service to start before the receivers are
        // torn down.
        PreferenceHelper.setBooleanValue(mContext, "isLockOpen", false);
        BootCompleteReceiver.startLockService(mContext);
        super.onDestroy();
        if (nReceiver != null) {
            mContext.unregisterReceiver(nReceiver);
        }
        // timeChangeReceiver is always registered in InitView, so it is unregistered without a
        // null check, unlike nReceiver.
        mContext.unregisterReceiver(timeChangeReceiver);
        BootCompleteReceiver.startLockService(mContext);

    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reads the rotation setting again on each resume, because it may have been changed in
            // system settings while this screen was away.
            rotate = 1 - Settings.System.getInt(cResolver, Settings.System.ACCELEROMETER_ROTATION);
            setRotateImg();
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks dir depth first and appends each image file to FilesList. It adds to the existing list
     * without clearing it, and a null or empty listing ends that branch.
     */
    public void getAllFile(File dir) {
        File listFile[] = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {

                if (listFile[i].isDirectory()) {
                    // Folders whose names start with a dot, or are named "Android" or
                    // "intermediates" in any case, are not entered.
                    if (listFile[i].getName().charAt(0) == '.' || listFile[i].getName().equalsIgnoreCase("Android")
                            || listFile[i].getName().equalsIgnoreCase("intermediates")) {
                        // Skip hidden and excluded folders

                    } else {
                        getAllFile(listFile[i]);
                    }

                } else {
                    if (isValidFile(listFile[i])) {
                        FilesList.add(FileDetails(listFile[i]));
                    }
                }

            }
        }
    }

    /**
     * Compares the text after the last dot with five image extensions, ignoring case. For example,
     * "IMG_1.JPG" gives "JPG", which matches jpg. A name with no dot is compared whole.
     */
    private boolean isValidFile(File file) {
        String ext = file.getName();
        String sub_ext = ext.substring(ext.lastIndexOf(".") + 1);
        if (sub_ext.equalsIgnoreCase("png")
                || sub_ext.equalsIgnoreCase("jpg")
                || sub_ext.equalsIgnoreCase("jpeg")
                || sub_ext.equalsIgnoreCase("gif")
                || sub_ext.equalsIgnoreCase("tiff")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the model for one file: name, absolute path, parent folder name and path, a size
     * label, last-modified time and an extension taken from the path.
     */
    private MediaFileListModel FileDetails(File file) {
        MediaFileListModel mediaFileListModel = new MediaFileListModel();

        mediaFileListModel.setFileName(file.getName());

        mediaFileListModel.setFilePath(file.getAbsolutePath());

        File parentFile = new File(file.getParent());

        mediaFileListModel.setParentDirectory(parentFile.getName());

        mediaFileListModel.setParentDirectoryPath(parentFile.getPath());

        try {
            File file2 = new File(file.getPath());
            long size = file2.length();
            // Integer division truncates. 3,500,000 bytes give 3417 KB, which is at least 1024, so
            // the label is "3 MB"; 500,000 bytes give "488 KB".
            size = size / 1024;

            if (size >= 1024) {
                size = size / 1024;
                mediaFileListModel.setFileSize(size + " MB");
            } else {
                mediaFileListModel.setFileSize(size + " KB");
            }

            Date lastModDate = new Date(file2.lastModified());
            // The last-modified time is stored both as Date.toString() text and as the Date
            // itself.
            mediaFileListModel.setFileCreatedTime(lastModDate.toString());
            mediaFileListModel.setFileCreatedTimeDate(lastModDate);

        } catch (Exception e) {
            // Any failure while reading the size or time leaves the size as "unknown" and the
            // times unset.
            mediaFileListModel.setFileSize("unknown");
        }

        // Add fileType
        String ext = file.toString();
        // Takes the text after the last dot of the full path string, so "/DCIM/Camera/IMG_1.jpg"
        // gives "jpg".
        String sub_ext = ext.substring(ext.lastIndexOf(".") + 1);
        mediaFileListModel.setFileType(sub_ext);

        return mediaFileListModel;
    }

    /**
     * Reads the saved quick-launch choices as JSON and keeps only entries whose package is still
     * installed and whose status flag is true. An empty preference, or no entry kept, hides the
     * row.
     */
    public void getQuickLanchApps(){
        String json=PreferenceHelper.getFromUserDefaults(getActivity(), "PRF_QUICK_LANCH_APPS");
        if (!json.isEmpty() && !json.equals("")){
            HashMap<String, PackageInfiObj> map= PreferenceHelper.GetData(json);
            mQuickLanchApps=new ArrayList<>();
            // The map is a HashMap, so the row's order follows its iteration order, which does not
            // follow insertion order.
            for (Map.Entry<String, PackageInfiObj> entry : map.entrySet()) {
                PackageInfiObj value = entry.getValue();
                if (isAppInstalledOrNot(value.getAppsPackagename()) && value.getStatus()){
                    mQuickLanchApps.add(value);
                }

            }
            mQuickLanchAdapter=new QuickLanchAppAdapter(mContext,mQuickLanchApps);
            if (mQuickLanchApps.size()>0){
                // The adapter is built either way, but it is attached only when it has items. The
                // click listener is set on it in both cases.
                mRecyclerViewQuickLanch.setAdapter(mQuickLanchAdapter);
            }else {
                lin_quick_lunch.setVisibility(View.GONE);
            }
            mQuickLanchAdapter.setClickListener(this);
        }else {
            lin_quick_lunch.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemQuickLanchClick(View view, int position) {
        String packageName=mQuickLanchApps.get(position).getAppsPackagename();
        if (appIsInstalled(packageName)) {
            Intent i = mContext.getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            startActivity(i);
            getActivity().onBackPressed();
        } else {
            Toast.makeText(getActivity(), "App not installed on the device.", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * On API 21 and up, reads usage stats for the last ten seconds. Each non-system package other
     * than this app lands in mPackageInfos through isSystemApp. Without usage access the list is
     * empty and the row is hidden.
     */
    public void getRecentApplist() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) mContext.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // The range ends now and starts 10,000 ms earlier. INTERVAL_DAILY asks for daily
            // buckets, so entries are the buckets overlapping that window.
            List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 10, time);

            if (stats != null) {
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : stats) {
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);

                    // The call is made for its side effect: isSystemApp adds non-system apps to
                    // mPackageInfos, and its return value only decides what goes into
                    // recentapplist.
                    if (!isSystemApp(usageStats.getPackageName().toString())) {
                        recentapplist.add(usageStats.getPackageName());
                    }
                }

            }
        } else {

            ActivityManager am = (ActivityManager) mContext.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Below API 21, asks for up to 30 recent tasks and skips unavailable ones. Each task's
            // package is checked with getApplicationInfo, and a package that is not found is
            // logged and left out.
            List<ActivityManager.RecentTaskInfo> recentApps = am.getRecentTasks(30, ActivityManager.RECENT_IGNORE_UNAVAILABLE);

            for (ActivityManager.RecentTaskInfo info : recentApps) {
                try {
                    String pkgName = info.baseIntent.getComponent().getPackageName();
                    ApplicationInfo app = mContext.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
                    recentapplist.add(pkgName);
                } catch (final PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }


        // The adapter is always created and given the click listener, but it is attached only when
        // mPackageInfos has items.
        mAdapter = new RecentAppAdapterRecaycle(mContext,mPackageInfos);
        if (mPackageInfos.size()>0){
            mRecyclerView.setAdapter(mAdapter);
        }else {
            linRecentApp.setVisibility(View.GONE);
        }

        mAdapter.setClickListener(this);

    }

    /**
     * Returns whether getPackageInfo finds the package, with any NameNotFoundException meaning
     * false. This uses getActivity(), so it needs the fragment to be attached.
     */
    public boolean isAppInstalledOrNot(String packageName) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed ;
    }

    /**
     * Returns true for a system app or for a package that is not found, and false otherwise. As a
     * side effect, each non-system package other than this app is added to mPackageInfos with its
     * label, once per call, so a repeated name is added again.
     */
    public boolean isSystemApp(String pkgName) {
        boolean isFound = true;
        try {
            ApplicationInfo app = mContext.getPackageManager().getApplicationInfo(pkgName, 0);
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    if (!pkgName.equalsIgnoreCase(mContext.getPackageName())) {
                        String name1 = mContext.getPackageManager().getApplicationLabel(app).toString();
                        mPackageInfos.add(new PackageInfiObj(pkgName,name1));

                    }
                isFound = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isFound;
    }

    /**
     * Needs READ_CALL_LOG, or the panel is hidden. Reads the call log newest first and keeps only
     * outgoing calls that have a cached contact name, one entry per name.
     */
    private void getCallDetails() {
        HashMap<String, CallHistory> callHistories = new HashMap<>();
        String[] projection = new String[]{
                CallLog.Calls._ID,
                CallLog.Calls.NUMBER,
                CallLog.Calls.DATE,
                CallLog.Calls.DURATION,
                CallLog.Calls.TYPE,
                CallLog.Calls.CACHED_NAME


        };
        // Without the call-log permission the query throws, so the panel is hidden instead.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            linCallHistory.setVisibility(View.GONE);
            return;
        }
        // "DATE DESC" orders rows newest first, so the first row seen for each name is its latest
        // outgoing call.
        Cursor c = mContext.getApplicationContext().getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, null, null, CallLog.Calls.DATE +" DESC");
        if(c.getCount() > 0){
            c.moveToFirst();
            do{
                String callerNumber = c.getString(c.getColumnIndex(CallLog.Calls.NUMBER));
                String phName1= c.getString(c.getColumnIndex(CallLog.Calls.CACHED_NAME));// You can get username from contact
                int callType = c.getInt(c.getColumnIndex(CallLog.Calls.TYPE));
                // Incoming calls are ignored, and any type other than outgoing, such as missed
                // calls, falls through both branches and is ignored too.
                if (callType == CallLog.Calls.INCOMING_TYPE) {

                } else if ((callType == CallLog.Calls.OUTGOING_TYPE)) {
                    CallHistory ca=new CallHistory();
                    ca.setName(phName1);
                    ca.setNumber(callerNumber);
                    if(phName1 != null){
                        // Calls whose cached name is null are dropped. When names repeat, the
                        // first and newest call wins: A (newest), B, A gives the entries A and B.
                        if(!callHistories.containsKey(phName1)){
                            callHistories.put(phName1, ca);
                            calldata.add(ca);
                        }
                    }
                }
            }while(c.moveToNext());

            // With rows but no outgoing named calls, calldata is empty and the panel is hidden.
            mCallHistoryAdapterRecaycle = new CallHistoryAdapterRecaycle(mContext,calldata);
            if (calldata.size()>0){
                mRecyclerViewCallHistory.setAdapter(mCallHistoryAdapterRecaycle);
                mCallHistoryAdapterRecaycle.setClickListener(this);
            }else {
                linCallHistory.setVisibility(View.GONE);
            }
        }else {
            linCallHistory.setVisibility(View.GONE);
        }
        // The cursor is closed on both branches once the rows are read.
        c.close();
    }

    @Override
    public void onCallClick(View view, int position) {
        // Marks the lock as not open and restarts the lock service before dialling, so the call
        // screen is not blocked.
        PreferenceHelper.setBooleanValue(mContext, "isLockOpen", false);
        BootCompleteReceiver.startLockService(mContext);
        String phoneNumber= calldata.get(position).getNumber();
        // Without CALL_PHONE, ACTION_CALL throws; the dialer then opens with the number.
        Intent intent = new Intent(ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                ? Intent.ACTION_CALL : Intent.ACTION_DIAL);

        intent.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
        getActivity().onBackPressed();
    }

    @Override
    public void onClick(View view, int position) {
       // Shows a full-screen ad first, then launches the app at that position in mPackageInfos.
       ads();
        String packageName=mPackageInfos.get(position).getAppsPackagename();
        if (appIsInstalled(packageName)) {
            PreferenceHelper.setBooleanValue(mContext, "isLockOpen", false);
            BootCompleteReceiver.startLockService(mContext);
            Intent i = mContext.getPackageManager()
                    .getLaunchIntentForPackage(packageName);
             startActivity(i);
        } else {
            Toast.makeText(getActivity(), "App not installed on the device.", Toast.LENGTH_LONG).show();
        }

    }

    private boolean appIsInstalled(String packageName) {
        PackageManager packageManager = mContext.getPackageManager();
        boolean appInstalled = false;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }
        return appInstalled;
    }


    @Override
    public void onClick(View v) {
        // Each button first shows a full-screen ad through ads() and then performs its action.
        switch (v.getId()) {
            case R.id.ivwifi:
              ads();
                setWifiOnOff();
                break;
            case R.id.ivbluetooth:
                ads();
                setBluethoothonOff();
                break;
            case R.id.ivbrightness:
              ads();
                // Steps through three levels from the current value: 0–85 goes to 128, 86–170 to
                // 250, and 171–255 to 20. Starting at 100, taps give 250, then 20, then 128.
                // getBrightness also refreshes the icon on each read.
                if (getBrightness() <= 85) {
                    setBrightness(128);
                } else if (getBrightness() > 85 && getBrightness() <= 170) {
                    setBrightness(250);
                } else if (getBrightness() > 170 && getBrightness() <= 255) {
                    setBrightness(20);
                }
                break;
            case R.id.ivflash:
                ads();
                setOnOffFlash();

                break;
            case R.id.ivCalculator:
                ads();
                // Writes ACCELEROMETER_ROTATION and flips the rotate field. Like brightness, this
                // needs WRITE_SETTINGS access; without it nothing changes.
                if (!isWriteSettingsPermissionGranted()) {
                    break;
                }
                // rotate 1 means auto-rotate is off, so this turns it on and shows the auto-rotate
                // icon. The other branch turns it off. rotate is flipped to match the new setting.
                if (rotate == 1) {
                    Settings.System.putInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
                    ivCalculator.setImageResource(R.drawable.ic_tool_rotate_autorotate);
                    rotate = 0;
                } else {
                    Settings.System.putInt(mContext.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                    ivCalculator.setImageResource(R.drawable.ic_tool_rotate_portiat);
                    rotate = 1;
                }
                break;
            case R.id.ivcamera:
               ads();
                // Starts any activity that handles ACTION_IMAGE_CAPTURE. No output location or
                // result is requested.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Reads SCREEN_BRIGHTNESS and picks one of three icons: 0–85 low, 86–170 middle, 171–255 high.
     * If the read fails, the icon is left as it is and 20 is returned.
     */
    private int getBrightness() {
        float curBrightnessValue = 20;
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
     * Writes the value only with WRITE_SETTINGS access, but updates the icon in either case. For
     * the three values onClick passes, 20, 128 and 250, one icon branch always matches.
     */
    private void setBrightness(float curBrightnessValue) {
        try {
            if (isWriteSettingsPermissionGranted()) {
                Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, Math.round(curBrightnessValue));
            }
            if (curBrightnessValue > 0 && curBrightnessValue <= 85) {
                ivbrightness.setImageResource(R.drawable.brightness_00);
            } else if (curBrightnessValue > 86 && curBrightnessValue <= 170) {
                ivbrightness.setImageResource(R.drawable.brightness_50);
            } else if (curBrightnessValue > 171 && curBrightnessValue <= 255) {
                ivbrightness.setImageResource(R.drawable.brightness_100);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Exceptions from the Wi-Fi service lookup are logged, and the button keeps its previous
     * state.
     */
    private void checkWififonOff() {
        try {
            // Selected means Wi-Fi is enabled, connected or not, so setWifiOnOff's flip matches
            // the radio.
            if (((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()) {
                ivWifi.setSelected(true);
            } else {
                ivWifi.setSelected(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setWifiOnOff() {
        WifiManager wifimanager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        // The selected state is taken as the current radio state. The radio is not queried again,
        // so the button and the radio match only if checkWififonOff ran before.
        if (ivWifi.isSelected()) {
            wifimanager.setWifiEnabled(false);
            ivWifi.setSelected(false);
        } else {
            wifimanager.setWifiEnabled(true);
            ivWifi.setSelected(true);
        }
    }

    /**
     * Switches the torch through the legacy Camera API. A null cam means the torch is off, so it
     * opens the camera when CAMERA permission and a flash are present. A non-null cam means the
     * torch is on, so it stops and releases it.
     */
    private void setOnOffFlash() {
        if (cam == null) {

            if (isCameraPermissionGranted()) {
                try {
                    boolean isFlashAvailable = mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
                    if (isFlashAvailable) {

                        // Camera.open() opens the first back-facing camera. Any exception from
                        // opening or configuring is logged and the button stays unselected.
                        cam = Camera.open();
                        Camera.Parameters p = cam.getParameters();
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        cam.setParameters(p);
                        // The torch parameters are set and then a preview starts on a
                        // SurfaceTexture, which gives the preview a target without a visible view.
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
                boolean isFlashAvailable = mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
                if (isFlashAvailable) {
                    // cam is set back to null only after release, which lets the next tap open the
                    // camera again.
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
     * Checks the CAMERA permission. Below API 23, the permission is granted at install.
     */
    public boolean isCameraPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mContext.checkSelfPermission(android.Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * A device with no Bluetooth adapter shows the button as off. Otherwise the button follows the
     * adapter's enabled state.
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

    private void setBluethoothonOff() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth has no adapter; the button stays off.
        if (mBluetoothAdapter == null) {
            return;
        }
        // As with Wi-Fi, the button's selected state is taken as the adapter's state, and the
        // request is sent through enable() or disable().
        if (ivbluetooth.isSelected()) {
            mBluetoothAdapter.disable();
            ivbluetooth.setSelected(false);

        } else {
            mBluetoothAdapter.enable();
            ivbluetooth.setSelected(true);

        }
    }

    /**
     * Checks WRITE_SETTINGS access, which is needed for the brightness and rotation writes.
     */
    public boolean isWriteSettingsPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(mContext);
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }


    /**
     * rotate 1 (auto-rotate off) shows the portrait icon, and rotate 0 shows the auto-rotate icon.
     */
    private void setRotateImg() {
        if (rotate == 1) {
            ivCalculator.setImageResource(R.drawable.ic_tool_rotate_portiat);
        } else {
            ivCalculator.setImageResource(R.drawable.ic_tool_rotate_autorotate);
        }
    }

    /**
     * The converted value is cut to an int, so 21.7 shows as "21°C" and -3.6 as "-3°C".
     */
    private void setWeatherText() {
        tv_weather.setText(TempUnitConverter.convertToCelsius(temp).intValue() + "\u00B0C");
    }
/**
 * Looks up a drawable named "lg_" plus the icon code, so code "10n" looks for lg_10n.
 * getIdentifier returns 0 when no such drawable exists, and lg_01d is used instead.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setWeatherIcon(Context mContext, String bgname,
                                      ImageView iv) {
        String filename = "lg_" + bgname;
        int resdID = mContext.getResources().getIdentifier(filename, "drawable",
                mContext.getPackageName());
        if (resdID==0) {
            iv.setBackgroundResource(R.drawable.lg_01d);
        } else {
            Drawable d = mContext.getResources().getDrawable(resdID);
            iv.setBackground(d);
        }
    }


    /**
     * Creates a new LoadAds for the host activity on each call and asks it to load a full-screen
     * ad.
     */
    public void ads() {
        LoadAds loadAds = new LoadAds(getActivity());
        loadAds.LoadFullScreenAdd();
    }
    //get weather

    private class GetAddData extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            Log.e("TAG", "doInBackground: " + LockScreenActivity.currentLat +" > "+ LockScreenActivity.currentLongi);
            // Sends a GET to the OpenWeatherMap current-weather endpoint with the coordinates
            // stored in LockScreenActivity.
            fileOperation.UploadModuleInitializeGET("http://api.openweathermap.org/data/2.5/weather?lat="
                    + LockScreenActivity.currentLat + "&lon=" + LockScreenActivity.currentLongi + "&cnt=10&appid=YOUR_OPENWEATHERMAP_APP_ID");
            return fileOperation.finish();
        }

        @Override
        protected void onPostExecute(String res) {
            Log.e("TAG", "onPostExecute: " + res);
            // Stops the refresh spinner whether or not the response can be used.
            iv_refresh.clearAnimation();
            try {
                // Parsing runs inside the try, so a null or malformed body, or a missing field, is
                // only logged and the weather card keeps its current state.
                SingleWeatherModel singleWeatherInfo = new Gson().fromJson(new String(res),
                        SingleWeatherModel.class);
                // Only a reply whose cod field is "200" updates the card. Any other code leaves it
                // as it was.
                if (singleWeatherInfo.getCod().equalsIgnoreCase("200")) {

                    lin_weatherview.setVisibility(View.VISIBLE);
                    temp = singleWeatherInfo.getMain().getTemp();
                    tempMax = singleWeatherInfo.getMain().getTemp_max();
                    tempMin = singleWeatherInfo.getMain().getTemp_min();
                    setWeatherText();
                    tv_cityName.setText(singleWeatherInfo.getName());
                    // The description and icon come from the first element of the weather array.
                    tv_weather_type.setText(singleWeatherInfo.getWeather().get(0)
                            .getDescription());
                    setWeatherIcon(mContext, singleWeatherInfo.getWeather().get(0)
                            .getIcon(), iv_weathericon);
                    lin_weatherview.setVisibility(View.VISIBLE);

                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }


    /**
     * Each SET_NOTIFICATION broadcast replaces list and builds a new adapter over it. The list
     * height is recomputed because the list sits inside the ScrollView.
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
     * Scans DCIM in the background, then shows up to five images in the camera row. It is also
     * that row's click listener, which resolves a click through FilesList.
     */
    private class GetGalleryData extends AsyncTask<String, Integer, String> implements ItemImageClickListener {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Starts the recursive walk at the DCIM folder of primary external storage. Files are
            // appended to FilesList on this background thread.
            getAllFile(new File(Environment.getExternalStorageDirectory() + "/DCIM"));


            // onPostExecute does not read this result; the data reaches it through FilesList.
            return "sdfsdf";
        }

        @Override
        protected void onPostExecute(String res) {
            Log.e("TAG", "onPostExecute: "+FilesList.size() );
            ArrayList<MediaFileListModel> newdata=new ArrayList<>();
            // The list is reversed so the files added last come first. With more than five, only
            // the first five after reversal are shown. For 8 files added as f1…f8, the row shows
            // f8, f7, f6, f5 and f4.
            if (FilesList.size() > 5) {
                Collections.reverse(FilesList);
                 for (int i = 0; i < 5; i++) {
                     Log.e("TAG", "onPostExecute: "+FilesList.get(i).getFileName() );
                     newdata.add(FilesList.get(i));
                }
                mCameraImagesAdapter = new CameraImagesAdapter(mContext, newdata);
                mRecyclerViewCameraImg.setAdapter(mCameraImagesAdapter);
            } else {
                Collections.reverse(FilesList);
                mCameraImagesAdapter = new CameraImagesAdapter(mContext, FilesList);
                mRecyclerViewCameraImg.setAdapter(mCameraImagesAdapter);
            }

            // The row is shown only when at least one image was found. The adapter is set even for
            // an empty list.
            if (FilesList.size()>0){
                lin_camera_img.setVisibility(View.VISIBLE);
            }else {
                lin_camera_img.setVisibility(View.GONE);
            }
            // The listener is set after the adapter exists. Because the shown items are the first
            // positions of the reversed FilesList, an adapter position indexes the same file
            // there.
            mCameraImagesAdapter.setClickListener(this);
        }

        @Override
        public void onImageViewClick(View view, int position) {
            File f=new File(FilesList.get(position).getFilePath().toString());
           // FileProvider needs a provider declared with this exact authority, and it gives a
           // content URI for the file.
           Uri uri = FileProvider.getUriForFile(mContext, "com.zalvabex.os7.provider", f);
            // Asks the media scanner to index the file; the completion callback does nothing.
            MediaScannerConnection.scanFile(mContext, new String[] {f.getPath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
            try{
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // NEW_TASK is set because the activity starts from a Context, and the read grant
                // lets the viewer open the content URI. Failures such as no viewer app are
                // swallowed.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setData(uri);
                mContext.startActivity(intent);
            }catch (Exception e){

            }
        }
    }


}
