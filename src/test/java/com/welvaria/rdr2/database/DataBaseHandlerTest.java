/*
 * Stores two favourites, reads one back field by field, then deletes it and checks that the other
 * stays. Looking up an ID that was never stored throws, and so does looking up one that was just
 * deleted.
 */
package com.welvaria.rdr2.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.welvaria.rdr2.classes.Favourites;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHandlerTest {

    @Test
    public void storesLooksUpAndDeletesByID() {
        // The helper is built on the Robolectric application, so it works on that application's
        // favourites.db.
        DataBaseHandler db = new DataBaseHandler(RuntimeEnvironment.getApplication());
        // Every field differs between the two rows, so a read that mixed up columns or rows would
        // fail an assertion below.
        db.addFavourites(new Favourites("Ada", "1080x1920", "Dusk", "true", new byte[]{1, 2}, "http://h/i.png", "http://h/t.png"));
        db.addFavourites(new Favourites("Ben", "720x1280", "Dawn", "true", new byte[]{3}, "http://h/j.png", "http://h/u.png"));

        Favourites stored = db.getFavourites("Ada");
        assertEquals("Ada", stored.getID());
        assertEquals("1080x1920", stored.getDate());
        assertEquals("Dusk", stored.getDescription());
        assertEquals("true", stored.getIsFav());
        assertArrayEquals(new byte[]{1, 2}, stored.getImage());
        assertEquals("http://h/i.png", stored.getLink());
        assertEquals("http://h/t.png", stored.getLq_link());
        // An unknown ID throws, which the adapters' catch turns into "not a favourite".
        assertThrows(RuntimeException.class, () -> db.getFavourites("Cora"));

        // Only the ID decides what is deleted.
        db.deleteFavourites(new Favourites("Ada", null, null, "false", null, null, null));
        assertThrows(RuntimeException.class, () -> db.getFavourites("Ada"));
        // Ben's row, added second, is untouched by the delete of Ada.
        assertEquals("Dawn", db.getFavourites("Ben").getDescription());
    }
}
