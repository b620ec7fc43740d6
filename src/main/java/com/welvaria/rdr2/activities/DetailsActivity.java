package com.welvaria.rdr2.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welvaria.rdr2.R;

/**
 * Shows one wallpaper from the extras that both adapters put: "link" is the full image, "id" the
 * low-quality image shown while it loads, then "description" and "size".
 */
public class DetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        ImageView imageView = findViewById(R.id.details_image);
        TextView description = findViewById(R.id.details_description);
        TextView size = findViewById(R.id.details_size);

        description.setText(getIntent().getStringExtra("description"));
        size.setText(getIntent().getStringExtra("size"));
        Glide.with(this)
                .load(getIntent().getStringExtra("link"))
                .thumbnail(Glide.with(this).load(getIntent().getStringExtra("id")))
                .into(imageView);
    }
}
