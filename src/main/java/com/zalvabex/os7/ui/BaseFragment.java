/*
 * Declares an empty support-library Fragment subclass that adds no behavior or state of its own.
 */
package com.zalvabex.os7.ui;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
