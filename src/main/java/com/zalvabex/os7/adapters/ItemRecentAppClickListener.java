package com.zalvabex.os7.adapters;

import android.view.View;

public interface ItemRecentAppClickListener {
    void onClick(View view, int position);
}
