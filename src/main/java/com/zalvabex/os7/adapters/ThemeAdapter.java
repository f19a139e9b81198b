package com.zalvabex.os7.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zalvabex.os7.R;
import com.zalvabex.os7.model.ThemeModel;
import com.zalvabex.os7.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid tiles of the theme catalogue: the theme's icon and name.
 */
public class ThemeAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<ThemeModel.Info> data = new ArrayList<>();

    public ThemeAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the tiles with the given list, which holds every page loaded so far.
     */
    public void addAll(List<ThemeModel.Info> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ThemeModel.Info getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_other_app_list, parent, false);
        }
        CustomTextView tvThemeName = (CustomTextView) convertView.findViewById(R.id.tv_theme_name);
        ImageView ivTheme = (ImageView) convertView.findViewById(R.id.iv_theme_img);
        tvThemeName.setText(data.get(position).getApp_name());
        Picasso.with(mContext).load(data.get(position).getApp_icon()).error(R.drawable.appicon).into(ivTheme);
        return convertView;
    }
}
