package com.zalvabex.os7.adapters;

import android.view.View;

public interface ItemCallClickLister {
    void onCallClick(View view, int position);
}
