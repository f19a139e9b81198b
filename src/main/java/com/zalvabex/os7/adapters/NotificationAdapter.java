/*
 * Turns a list of Notification objects into list rows, each showing a title, a description when
 * there is one, and the icon of the app whose package the notification names. The constructor
 * passes the list to ArrayAdapter and also keeps it in data, so getCount follows ArrayAdapter's
 * count while getView reads rows from data by position. Each getView call inflates a new row and
 * ignores convertView.
 */
package com.zalvabex.os7.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvabex.os7.R;
import com.zalvabex.os7.model.Notification;

import java.util.ArrayList;

public class NotificationAdapter extends ArrayAdapter<Notification> {
    LayoutInflater inflater;
    Context ctx;
    ArrayList<Notification> data = new ArrayList<>();
    int item_id = 0;

    public NotificationAdapter(Context c, ArrayList<Notification> data) {
        super(c, R.layout.list_item_notification, data);
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ctx = c;
        this.data = data;
        for (Notification notification : data) {
            Log.d("ADADA", notification.getTitle());
        }
    }

    public class ViewHolder {
        TextView title;
        TextView description;
        ImageView icon;

    }

    @Override
    public int getCount() {
        return super.getCount();
    }


    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder Holder = new ViewHolder();

        View view;

        // A null parent means the row's root layout params from XML are not applied, which is why
        // the inflate lint warning is suppressed.
        view = inflater.inflate(R.layout.list_item_notification, null);
        Holder.title = (TextView) view.findViewById(R.id.title);
        Holder.description = (TextView) view.findViewById(R.id.description);
        Holder.icon = (ImageView) view.findViewById(R.id.icon);
        try {
            Log.d("POSITION", position + " ");
            // From here on any exception is caught below and leaves the remaining views as
            // inflated; an uninstalled package, for instance, makes getApplicationIcon throw after
            // the title and description are set.
            Notification n = data.get(position);
            Holder.title.setText(n.title + " ");
            // A description whose text is "null" in any letter case is shown as a single space.
            if (!n.description.toString().equalsIgnoreCase("null")) {
                Holder.description.setText(n.description + " ");
            } else {
                Holder.description.setText(" ");
            }
            Drawable icon = ctx.getPackageManager().getApplicationIcon(n.packageName);
            Holder.icon.setImageDrawable(icon);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }
}
