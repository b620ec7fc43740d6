/*
 * Callback for ScrollView scroll changes, passing the new offsets then the previous ones.
 */
package com.welvaria.rdr2.utils;

import android.widget.ScrollView;

public interface ScrollViewListener {
    void onScrollChanged(ScrollView scrollView,
                         int x, int y, int oldx, int oldy);
}
