/*
 * Shows recent apps as RecyclerView rows holding the app name and the icon installed for its
 * package. Row taps go to an ItemRecentAppClickListener set through setClickListener. Each holder
 * registers itself as its row's click listener when it is created. It checks the adapter's
 * listener only when tapped, so the listener can be set or replaced at any time. The icon is
 * looked up from the PackageManager on each bind.
 */
package com.zalvabex.os7.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvabex.os7.R;
import com.zalvabex.os7.model.PackageInfiObj;
import com.zalvabex.os7.widgets.CustomTextView;

import java.util.List;

public class RecentAppAdapterRecaycle extends RecyclerView.Adapter<RecentAppAdapterRecaycle.ViewHolder> {
    int[] myImageList;
    private List<PackageInfiObj> apps;
    private Context mContext;
    /**
     * Null until setClickListener runs; a tap before that does nothing.
     */
    private ItemRecentAppClickListener clickListener;

    public RecentAppAdapterRecaycle(Context context, List<PackageInfiObj> apps) {
        this.apps = apps;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

        // Inflated against the parent without attaching, so the XML layout params apply and
        // RecyclerView adds the row.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_recentapp, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        PackageInfiObj app = apps.get(position);
        viewHolder.tv_name.setText(app.getAppname());

        try {

            // If the package is not installed, the image view is cleared, so a recycled row
            // does not keep its earlier icon.
            Drawable icon = mContext.getPackageManager().getApplicationIcon(app.getAppsPackagename());
            viewHolder.img_appicon.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            viewHolder.img_appicon.setImageDrawable(null);
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (null != apps ? apps.size() : 0);

    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public CustomTextView tv_name;
        public ImageView img_appicon;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (CustomTextView) itemView.findViewById(R.id.tv_name);
            img_appicon = (ImageView) itemView.findViewById(R.id.img_appicon);
            // The tag is the row view itself.
            itemView.setTag(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // The position comes from getAdapterPosition at tap time, so it is the current
                // position, not the one bound earlier, or RecyclerView.NO_POSITION (-1) if the
                // item is gone.
                clickListener.onClick(view, getAdapterPosition());
            }
        }
    }

    public void setClickListener(ItemRecentAppClickListener itemClickListener) {

        this.clickListener = itemClickListener;

    }

}
