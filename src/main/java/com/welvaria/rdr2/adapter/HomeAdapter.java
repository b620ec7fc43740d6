/*
 * Shows wallpapers in a staggered grid and inserts ad rows at fixed positions. getItemCount,
 * getItemViewType and the position shift in binding and in clicks all use the same spacing of
 * eight, which lets every non-ad position map to one wallpaper index. Wallpaper rows are filled
 * like favourite rows: texts, a Glide thumbnail with a Palette tint, and a marker chosen from the
 * stored flag, which is looked up in DataBaseHandler by the wallpaper's author. Tapping a row
 * opens DetailsActivity. Tapping the marker fetches the thumbnail as JPEG bytes and adds or
 * deletes the stored favourite.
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
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.welvaria.rdr2.R;
import com.welvaria.rdr2.activities.DetailsActivity;
import com.welvaria.rdr2.classes.Favourites;
import com.welvaria.rdr2.classes.Wallpaper;
import com.welvaria.rdr2.database.DataBaseHandler;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Wallpaper grid. Every eighth position after the first shows an ad row between the wallpapers.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int DEFAULT_VIEW_TYPE = 1;
    private static final int NATIVE_AD_VIEW_TYPE = 2;
    /**
     * Scratch flag for binding. It is overwritten in the try or the catch before each use.
     */
    private String isFavorite = "false";
    private List<Wallpaper> post;
    /**
     * Set in onCreateViewHolder. Binding and the holders' favourite fetch read it, so it must be
     * set before either runs.
     */
    private Context mContext;

    public HomeAdapter(List<Wallpaper> post) {
        this.post = post;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 8, 16, 24… are ads, and position 0 never is. Ads are added between the
        // wallpapers: with 20 wallpapers, positions 8 and 16 show ads and all 20 appear.
        if(position > 0 && position % 8 == 0){
            return NATIVE_AD_VIEW_TYPE;
        }else{
            return DEFAULT_VIEW_TYPE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup view, int viewType) {
        mContext = view.getContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Any view type other than NATIVE_AD_VIEW_TYPE builds a wallpaper holder.
        if(viewType != NATIVE_AD_VIEW_TYPE) {
            View v = inflater.inflate(R.layout.layout_item_image, view, false);
            return new HomeAdapter.ViewHolder(v, mContext, post);
        } else{
            View v = inflater.inflate(R.layout.list_item_native_ad, view, false);
            return new HomeAdapter.NativeAdViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad holders are only made full-span and then return, since their ad was requested when
        // the holder was created. The cast requires a StaggeredGridLayoutManager, or it throws
        // ClassCastException.
        if (!(holder instanceof HomeAdapter.ViewHolder)) {
            StaggeredGridLayoutManager.LayoutParams layoutParams =
                    (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.setFullSpan(true);
            return;
        }
        // The wallpaper index skips the ad rows before this position.
        position -= position / 8;
        // For example, position 9 gives 9 - 1 = 8 and position 17 gives 17 - 2 = 15. Ad positions
        // never reach this point.
        final HomeAdapter.ViewHolder viewHolder = (HomeAdapter.ViewHolder) holder;
        final DataBaseHandler db = new DataBaseHandler(mContext);
        // The size is shown in the date view and the author in the description view.
        viewHolder.imageDate.setText(post.get(position).getSize());
        viewHolder.imageAuthor.setText(post.get(position).getAuthor());
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(mContext)
                .asBitmap()
                .apply(options)
                .load(post.get(position).getThumbnail())
                .into(new BitmapImageViewTarget(viewHolder.imageView) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        viewHolder.imageView.setImageBitmap(resource);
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
        // The stored favourite is keyed by the author string, the same value used as the ID when
        // the entry is added below. If the lookup throws, or returns null so that getIsFav throws,
        // the flag falls back to false.
        try {
            Favourites ex = db.getFavourites(post.get(position).getAuthor());
            isFavorite = ex.getIsFav();
        }catch(Exception e){
            isFavorite = "false";
            System.out.println(isFavorite);
        }
        // Only the exact string true shows the filled marker. Both markers are set so that a
        // recycled row drops the previous state.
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
        // One ad row after the first eight wallpapers and after each seven more.
        return post.size() + (post.size() - 1) / 7;
    }

    /**
     * Loads an ad only once, in the constructor. Rebinding a recycled ad holder does not request a
     * new one.
     */
    public class NativeAdViewHolder extends RecyclerView.ViewHolder {

        private final AdView mAdView;
        private final AdRequest adRequest;

        public NativeAdViewHolder(View itemView) {
            super(itemView);
            this.mAdView = itemView.findViewById(R.id.adView);
            // A default request, built without any extra options.
            this.adRequest = new AdRequest.Builder().build();
            this.mAdView.loadAd(this.adRequest);
        }
    }

    /**
     * Wallpaper row holder. Its favourite toggle uses this holder's own isFavorite, which shadows
     * the adapter's field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        protected ImageView imageView, favorite_yes, favorite_no;
        protected String isFavorite = "false";
        protected TextView imageAuthor;
        protected TextView imageDate;
        protected FrameLayout imageTextContainer;
        protected RelativeLayout favorite_container;
        Context context;
        private List<Wallpaper> post;

        public ViewHolder(View itemView, Context context, List<Wallpaper> post) {
            super(itemView);
            this.post = post;
            this.context = context;

            imageTextContainer = itemView.findViewById(R.id.item_image_text_container);
            favorite_container = itemView.findViewById(R.id.favorite_container);
            favorite_yes = itemView.findViewById(R.id.favorite_yes);
            favorite_no = itemView.findViewById(R.id.favorite_no);
            imageView = itemView.findViewById(R.id.item_image_img);
            imageAuthor = itemView.findViewById(R.id.item_image_author);
            imageDate = itemView.findViewById(R.id.item_image_date);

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
                    int position = getAdapterPosition();
                    // The ad rows before this position are skipped, as in binding.
                    position -= position / 8;
                    // For example, a tap at position 10 reads wallpaper 10 - 1 = 9.
                    Wallpaper detail = this.post.get(position);
                    Intent intent = new Intent(context, DetailsActivity.class);
                    // The keys reuse the details screen's names: description carries the author,
                    // id the thumbnail and link the full image.
                    intent.putExtra("size", detail.getSize());
                    intent.putExtra("description", detail.getAuthor());
                    intent.putExtra("id", detail.getThumbnail());
                    intent.putExtra("link", detail.getImage());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // The shared-element transition casts context to Activity and matches the
                        // image view by its transition name. Before Lollipop the activity starts
                        // without it.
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
                    position -= position / 8;
                    final Wallpaper detail = this.post.get(position);
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .placeholder(R.drawable.placeholder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    // The thumbnail is fetched again as a bitmap, and the database is read and
                    // changed only once Glide delivers it in onResourceReady.
                    Glide.with(mContext)
                            .asBitmap()
                            .apply(options)
                            .load(detail.getThumbnail())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    // JPEG at quality 100. The thumbnail's bytes become the stored
                                    // image for both the add and the delete.
                                    resource.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                                    byte[] byteArray = stream.toByteArray();

                                    try {
                                        // The flag is looked up by author when the bitmap arrives,
                                        // not taken from the visible marker.
                                        Favourites ex = db.getFavourites(detail.getAuthor());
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
                                        // The author is passed both as the entry's ID and as its
                                        // description, so later lookups by author find this entry.
                                        db.addFavourites(new Favourites(detail.getAuthor(), detail.getSize(), detail.getAuthor(), isFavorite, byteArray, detail.getImage(), detail.getThumbnail()));
                                        Snackbar snackbar = Snackbar.make(favorite_container, R.string.post_content_favourite, Snackbar.LENGTH_SHORT);
                                        snackbar.show();
                                    } else {
                                        isFavorite = "false";
                                        favorite_no.setVisibility(View.VISIBLE);
                                        favorite_yes.setVisibility(View.INVISIBLE);

                                        Log.d("Delete: ", "Deleting ..");
                                        // The delete receives an entry built from the same fields,
                                        // carrying the flag false.
                                        db.deleteFavourites(new Favourites(detail.getAuthor(), detail.getSize(), detail.getAuthor(), isFavorite, byteArray, detail.getImage(), detail.getThumbnail()));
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
