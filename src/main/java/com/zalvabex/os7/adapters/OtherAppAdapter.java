/*
 * Shows other apps in a RecyclerView, one row per ThemeModel.Info, with the app name and an icon
 * that Picasso loads from the entry's address. Tapping a row opens that app's store page, first
 * through a market: URI and, if no activity handles it, through the https page. After either
 * launch path it calls BootCompleteReceiver.StopService. Holders look up their views once when
 * created, and onBindViewHolder refills them by position. getItemCount treats a null list as
 * empty.
 */
package com.zalvabex.os7.adapters;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvabex.os7.BootCompleteReceiver;
import com.zalvabex.os7.R;
import com.zalvabex.os7.model.ThemeModel;
import com.zalvabex.os7.widgets.CustomTextView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OtherAppAdapter extends RecyclerView.Adapter<OtherAppAdapter.ViewHolder> {
    private List<ThemeModel.Info> data;
    private Context mContext;

    public OtherAppAdapter(Context context, List<ThemeModel.Info> data) {
        this.data = data;
        this.mContext = context;
    }

    @Override
    public OtherAppAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

        // attachToRoot is false, so the row keeps its XML layout params from the parent while
        // RecyclerView does the attaching itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_other_app_list, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        ThemeModel.Info app = data.get(position);
        viewHolder.tvThemeName.setText(app.getApp_name());
        // Picasso loads asynchronously, scales the image to 250 by 130 pixels and shows
        // R.drawable.appicon if the load fails.
        Picasso.with(mContext).load(data.get(position).getApp_icon()).resize(250, 130).error(R.drawable.appicon).into(viewHolder.ivThemescreen);

        // The listener keeps the position it was bound with and reads the list at that index when
        // tapped; each rebind sets a new listener that replaces the old one.
        viewHolder.lin_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPackageName = data.get(position).getApp_package_name();
                try {
                    // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an
                    // Activity. If the https fallback also finds no handler, its
                    // ActivityNotFoundException is not caught.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (android.content.ActivityNotFoundException anfe) {
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                BootCompleteReceiver.StopService(mContext);
            }
        });

    }

    @Override
    public int getItemCount() {
        return (null != data ? data.size() : 0);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        CustomTextView tvThemeName;
        ImageView ivThemescreen;
        LinearLayout lin_main;

        public ViewHolder(View itemView) {
            super(itemView);
            tvThemeName = (CustomTextView) itemView.findViewById(R.id.tv_theme_name);
            ivThemescreen = (ImageView) itemView.findViewById(R.id.iv_theme_img);
            lin_main = (LinearLayout) itemView.findViewById(R.id.lin_main);
            // The tag is the row view itself.
            itemView.setTag(itemView);
        }
    }
}
