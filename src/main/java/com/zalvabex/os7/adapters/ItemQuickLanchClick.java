package com.zalvabex.os7.adapters;

import android.view.View;

public interface ItemQuickLanchClick {
    void onItemQuickLanchClick(View view, int position);
}
