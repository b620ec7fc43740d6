/*
 * Lists saved favourites in a RecyclerView. Each row has an image, a date text, a description text
 * and a favourite marker. Binding fills the texts, loads the image with Glide and tints the
 * caption from a Palette swatch, then reads the stored flag for the row's ID from DataBaseHandler
 * to choose which marker is visible. Tapping the image, description or date opens DetailsActivity
 * with the row's fields. Tapping the marker fetches the image again as a bitmap, compresses it to
 * JPEG bytes, then adds or deletes the database entry depending on the flag it reads. The adapter
 * and its holders index one shared list reference.
 */
package com.welvaria.rdr2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welvaria.rdr2.R;
import com.welvaria.rdr2.activities.DetailsActivity;
import com.welvaria.rdr2.classes.Favourites;
import com.welvaria.rdr2.database.DataBaseHandler;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * The list passed in is kept by reference and handed to every holder, so binding and the click
 * handlers index the same items.
 */
public class FavouriteAdapter extends RecyclerView.Adapter<FavouriteAdapter.ViewHolder> {

    /**
     * Scratch flag for the row being bound. Each bind sets it in the try or the catch before
     * reading it, so no value carries over between rows.
     */
    private String isFavorite = "false";
    private List<Favourites> favourites;
    /**
     * Set in onCreateViewHolder from the parent. Binding and the holder's favourite image fetch
     * both use this field, which works because RecyclerView creates a holder before binding it.
     */
    private Context mContext;

    public FavouriteAdapter(List<Favourites> favourites) {
        this.favourites = favourites;
    }

    @Override
    public FavouriteAdapter.ViewHolder onCreateViewHolder(ViewGroup view, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the layout's params are resolved against it.
        View v = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_item_image, view, false);
        mContext = view.getContext();
        return new ViewHolder(v, mContext, favourites);
    }

    @Override
    public void onBindViewHolder(final FavouriteAdapter.ViewHolder viewHolder, int position) {
        // A new handler is made for every bind and used only for the favourite lookup below.
        final DataBaseHandler db = new DataBaseHandler(mContext);
        viewHolder.imageDate.setText(favourites.get(position).getDate());
        viewHolder.imageAuthor.setText(favourites.get(position).getDescription());
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // The target is the row's image view, so a rebound row shows the placeholder at once and
        // its earlier load is cancelled.
        Glide.with(mContext)
                .asBitmap()
                .apply(options)
                .load(favourites.get(position).getImage())
                .into(new BitmapImageViewTarget(viewHolder.imageView) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        viewHolder.imageView.setImageBitmap(resource);
                        // Palette runs asynchronously. The container and date take the dark vibrant
                        // swatch's colours, or the layout's when there is none.
                        Palette.from(resource).generate(new Palette.PaletteAsyncListener() {
                            @Override
                            public void onGenerated(Palette palette) {
                                if (palette != null) {
                                    Palette.Swatch vibrantSwatch = palette.getDarkVibrantSwatch();
                                    if (vibrantSwatch != null) {
                                        viewHolder.imageTextContainer.setBackgroundColor(vibrantSwatch.getRgb());
                                        viewHolder.imageDate.setTextColor(vibrantSwatch.getBodyTextColor());
                                    } else {
                                        viewHolder.imageTextContainer.setBackgroundResource(R.color.item_text_background);
                                        viewHolder.imageDate.setTextColor(ContextCompat.getColor(mContext, R.color.item_date_text));
                                    }
                                }
                            }
                        });
                    }
                });

        // If the lookup by ID throws, or returns null so that getIsFav throws inside the try, the
        // flag falls back to false and the row shows as not favourite.
        try {
            Favourites ex = db.getFavourites(favourites.get(position).getID());
            isFavorite = ex.getIsFav();
        }catch(Exception e){
            isFavorite = "false";
            System.out.println(isFavorite);
        }
        // Only the exact string true shows the filled marker, and any other stored value shows the
        // empty one. Both markers are set every time because a recycled row may still show the
        // previous item's state.
        if (isFavorite.equals("true")) {
            viewHolder.favorite_yes.setVisibility(View.VISIBLE);
            viewHolder.favorite_no.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.favorite_no.setVisibility(View.VISIBLE);
            viewHolder.favorite_yes.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // The count is the list's current size, so an empty list shows no rows.
        return favourites.size();
    }

    /**
     * Holds one row's views and receives taps on four of them. The favourite toggle below uses
     * this holder's own isFavorite, not the adapter's field of the same name.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected ImageView imageView, favorite_yes, favorite_no;
        /**
         * The anonymous Glide target in onClick resolves isFavorite to this field, because the
         * holder's member shadows the adapter's.
         */
        protected String isFavorite = "false";
        protected TextView imageAuthor;
        protected TextView imageDate;
        protected FrameLayout imageTextContainer;
        protected RelativeLayout favorite_container;
        /**
         * The parent's context from creation time. The details transition casts it to Activity.
         */
        Context context;
        private List<Favourites> favourites;

        public ViewHolder(View itemView, Context context, List<Favourites> favourites) {
            super(itemView);
            this.favourites = favourites;
            this.context = context;

            imageTextContainer = itemView.findViewById(R.id.item_image_text_container);
            favorite_container = itemView.findViewById(R.id.favorite_container);
            favorite_yes = itemView.findViewById(R.id.favorite_yes);
            favorite_no = itemView.findViewById(R.id.favorite_no);
            imageView = itemView.findViewById(R.id.item_image_img);
            imageAuthor = itemView.findViewById(R.id.item_image_author);
            imageDate = itemView.findViewById(R.id.item_image_date);

            // The image and both texts open details, and the favourite container toggles the
            // stored entry.
            imageView.setOnClickListener(this);
            imageAuthor.setOnClickListener(this);
            imageDate.setOnClickListener(this);
            favorite_container.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.item_image_img:
                case R.id.item_image_author:
                case R.id.item_image_date: {
                    // The current adapter position indexes the shared list directly, because this
                    // list has no extra rows.
                    int position = getAdapterPosition();
                    Favourites detail = this.favourites.get(position);
                    Intent intent = new Intent(context, DetailsActivity.class);
                    // The keys don't match the getters: size carries the date, id carries
                    // getLq_link() and link carries getLink(). DetailsActivity reads them under
                    // these keys.
                    intent.putExtra("size", detail.getDate());
                    intent.putExtra("description", detail.getDescription());
                    intent.putExtra("id", detail.getLq_link());
                    intent.putExtra("link", detail.getLink());
                    // From Lollipop on, the image view is the shared element of the transition,
                    // matched by its transition name. This requires context to be an Activity, or
                    // the cast throws ClassCastException. Older versions start the activity
                    // without a transition.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, imageView, ViewCompat.getTransitionName(imageView));
                        context.startActivity(intent, options.toBundle());
                    } else {
                        context.startActivity(intent);
                    }
                    break;
                }

                case R.id.favorite_container: {
                    final DataBaseHandler db = new DataBaseHandler(context);
                    int position = getAdapterPosition();
                    final Favourites detail = this.favourites.get(position);
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    // The image is loaded again into a bare SimpleTarget because the stored entry
                    // keeps the bitmap as bytes. The database is read and changed only inside
                    // onResourceReady, so nothing toggles until Glide delivers the bitmap.
                    Glide.with(mContext)
                            .asBitmap()
                            .apply(options)
                            .load(detail.getImage())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    // JPEG at quality 100. The resulting bytes go into the entry
                                    // for both the add and the delete.
                                    resource.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                    byte[] byteArray = stream.toByteArray();

                                    // The flag is read from the database when the bitmap arrives,
                                    // not taken from the visible marker, so the toggle follows
                                    // what is stored.
                                    try {
                                        Favourites ex = db.getFavourites(detail.getID());
                                        isFavorite = ex.getIsFav();
                                    }catch(Exception e){
                                        isFavorite = "false";
                                        System.out.println(isFavorite);
                                    }
                                    //Inserting one image
                                    if (isFavorite.equals("false")) {
                                        isFavorite = "true";
                                        favorite_yes.setVisibility(View.VISIBLE);
                                        favorite_no.setVisibility(View.INVISIBLE);

                                        Log.d("Insert: ", "Inserting ..");
                                        // The entry is rebuilt from the row's fields with the new
                                        // flag and the freshly compressed image bytes.
                                        db.addFavourites(new Favourites(detail.getID(), detail.getDate(), detail.getDescription(), isFavorite, byteArray, detail.getLink(), detail.getLq_link()));
                                        // The Snackbar is anchored to the tapped container so it
                                        // can find the view hierarchy to show in.
                                        Snackbar snackbar = Snackbar.make(favorite_container, R.string.post_content_favourite, Snackbar.LENGTH_SHORT);
                                        snackbar.show();
                                    } else {
                                        isFavorite = "false";
                                        favorite_no.setVisibility(View.VISIBLE);
                                        favorite_yes.setVisibility(View.INVISIBLE);

                                        Log.d("Delete: ", "Deleting ..");
                                        // The delete receives an entry built the same way,
                                        // carrying the flag false.
                                        db.deleteFavourites(new Favourites(detail.getID(), detail.getDate(), detail.getDescription(), isFavorite, byteArray, detail.getLink(), detail.getLq_link()));
                                        Snackbar snackbar = Snackbar.make(favorite_container, R.string.post_content_not_favourite, Snackbar.LENGTH_SHORT);
                                        snackbar.show();
                                    }
                                }
                            });

                    break;
                }
                default:
                    break;
            }

        }
    }
}
