/*
 * Builds a two-column vertical staggered grid and fills it with a FavouriteAdapter over the rows
 * DataBaseHandler holds, queried on the main thread as the screen is created.
 */
package com.welvaria.rdr2.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.welvaria.rdr2.R;
import com.welvaria.rdr2.adapter.FavouriteAdapter;
import com.welvaria.rdr2.database.DataBaseHandler;

/**
 * Lists the stored favourites in a two-column grid, read once when the screen is created.
 */
public class FavouritesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The list is a snapshot, so a favourite added or removed elsewhere appears only when this
        // activity is created again.
        recyclerView.setAdapter(new FavouriteAdapter(new DataBaseHandler(this).getAllFavourites()));
    }
}
