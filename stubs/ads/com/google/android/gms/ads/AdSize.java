// Stand-in of the Google Mobile Ads SDK (no ad service here): an ad's size.
package com.google.android.gms.ads;

public class AdSize {

    public static final int FULL_WIDTH = -1;

    public AdSize(int width, int height) {
    }
}
