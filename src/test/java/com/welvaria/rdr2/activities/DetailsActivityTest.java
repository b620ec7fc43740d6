/*
 * Starts TestServer and opens DetailsActivity with an intent carrying all four extras. It then
 * waits until the image shows the colour expected last. Finally it checks that pixel and that both
 * text views show their extras unchanged.
 */
package com.welvaria.rdr2.activities;

import static com.welvaria.rdr2.TestServer.pixel;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.welvaria.rdr2.R;
import com.welvaria.rdr2.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    /**
     * TestServer maps the request path under stubs/server, so IMAGES + "thumbs/01.png" is read
     * from stubs/server/wallpaper/canada/red_dead/thumbs/01.png.
     */
    private static final String IMAGES = "http://127.0.0.1:8080/wallpaper/canada/red_dead/";

    @Test
    public void showsTheWallpaperFromItsExtras() throws Exception {
        HttpServer server = TestServer.start();
        try {
            // The thumbnail and the image are of two colours, so the one shown last tells them apart.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                    .putExtra("size", "1080x1920").putExtra("description", "Ada Marsh")
                    .putExtra("id", IMAGES + "thumbs/01.png").putExtra("link", IMAGES + "images/02.png");
            DetailsActivity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
            ImageView image = activity.findViewById(R.id.details_image);
            // await gives up after 200 polls of 25 ms, about five seconds. If the image never
            // arrives, the assertion below fails instead of the test hanging.
            TestServer.await(() -> pixel(image) == 0xFF1A5E20);

            assertEquals(0xFF1A5E20, pixel(image));
            assertEquals("Ada Marsh", ((TextView) activity.findViewById(R.id.details_description)).getText().toString());
            assertEquals("1080x1920", ((TextView) activity.findViewById(R.id.details_size)).getText().toString());
        } finally {
            // Stopping in finally frees the port that the next test's TestServer.start binds
            // again.
            server.stop(0);
        }
    }
}
