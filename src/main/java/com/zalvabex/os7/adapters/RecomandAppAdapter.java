/*
 * Lists apps with a checkbox per row, whose state mirrors a map from package name to
 * PackageInfiObj that PreferenceHelper saves as JSON under the key "PRF_QUICK_LANCH_APPS". Binding
 * reads that saved map to check or uncheck each row. A tap reads it again, flips that package's
 * status, saves the whole map back and calls notifyDataSetChanged so every row rebinds from the
 * new saved data. Item ids are the positions, with stable ids turned on.
 */
package com.zalvabex.os7.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvabex.os7.R;
import com.zalvabex.os7.extra.PreferenceHelper;
import com.zalvabex.os7.model.PackageInfiObj;
import com.zalvabex.os7.widgets.CustomTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecomandAppAdapter extends RecyclerView.Adapter<RecomandAppAdapter.ViewHolder> {
    int[] myImageList;
    private List<PackageInfiObj> apps;
    private Context mContext;

    public RecomandAppAdapter(Context context, List<PackageInfiObj> apps) {
        this.apps = apps;
        this.mContext = context;
        // With stable ids on, RecyclerView treats getItemId as the item's identity; since the id
        // here is the position, it only stays tied to an app while the list order does not change.
        setHasStableIds(true);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // Inflated with a null parent, so the row's root XML layout params are dropped and
        // RecyclerView supplies default ones.
        View itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_quick_lanch_app, null);

        RecomandAppAdapter.ViewHolder viewHolder = new RecomandAppAdapter.ViewHolder(itemLayoutView);
        return viewHolder;
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        PackageInfiObj app = apps.get(position);
        viewHolder.tv_name.setText(app.getAppname());

        try {

            // If the package is not installed, the image view is left as it was.
            Drawable icon = mContext.getPackageManager().getApplicationIcon(app.getAppsPackagename());
            viewHolder.img_appicon.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Reflect the saved on/off state of this app
        String oldjson = PreferenceHelper.getFromUserDefaults(mContext, "PRF_QUICK_LANCH_APPS");
        // An empty saved string means nothing has been saved yet, so the row starts unchecked.
        if (!oldjson.isEmpty()) {
            HashMap<String, PackageInfiObj> oldmap = PreferenceHelper.GetData(oldjson);

            // A package missing from the saved map is shown unchecked.
            if (oldmap.containsKey(apps.get(position).getAppsPackagename())) {
                PackageInfiObj value = oldmap.get(apps.get(position).getAppsPackagename());
                Log.e("TAG", "onBindViewHolder:......... " + apps.get(position).getAppsPackagename() + " >>> " + apps.get(position).status);
                if (value.getStatus()) {
                    Log.e("TAG", "staus true ");
                    viewHolder.tgOnOff.setChecked(true);
                } else {
                    Log.e("TAG", "statud false ");
                    viewHolder.tgOnOff.setChecked(false);
                }
            } else {
                Log.e("TAG", "app data not avaelabel ");
                viewHolder.tgOnOff.setChecked(false);
            }


        } else {
            Log.e("TAG", "data is blank: ");
            viewHolder.tgOnOff.setChecked(false);
        }

        viewHolder.lin_main_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The saved map is read fresh on each tap rather than reused from bind, so changes
                // saved by taps on other rows since then are kept.
                String oldjson = PreferenceHelper.getFromUserDefaults(mContext, "PRF_QUICK_LANCH_APPS");
                HashMap<String, PackageInfiObj> oldmap = new HashMap<>();
                // position is the value captured when this row was bound; notifyDataSetChanged
                // below rebinds and refreshes it.
                String pkname = apps.get(position).getAppsPackagename();
                boolean isChecked = false;
                if (oldjson.isEmpty()) {
                    oldmap = new HashMap<>();
                } else {
                    oldmap = PreferenceHelper.GetData(oldjson);
                }
                Log.e("TAG", "onClick: " + oldmap.size() + "" + oldmap.get(pkname));
                // Example: a saved status of true makes isChecked true, so the status is set to
                // false and the box unchecked; a saved false flips to true.
                PackageInfiObj op = oldmap.get(pkname);

                // A package not yet in the saved map is shown unchecked, so it is added from its
                // row as off. A null status counts as off.
                if (op == null) {
                    // This is the list's own object, so setting its status below also changes the
                    // item held in apps.
                    op = apps.get(position);
                } else if (op.getStatus() != null) {
                    isChecked = op.getStatus();
                }

                // Toggle the saved state
                if (!isChecked) {
                    op.setStatus(true);
                    viewHolder.tgOnOff.setChecked(true);
                } else {
                    op.setStatus(false);
                    viewHolder.tgOnOff.setChecked(false);
                }

                // put replaces any earlier entry under this package name, so the map keeps one
                // entry per package.
                oldmap.put(pkname, op);
                Log.e("TAG", "onClick: " + oldmap.size() + apps.get(position).getAppname() + isChecked);
                // The whole map is written back, not just this package's entry.
                PreferenceHelper.SaveData(mContext, oldmap);

                // Reads the saved value back and logs every package with its status.
                String json = PreferenceHelper.getFromUserDefaults(mContext, "PRF_QUICK_LANCH_APPS");
                HashMap<String, PackageInfiObj> map = PreferenceHelper.GetData(json);
                Log.e("Size", " >>> " + map.size());

                for (Map.Entry<String, PackageInfiObj> entry : map.entrySet()) {
                    String key = entry.getKey();
                    PackageInfiObj value = entry.getValue();
                    Log.e("LOCKDATA", " >>> " + key + " >> " + value.getStatus());
                }
                // Every row is rebound, so each checkbox is set again from the saved map,
                // including this one.
                notifyDataSetChanged();

            }
        });
    }

    @Override
    public int getItemCount() {
        return (null != apps ? apps.size() : 0);

    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public CustomTextView tv_name;
        public ImageView img_appicon;
        public CheckBox tgOnOff;
        public LinearLayout lin_main_view;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (CustomTextView) itemView.findViewById(R.id.tv_name);
            img_appicon = (ImageView) itemView.findViewById(R.id.img_appicon);
            tgOnOff = (CheckBox) itemView.findViewById(R.id.tgOnOff);
            lin_main_view = (LinearLayout) itemView.findViewById(R.id.lin_main_view);
        }
    }

}
