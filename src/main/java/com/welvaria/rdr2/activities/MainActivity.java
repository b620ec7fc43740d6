/*
 * Downloads the wallpaper list with Retrofit and Gson and hands it to a HomeAdapter in a
 * two-column staggered grid. The request URL comes from the base_url string resource, and the call
 * runs asynchronously, so the grid has no adapter at all until a response arrives. A failed call
 * is only logged, under the tag MainActivity, and leaves the grid empty. The options menu's
 * favourites item starts FavouritesActivity, and any other item goes to the superclass.
 */
package com.welvaria.rdr2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.welvaria.rdr2.R;
import com.welvaria.rdr2.adapter.HomeAdapter;
import com.welvaria.rdr2.classes.Classes;
import com.welvaria.rdr2.retrofit.RequestInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Launcher: fetches the wallpaper list from the server named by base_url and shows it in a
 * two-column grid. On a failure the grid stays empty. The options menu opens the favourites.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // This is final because the anonymous Callback below reads it when the response arrives.
        final RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // HomeAdapter's ad rows cast their layout params to this manager's.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // enqueue returns at once. Retrofit runs the call off the main thread and invokes the
        // callback on it, which is why the adapter can be set inside the callback.
        retrofit.create(RequestInterface.class).all().enqueue(new Callback<Classes>() {
            @Override
            public void onResponse(Call<Classes> call, Response<Classes> response) {
                recyclerView.setAdapter(new HomeAdapter(response.body().getWallpapers()));
            }

            @Override
            public void onFailure(Call<Classes> call, Throwable t) {
                Log.e("MainActivity", "Loading the wallpapers failed", t);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_favourites) {
            startActivity(new Intent(this, FavouritesActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
