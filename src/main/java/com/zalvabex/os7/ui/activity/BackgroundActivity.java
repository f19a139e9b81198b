/*
 * Shows four bundled wallpapers in a grid and stores the tapped one's index, not its drawable.
 * getChosenBackground turns that index back into a drawable through BACKGROUNDS, so the array's
 * order must stay stable. Each grid cell gets its check mark by comparing its drawable with
 * getChosenBackground, and a tap saves the index and redraws the grid so the mark moves.
 */
package com.zalvabex.os7.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.zalvabex.os7.R;
import com.zalvabex.os7.extra.PreferenceHelper;
import com.zalvabex.os7.model.BackgroundModel;
import com.zalvabex.os7.ui.BaseActivity;

import java.util.ArrayList;

/**
 * Grid of lock screen wallpapers. A tap saves the pick under PRF_BACKGROUND_NO. fromStart marks the
 * setup flow, where Done moves on to PreviewActivity.
 */
public class BackgroundActivity extends BaseActivity {

    /**
     * The saved value is an index into this array, so reordering or removing entries changes which
     * wallpaper an existing saved index means; for example, a saved 2 means wallpaper_3.
     */
    static final int[] BACKGROUNDS = {R.drawable.wallpaper_1, R.drawable.wallpaper_2,
            R.drawable.wallpaper_3, R.drawable.wallpaper_4};

    GridView mGridView;
    Button btnDone;
    ArrayAdapter<BackgroundModel> mAdapter;
    /**
     * Filled once in Init with one model per BACKGROUNDS entry, named wallpaper_1 to wallpaper_4,
     * so a list position equals the array index.
     */
    ArrayList<BackgroundModel> bglist = new ArrayList<>();
    Context mContext;
    boolean fromStart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_background);
        mContext = this;
        fromStart = getIntent().getBooleanExtra("fromStart", false);
        // The back arrow is hidden in the setup flow, so the toolbar offers no way back during
        // setup.
        setToolbarData(R.string.tital_background, !fromStart);
        Init();
    }

    private void Init() {
        mGridView = (GridView) findViewById(R.id.gridview);
        btnDone = (Button) findViewById(R.id.btn_done);

        for (int i = 0; i < BACKGROUNDS.length; i++) {
            bglist.add(new BackgroundModel("wallpaper_" + (i + 1), BACKGROUNDS[i]));
        }
        mAdapter = new ArrayAdapter<BackgroundModel>(mContext, R.layout.row_background, bglist) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A fresh row is inflated on every call rather than reusing convertView, so a
                // check mark never carries over from another cell.
                View view = getLayoutInflater().inflate(R.layout.row_background, parent, false);
                ImageView iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
                ImageView iv_check = (ImageView) view.findViewById(R.id.iv_check);
                iv_bg.setImageResource(bglist.get(position).bg);
                // Compares drawable ids, not positions, and reads the preference again for each
                // cell.
                if (bglist.get(position).bg == getChosenBackground(mContext)) {
                    iv_check.setImageResource(R.drawable.ic_check_marki);
                }
                return view;
            }
        };
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the grid position, which equals the BACKGROUNDS index;
                // notifyDataSetChanged then redraws the cells so the check mark follows the new
                // pick.
                PreferenceHelper.setIntValue(mContext, "PRF_BACKGROUND_NO", position);
                mAdapter.notifyDataSetChanged();
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In the setup flow, Done records step 5 and passes on to the preview.
                if (fromStart) {
                    PreferenceHelper.setIntValue(getApplicationContext(), "PRF_SCREEN_NO", 5);
                    startActivity(new Intent(getApplicationContext(), PreviewActivity.class));
                    finish();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Drawable of the chosen wallpaper, the first one when nothing is chosen yet.
     */
    public static int getChosenBackground(Context mContext) {
        // The default 0 gives wallpaper_1; saved values come from grid positions 0 to 3.
        return BACKGROUNDS[PreferenceHelper.getIntValue(mContext, "PRF_BACKGROUND_NO", 0)];
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes the screen, and the super call still runs afterwards.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
