/*
 * Supplies the pager's pages as plain views rather than fragments. instantiateItem builds each
 * page with a builder class that adds it to the container and returns it. That same view is the
 * page key, which isViewFromObject compares by identity and destroyItem removes. The page count is
 * fixed at construction.
 */
package com.zalvabex.os7.mainactivity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalvabex.os7.R;
import com.zalvabex.os7.widgets.CustomViewPager;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
    Context mContext;
    CharSequence Titles[];
    int NumbOfTabs; // Store the number of tabs, passed when the ViewPagerAdapter is created
    ArrayList<ViewGroup> view = new ArrayList<ViewGroup>();
    /**
     * Handed to every SecondViewClass page this adapter builds.
     */
    CustomViewPager pager;

    // Build a Constructor and assign the passed Values to appropriate values in the class
    public ViewPagerAdapter(int mNumbOfTabs, CustomViewPager pager, Context mContext) {
        Log.e("TAG", "ViewPagerAdapter: " + mNumbOfTabs);
        this.mContext = mContext;
        this.NumbOfTabs = mNumbOfTabs;
        this.pager = pager;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup group;
        if (position == 0) {
            Log.e("TAG", "instantiateItem: 00 " + position);
            FirstViewClass f = new FirstViewClass(mContext);
            group = f.FirstViewClass(container);
        } else if (position == 1) {
            Log.e("TAG", "instantiateItem: 11 " + position);
            SecondViewClass f = new SecondViewClass(mContext);
            group = f.SecondViewClassView(container, pager);
        } else if (position == 2) {
            Log.e("TAG", "instantiateItem: 22 " + position);
            ThardViewClass f = new ThardViewClass(mContext);
            group = f.ThardViewClass(container);
        } else {
            Log.e("TAG", "instantiateItem: 33 " + position);
            SecondViewClass f = new SecondViewClass(mContext);
            group = f.SecondViewClassView(container, pager);
        }
        return group;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned.
        container.removeView((View) object);
    }

    /**
     * Builds a page from fragment_slider with the same two-level LinearLayout wrapping the page
     * builders use, adds it to container and returns it.
     */
    public ViewGroup getSliderView(ViewGroup container) {
        LinearLayout layout = new LinearLayout(container.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);

        LinearLayout relativeLayout = new LinearLayout(container.getContext());
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_slider, null, false);
        relativeLayout.addView(view);
        relativeLayout.setLayoutParams(rlp);

        layout.addView(relativeLayout);
        container.addView(layout);
        return layout;
    }

    @Override
    public int getCount() {
        return NumbOfTabs;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }
}
