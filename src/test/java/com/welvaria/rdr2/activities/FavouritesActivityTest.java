/*
 * Tests FavouritesActivity and its rows over a database that store seeds with two favourites, one
 * holding a red JPEG and one a blue JPEG. The tests cover reaching the screen from MainActivity's
 * menu, toggling a favourite off and on through its row, rebinding a row to the other favourite,
 * and the extras an image click sends to DetailsActivity. No TestServer runs here, so the image
 * colours checked come from the stored blobs.
 */
package com.welvaria.rdr2.activities;

import static com.welvaria.rdr2.TestServer.pixel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvaria.rdr2.R;
import com.welvaria.rdr2.TestServer;
import com.welvaria.rdr2.adapter.FavouriteAdapter;
import com.welvaria.rdr2.classes.Favourites;
import com.welvaria.rdr2.database.DataBaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FavouritesActivityTest {

    /**
     * This handle uses the same favourites.db that the activity opens, so the tests can seed rows
     * and check them afterwards.
     */
    private DataBaseHandler db;

    @Before
    public void store() {
        db = new DataBaseHandler(RuntimeEnvironment.getApplication());
        // ID and description are the same name here, and the date column holds the size string
        // that rows show as item_image_date.
        db.addFavourites(new Favourites("Ada Marsh", "1080x1920", "Ada Marsh", "true", jpeg(Color.RED), "http://h/i1.png", "http://h/t1.png"));
        db.addFavourites(new Favourites("Ben Hollis", "1440x2560", "Ben Hollis", "true", jpeg(Color.BLUE), "http://h/i2.png", "http://h/t2.png"));
    }

    @Test
    public void homeMenuOpensTheStoredFavourites() throws Exception {
        // Only this activity's options menu is used, and its wallpaper grid plays no part.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_favourites);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(FavouritesActivity.class.getName(), intent.getComponent().getClassName());

        RecyclerView list = Robolectric.buildActivity(FavouritesActivity.class, intent).setup().get().findViewById(R.id.recycler_view);
        // Waits for row 1, the second of the two stored favourites, to be bound before it is read.
        TestServer.await(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("1440x2560", ((TextView) row.findViewById(R.id.item_image_date)).getText().toString());
        assertEquals("Ben Hollis", ((TextView) row.findViewById(R.id.item_image_author)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.favorite_yes).getVisibility());
    }

    @Test
    public void favouriteContainerRemovesThenStoresAgain() throws Exception {
        FavouritesActivity activity = Robolectric.buildActivity(FavouritesActivity.class).setup().get();
        View row = firstRow(activity);

        row.findViewById(R.id.favorite_container).performClick();
        TestServer.await(() -> row.findViewById(R.id.favorite_no).getVisibility() == View.VISIBLE);
        // Removal deletes the row, so looking up the ID now throws.
        assertThrows(RuntimeException.class, () -> db.getFavourites("Ada Marsh"));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.favorite_yes).getVisibility());
        assertEquals(activity.getString(R.string.post_content_not_favourite),
                ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());

        // A second click on the same row stores the favourite again, with its thumbnail link kept.
        row.findViewById(R.id.favorite_container).performClick();
        TestServer.await(() -> row.findViewById(R.id.favorite_yes).getVisibility() == View.VISIBLE);
        assertEquals("true", db.getFavourites("Ada Marsh").getIsFav());
        assertEquals("http://h/t1.png", db.getFavourites("Ada Marsh").getLq_link());
    }

    @Test
    public void aReboundRowDropsItsEarlierImageAtOnce() throws Exception {
        FavouritesActivity activity = Robolectric.buildActivity(FavouritesActivity.class).setup().get();
        View row = firstRow(activity);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        ImageView image = row.findViewById(R.id.item_image_img);
        // The checks use channel thresholds instead of exact colours because JPEG encoding may
        // shift pixel values a little.
        TestServer.await(() -> Color.red(pixel(image)) > 200);

        ((FavouriteAdapter) list.getAdapter()).onBindViewHolder((FavouriteAdapter.ViewHolder) list.getChildViewHolder(row), 1);
        // This is checked before any wait: binding position 1 must clear the red image at once,
        // not leave it until the blue one loads.
        assertTrue(Color.red(pixel(image)) < 200);
        TestServer.await(() -> Color.blue(pixel(image)) > 200);
        assertTrue(Color.blue(pixel(image)) > 200 && Color.red(pixel(image)) < 50);
    }

    @Test
    public void imageOpensDetailsWithTheFavouritesExtras() throws Exception {
        FavouritesActivity activity = Robolectric.buildActivity(FavouritesActivity.class).setup().get();
        // The extras come from the favourite at position 0: its date becomes size, lq_link becomes
        // id and link stays link.
        firstRow(activity).findViewById(R.id.item_image_img).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1080x1920", intent.getStringExtra("size"));
        assertEquals("Ada Marsh", intent.getStringExtra("description"));
        assertEquals("http://h/t1.png", intent.getStringExtra("id"));
        assertEquals("http://h/i1.png", intent.getStringExtra("link"));
    }

    /**
     * Waits until position 0 is bound and returns its row view.
     */
    private static View firstRow(FavouritesActivity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestServer.await(() -> list.findViewHolderForAdapterPosition(0) != null);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /**
     * Builds an 8 by 8 bitmap of one colour, compressed at JPEG quality 100, as the image blob for
     * a seeded favourite.
     */
    private static byte[] jpeg(int colour) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        return stream.toByteArray();
    }
}
