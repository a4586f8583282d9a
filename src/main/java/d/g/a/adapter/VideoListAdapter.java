/*
 * Shows a list of videos in which null entries become advertisement rows. getItemViewType maps
 * null to type 1 and a video to type 0, onCreateViewHolder inflates the matching layout and starts
 * ad loading, and onBindViewHolder fills only video rows. Each video row loads its thumbnail from
 * the server by the video's path, shows the title, and picks a favourite icon by looking the title
 * up in the local database. Taps on the thumbnail or the use-now area set the static fromFavourite
 * flag and hand the video to the hosting SearchActivity.
 */
package d.g.a.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.MobileAds;
import com.bralerex.ly.videostatus.lyrical.statusmaker.R;
import com.lorderel.makervid.Activity.MainCatActivity;
import com.lorderel.makervid.Activity.SearchActivity;

import app.video.maker.DbHelper;

import video.app.AdManager;
import video.app.MediaUtils;
import video.app.ServerConfig;
import video.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {
    Context context;
    DbHelper dbHelper;
    private List<VideoInfo> videos = new ArrayList();
    int likeCount = 0;
    /**
     * Static, so the value set by the most recent tap is shared by every instance and stays until
     * another tap changes it.
     */
    public static boolean fromFavourite = false;
    AdManager adsHelper;
    Activity activity;

    public VideoListAdapter(Context context, List<VideoInfo> videos, Activity activity) {
        this.context = context;
        this.videos = videos;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return this.videos.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes the caller makes show up
     * here; notifyDataSetChanged then rebinds every row.
     */
    public void setVideos(List<VideoInfo> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    // a null entry marks an ad row
    @Override
    public int getItemViewType(int position) {
        if (videos.get(position) == null) {
            return 1;
        } else
            return 0;
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, final int position) {
        // Ad rows (type 1) are left exactly as inflated; only video rows are filled.
        if (holder.getItemViewType() == 0) {
            // A new helper is made on every bind and closed after its lookup; the field is
            // overwritten, so click listeners of older rows use whichever helper was bound last.
            dbHelper = new DbHelper(context);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int i2 = displayMetrics.widthPixels / 2;

            float dpToPx = MediaUtils.dpToPx((Activity) context, 16.0f);

            final VideoInfo video = videos.get(position);
            // The URL is built from the path, not the thumbnail field: a path of 42 gives
            // serverUrl + "/res/42.jpg".
            com.bumptech.glide.Glide.with(context).load(ServerConfig.serverUrl + "/res/" + video.getPath() + ".jpg").into(holder.thumbnail);
            holder.titleText.setText(video.getTitle());

            // position is fixed at bind time but videos.get(position) runs at tap time, so a tap
            // opens whatever entry the current list holds at that index.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both clicks cast the context to SearchActivity, the only host of this adapter.
                    fromFavourite = true;
                    ((SearchActivity) context).openVideo(videos.get(position), "");
                }
            });

            dbHelper.openWritableDatabase();
            // The lookup is by title, so two videos with the same title share one favourite state;
            // a match shows the favourite drawable, otherwise favourite1.
            if (dbHelper.isTitleAvailable(String.valueOf(video.getTitle()))) {
                holder.likeIcon.setImageResource(R.drawable.favourite);
            } else {
                holder.likeIcon.setImageResource(R.drawable.favourite1);
            }
            dbHelper.close();

            // Same hand-off as the thumbnail tap but with fromFavourite cleared, so the flag
            // records which of the two areas was tapped last.
            holder.useNowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fromFavourite = false;
                    ((SearchActivity) context).openVideo(videos.get(position), "");
                }
            });


            // A tap only raises likeCount and opens and closes the database; the icon keeps its
            // drawable until the row is bound again.
            holder.likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likeCount++;
                    dbHelper.openWritableDatabase();
                    dbHelper.close();
                }
            });
        }
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate;
        // A fresh AdManager replaces the field and preloads an interstitial for every holder
        // created, ad or video, and MobileAds.initialize runs each time with a callback that does
        // nothing.
        adsHelper = new AdManager(context, activity);
        adsHelper.preloadInterstitial(context);
        MobileAds.initialize(context, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
            }
        });
        if (viewType == 1) {
            inflate = LayoutInflater.from(context).inflate(R.layout.addview, parent, false);
            adsHelper.loadNativeAd();
        } else {
            inflate = LayoutInflater.from(context).inflate(R.layout.adapter_home_video_list, parent, false);
        }
        return new VideoViewHolder(inflate, viewType);
    }


    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView titleText;
        ImageView likeIcon;
        RelativeLayout likesLayout;
        RelativeLayout downloadsLayout;
        RelativeLayout viewsLayout;
        RelativeLayout useNowLayout;
        TextView vidText;

        /**
         * vType is not read; the same lookups run for both layouts, so a field whose id the
         * inflated layout lacks holds null.
         */
        VideoViewHolder(View itemView, int vType) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_theme_image);
            titleText = (TextView) itemView.findViewById(R.id.tv_theme_name);
            likesLayout = (RelativeLayout) itemView.findViewById(R.id.likess);
            likeIcon = (ImageView) itemView.findViewById(R.id.likes);
            viewsLayout = (RelativeLayout) itemView.findViewById(R.id.views);
            downloadsLayout = (RelativeLayout) itemView.findViewById(R.id.downloads);
            useNowLayout = (RelativeLayout) itemView.findViewById(R.id.usenow);
            vidText = (TextView) itemView.findViewById(R.id.vid);
        }


    }
}
