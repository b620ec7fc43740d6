/*
 * Stand-in for the ad service's AdView, which is not rebuilt here: a plain View that the ad row's
 * layout inflates. loadAd fetches nothing; the row shows as the bar its layout colours.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
