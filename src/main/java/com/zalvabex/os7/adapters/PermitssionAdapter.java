/*
 * Shows permission rows, pairing each name in the given list with the description at the same
 * index in the array_permission_discription string array. The row count follows the given list.
 * Descriptions are matched by index only, so both must be in the same order. If the array is
 * shorter than the list, get throws inside the try in getView and that row keeps its inflated
 * description text.
 */
package com.zalvabex.os7.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zalvabex.os7.R;
import com.zalvabex.os7.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.Arrays;

public class PermitssionAdapter extends ArrayAdapter<String> {

    LayoutInflater inflater;
    Context ctx;
    ArrayList<String> data = new ArrayList<>();
    ArrayList<String> description = new ArrayList<>();
    int item_id = 0;

    public PermitssionAdapter(Context c, ArrayList<String> data) {
        super(c, R.layout.row_permition_view, data);
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ctx = c;
        this.data = data;
        // Read once at construction, so later changes to the resource array are not seen by this
        // adapter.
        description = new ArrayList<String>(Arrays.asList(ctx.getResources().getStringArray(R.array.array_permission_discription)));
    }

    public class ViewHolder {
        CustomTextView title;
        CustomTextView description;

    }

    @Override
    public int getCount() {
        return super.getCount();
    }


    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder Holder = new ViewHolder();

        View view;

        // A new row is inflated on every call with a null parent; convertView is never reused.
        view = inflater.inflate(R.layout.row_permition_view, null);
        Holder.title = (CustomTextView) view.findViewById(R.id.tvtitle);
        Holder.description = (CustomTextView) view.findViewById(R.id.tvdescription);
        try {
            Log.d("POSITION", position + " ");
            Holder.title.setText(data.get(position).toString() + " ");
            // Index position here is the same index used for the name above, for example position
            // 2 pairs the third name with the third description.
            Holder.description.setText(description.get(position).toString() + " ");


        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }
}
