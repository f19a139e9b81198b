package com.zalvabex.os7.adapters;

import android.view.View;

public interface ItemImageClickListener {
    void onImageViewClick(View view, int position);
}
