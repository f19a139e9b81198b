/*
 * Shows a paged grid of themes fetched from a remote list service and lets the user open a theme's
 * store page. Init binds the grid to a ThemeAdapter, starts a GetAddData task for page 1 behind a
 * progress dialog, and installs a scroll listener that starts more tasks as the user nears the end
 * of the grid. Each task appends its page to datalist, refreshes the adapter, and records the page
 * size and the page number the server returned. The scroll listener reads both to decide whether
 * to fetch again and which page to ask for. Tapping a cell opens a bottom dialog whose download
 * button sends the user to the store.
 */
package com.zalvabex.os7.ui.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalvabex.os7.R;
import com.zalvabex.os7.adapters.ThemeAdapter;
import com.zalvabex.os7.extra.PreferenceHelper;
import com.zalvabex.os7.fileuploadingoperation.FileOperation;
import com.zalvabex.os7.model.ThemeModel;
import com.zalvabex.os7.ui.BaseActivity;
import com.zalvabex.os7.widgets.CustomTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ThemeListActivity extends BaseActivity {
    public Context mContext;
    GridView mGridView;
    /**
     * Number of items in the most recent page response; the scroll listener asks for more only
     * when this is at least 10.
     */
    int count = 0;
    /**
     * True while a page is treated as still arriving; it starts true so that the first page's
     * arrival is what arms the scroll trigger.
     */
    private boolean loading = true;
    /**
     * Grid item count recorded when loading was last cleared; a larger count means a new page has
     * been added.
     */
    private int previousTotal = 0;
    /**
     * How many items before the end of the grid the next page is requested.
     */
    private int visibleThreshold = 5;

    ThemeAdapter mAdapter;
    private Toolbar toolbar;
    /**
     * Every item received across pages, in arrival order; click positions are used as indexes into
     * it.
     */
    ArrayList<ThemeModel.Info> datalist = new ArrayList<>();
    ArrayList<ThemeModel.Info> mlist = new ArrayList<>();
    ThemeModel themeModel;
    FileOperation fileOperation;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);

        mContext = this;
        fileOperation = new FileOperation(mContext);
        setToolbarData(R.string.tital_themes, true);
        Init();


    }




    private void Init() {
        mGridView = (GridView) findViewById(R.id.gridview);
        mAdapter = new ThemeAdapter(mContext);
        mGridView.setAdapter(mAdapter);

        // Without a connection nothing is fetched and the grid stays empty; no retry is scheduled
        // here.
        if (isInternetConnected()) {
            showProgressDialog(R.string.please_wait);
            new GetAddData().execute("1");
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.not_connected), Toast.LENGTH_SHORT).show();

        }

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The clicked position is looked up in datalist, so grid positions must match
                // datalist order.
                openBottomSheet(datalist.get(position).getApp_package_name(), datalist.get(position).getApp_icon());

            }
        });

        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int totalCount) {
                // The flag clears only once the adapter's count grows past the last recorded
                // total, so each page arrival re-arms the trigger once.
                if (loading) {
                    Log.e("totalItemCount", "" + totalCount);
                    Log.e("previoustotal", "" + previousTotal);

                    if (totalCount > previousTotal) {
                        loading = false;
                        previousTotal = totalCount;
                    }
                }

                // Near the end of the list: request the next page if the last one was full
                if (!loading && (totalCount - visible) <= (first + visibleThreshold)) {

                    // Worked example: with 20 items, 8 visible and the first visible at 8, 20 − 8
                    // = 12 ≤ 8 + 5 = 13, so a fetch is considered; a last page of fewer than 10
                    // items ends paging.
                    Log.e("count", "" + count);
                    if (count >= 10) {

                        // The next page number comes from the last parsed response, and -1 means
                        // no further pages. loading is set before that check, so when nothing is
                        // sent (page -1 or offline) no new attempt follows until the item count
                        // grows.
                        int pno = Integer.parseInt(themeModel.getPage_no());
                        Log.e("page", "  page no >>>> " + pno);
                        loading = true;
                        if (pno != -1) {

                            if (isInternetConnected()) {

                                new GetAddData().execute(String.valueOf(pno));
                            } else {
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.not_connected), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }


                }

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Fetches one page off the main thread and merges it into the grid on the main thread; the
     * string passed to execute is both sent as page_no and kept in pgno.
     */
    private class GetAddData extends AsyncTask<String, Integer, String> {
        int pgno = 0;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... param) {
            fileOperation.UploadModuleInitializeGET("http://api.example/applock_theme/Api_screenlock_theme/theme_list");
            fileOperation.addParam("page_no", param[0]);
            // pgno is read in onPostExecute to decide whether to cache the response and hide the
            // dialog.
            pgno = Integer.parseInt(param[0]);
            return fileOperation.finish();
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("TAG", "onPostExecute: " + result);
            try {
                Gson gson = new Gson();
                // A null result, malformed JSON or a missing field throws and is caught below.
                // That skips the count update and the page-1 cache; the catch hides the dialog.
                themeModel = gson.fromJson(new String(result), ThemeModel.class);
                // A status code other than "1" shows the server's message and adds nothing, but
                // count is still taken from the info list below.
                if (themeModel.getStatus_code().equalsIgnoreCase("1")) {

                    mlist = themeModel.getInfo();


                    for (int i = 0; i < mlist.size(); i++) {
                        datalist.add(mlist.get(i));
                    }

                    mAdapter.addAll(datalist);


                } else {
                    Toast.makeText(mContext, "" + themeModel.getMsg(), Toast.LENGTH_SHORT).show();

                }

                count = themeModel.getInfo().size();
                // Only the first page's raw response is stored under "STRING_THEME_LIST"; only the
                // first request showed the progress dialog, so only it hides it.
                if (pgno == 1) {
                    PreferenceHelper.setValue(mContext, "STRING_THEME_LIST", result);
                    hideProgressDialog();
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (pgno == 1) {
                    hideProgressDialog();
                }
            }
        }
    }


    /**
     * Builds a full-width dialog pinned to the bottom of the screen showing the theme icon; the
     * package name is captured for the download button.
     */
    public void openBottomSheet(final String pakgename, String image_icon) {
        View view = getLayoutInflater().inflate(R.layout.dialog_widets_details, null);

        CustomTextView tvDownload = (CustomTextView) view.findViewById(R.id.tv_download);
        ImageView iv_theme_img = (ImageView) view.findViewById(R.id.iv_theme_img);
        final Dialog mBottomSheetDialog = new Dialog(this,
                R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();


        // Picasso loads the icon after the dialog is already shown and falls back to the app icon
        // drawable on failure.
        Picasso.with(mContext).load(image_icon).error(R.drawable.appicon).into(iv_theme_img);
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = pakgename;

                // The market: scheme opens the store app directly; if no activity handles it, the
                // catch opens the web store page for the same package.
                Uri uri = Uri.parse("market://details?id=" + appPackageName);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store page off the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK starts it in a task of its own.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }

                // Runs after either intent has been started, so the dialog closes whichever path
                // was taken.
                mBottomSheetDialog.dismiss();


            }
        });
    }
}
