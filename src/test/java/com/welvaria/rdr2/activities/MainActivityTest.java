/*
 * Runs MainActivity against TestServer, which serves the wallpaper list and images from
 * stubs/server on base_url's port. Each test begins with a fresh Glide, a running server and a
 * launched activity whose first grid row is bound, and the server is stopped afterwards. The tests
 * cover the rows and the ad row the list produces, rebinding a row, storing and deleting a
 * favourite through a row, the extras an image click sends, and an empty grid when the server is
 * down.
 */
package com.welvaria.rdr2.activities;

import static com.welvaria.rdr2.TestServer.pixel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;
import com.welvaria.rdr2.R;
import com.welvaria.rdr2.TestServer;
import com.welvaria.rdr2.adapter.HomeAdapter;
import com.welvaria.rdr2.classes.Favourites;
import com.welvaria.rdr2.database.DataBaseHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * TestServer maps the request path under stubs/server, so IMAGES + "images/01.png" is read
     * from stubs/server/wallpaper/canada/red_dead/images/01.png.
     */
    private static final String IMAGES = "http://127.0.0.1:8080/wallpaper/canada/red_dead/";
    private HttpServer server;
    private MainActivity activity;
    private RecyclerView grid;

    @Before
    public void start() throws Exception {
        // A fresh Glide, so no thumbnail is in its memory cache from another test.
        Glide.tearDown();
        server = TestServer.start();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = activity.findViewById(R.id.recycler_view);
        // Once row 0 is bound, onResponse has run and the adapter is set, so every test can read
        // the grid.
        TestServer.await(() -> grid.findViewHolderForAdapterPosition(0) != null);
    }

    @After
    public void stop() {
        // Frees the port that the next test's TestServer.start binds again.
        server.stop(0);
    }

    @Test
    public void showsTheServersWallpapersWithAnAdRowAtEight() throws Exception {
        // There are eleven rows, and position 8 holds the ad row, as the assertions below show.
        assertEquals(11, grid.getAdapter().getItemCount());
        View row = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Ben Hollis", text(row, R.id.item_image_author));
        assertEquals("1440x2560", text(row, R.id.item_image_date));

        grid.scrollToPosition(9);
        // Row 8 and row 9 must both be bound before either is read.
        TestServer.await(() -> grid.findViewHolderForAdapterPosition(8) != null && grid.findViewHolderForAdapterPosition(9) != null);
        RecyclerView.ViewHolder ad = grid.findViewHolderForAdapterPosition(8);
        assertTrue(ad instanceof HomeAdapter.NativeAdViewHolder);
        // The ad row uses the staggered grid's layout params and spans both columns.
        assertTrue(((StaggeredGridLayoutManager.LayoutParams) ad.itemView.getLayoutParams()).isFullSpan());
        // The ad row comes between the wallpapers: the ninth follows it.
        assertEquals("Iris Nakamura", text(grid.findViewHolderForAdapterPosition(9).itemView, R.id.item_image_author));
    }

    @Test
    public void aReboundRowDropsItsEarlierThumbnailAtOnce() throws Exception {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(0);
        ImageView image = holder.itemView.findViewById(R.id.item_image_img);
        // Position 0's thumbnail must be fully shown first, or the check after the rebind would
        // prove nothing.
        TestServer.await(() -> pixel(image) == 0xFF8B1A1A);

        ((HomeAdapter) grid.getAdapter()).onBindViewHolder(holder, 9);
        // This is checked before any wait: the old thumbnail must be gone as soon as position 9 is
        // bound, before that position's own thumbnail arrives.
        assertNotEquals(0xFF8B1A1A, pixel(image));
        TestServer.await(() -> pixel(image) == 0xFF37474F);
        assertEquals(0xFF37474F, pixel(image));
    }

    @Test
    public void favouriteContainerStoresThenDeletesTheRow() throws Exception {
        View row = grid.findViewHolderForAdapterPosition(0).itemView;
        DataBaseHandler db = new DataBaseHandler(activity);

        // The first click stores the wallpaper as a favourite, using its author name as the ID and
        // its size in the date column.
        row.findViewById(R.id.favorite_container).performClick();
        TestServer.await(() -> row.findViewById(R.id.favorite_yes).getVisibility() == View.VISIBLE);
        Favourites stored = db.getFavourites("Ada Marsh");
        assertEquals("true", stored.getIsFav());
        assertEquals("1080x1920", stored.getDate());
        assertEquals(IMAGES + "thumbs/01.png", stored.getLq_link());
        // Every JPEG stream begins with the bytes 0xFF then 0xD8, so the stored image blob is JPEG
        // data.
        assertEquals((byte) 0xFF, stored.getImage()[0]);
        assertEquals((byte) 0xD8, stored.getImage()[1]);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.favorite_no).getVisibility());
        assertEquals(activity.getString(R.string.post_content_favourite), snackbar());

        // A second click on the same row deletes the stored favourite again.
        row.findViewById(R.id.favorite_container).performClick();
        TestServer.await(() -> row.findViewById(R.id.favorite_no).getVisibility() == View.VISIBLE);
        assertThrows(RuntimeException.class, () -> db.getFavourites("Ada Marsh"));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.favorite_yes).getVisibility());
        assertEquals(activity.getString(R.string.post_content_not_favourite), snackbar());
    }

    @Test
    public void imageOpensDetailsWithTheWallpapersExtras() {
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_image_img).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1080x1920", intent.getStringExtra("size"));
        assertEquals("Ada Marsh", intent.getStringExtra("description"));
        // id carries the thumbnail URL and link carries the full image URL, which is how
        // DetailsActivity uses them for its thumbnail and main loads.
        assertEquals(IMAGES + "thumbs/01.png", intent.getStringExtra("id"));
        assertEquals(IMAGES + "images/01.png", intent.getStringExtra("link"));
    }

    @Test
    public void withNoServerTheGridStaysEmpty() throws Exception {
        // With the server gone, the new activity's call fails and its onFailure logs once under
        // the MainActivity tag.
        server.stop(0);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.await(() -> !ShadowLog.getLogsForTag("MainActivity").isEmpty());
        assertEquals(1, ShadowLog.getLogsForTag("MainActivity").size());
        // onResponse never ran, so no adapter was ever set.
        assertNull(((RecyclerView) offline.findViewById(R.id.recycler_view)).getAdapter());
    }

    /**
     * Returns the text of the snackbar shown by the last favourite toggle.
     */
    private String snackbar() {
        return ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
