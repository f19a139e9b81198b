/*
 * Shows theme banners in a RecyclerView. Each row takes its name from a ThemeBannerModel and its
 * image from a fixed array of four drawables, chosen by position. Tapping a row opens that entry's
 * store page through a market: URI. If no activity handles that URI, it opens the https page
 * instead. Either way it then calls BootCompleteReceiver.StopService. Holders look up their views
 * once, and onBindViewHolder refills them per position. A null data list counts as empty.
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
import com.zalvabex.os7.mainactivity.LockScreenService;
import com.zalvabex.os7.model.ThemeBannerModel;
import com.zalvabex.os7.widgets.CustomTextView;

import java.util.List;

public class ThemeBannerAdapter extends RecyclerView.Adapter<ThemeBannerAdapter.ViewHolder> {
    int[] myImageList;
    private List<ThemeBannerModel> data;
    private ItemCallClickLister clickListener;
    private Context mContext;

    public ThemeBannerAdapter(Context context, List<ThemeBannerModel> data) {
        this.data = data;
        this.mContext = context;
        // Banner images are picked by adapter position, so binding works only for positions 0 to
        // 3; position 4 or later throws ArrayIndexOutOfBoundsException, and the data list must
        // therefore hold at most four entries.
        myImageList = new int[]{
                R.drawable.ic_appbanner1,
                R.drawable.ic_appbanner2,
                R.drawable.ic_appbanner3,
                R.drawable.ic_appbanner4,

        };
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

        // attachToRoot is false, so the XML layout params apply and RecyclerView attaches the row.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_theme_banner, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        ThemeBannerModel banner = data.get(position);
        viewHolder.tvThemeName.setText(banner.getAppName());
        // For example, position 0 shows ic_appbanner1 and position 3 shows ic_appbanner4, whatever
        // the banner model holds.
        viewHolder.ivThemescreen.setImageResource(myImageList[position]);

        // Each bind sets a new listener that keeps this position and reads the package name at
        // that index when tapped.
        viewHolder.lin_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String appPackageName = data.get(position).getAppPackageName();
                try {
                    // FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not an
                    // Activity; ActivityNotFoundException means no app handles market: URIs.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (android.content.ActivityNotFoundException anfe) {
                    // If nothing handles the https page either, this exception is not caught.
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                // Runs after whichever store page was opened.
                BootCompleteReceiver.StopService(mContext);
            }
        });

    }

    @Override
    public int getItemCount() {
        return (null != data ? data.size() : 0);
    }

    private void StopService() {
        Intent intent = new Intent(mContext, LockScreenService.class);
        mContext.stopService(intent);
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
