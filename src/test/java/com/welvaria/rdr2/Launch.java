/*
 * Builds MainActivity, waits for the first grid row, then walks the adapter one position at a
 * time, scrolling each row into view and waiting until it is bound. Each row is printed either as
 * an ad row or as its author and date text, plus whether the favourite_yes marker is visible.
 * Nothing is asserted. It starts no server of its own, so one must already answer on base_url.
 */
package com.welvaria.rdr2;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welvaria.rdr2.activities.MainActivity;
import com.welvaria.rdr2.adapter.HomeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * README's start: runs the launcher activity against the server on base_url and prints what the
 * grid shows. Left out of the normal test run; run with -Dtest=Launch.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        TestServer.await(() -> grid.findViewHolderForAdapterPosition(0) != null);
        // A failed fetch leaves the grid with no adapter, which gives count 0 and a header with no
        // rows.
        int count = grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
        StringBuilder screen = new StringBuilder("Wallpaper grid: " + count + " rows\n");
        for (int position = 0; position < count; position++) {
            // This copy exists because the lambdas below need an effectively final variable.
            int shown = position;
            grid.scrollToPosition(shown);
            TestServer.await(() -> grid.findViewHolderForAdapterPosition(shown) != null);
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(shown);
            if (holder instanceof HomeAdapter.NativeAdViewHolder) {
                screen.append(shown).append(": ad row\n");
            } else {
                View row = holder.itemView;
                screen.append(shown + ": " + ((TextView) row.findViewById(R.id.item_image_author)).getText()
                        + ", " + ((TextView) row.findViewById(R.id.item_image_date)).getText()
                        + (row.findViewById(R.id.favorite_yes).getVisibility() == View.VISIBLE ? ", favourite" : ", not a favourite")).append('\n');
            }
        }
        System.out.print(screen);
    }
}
