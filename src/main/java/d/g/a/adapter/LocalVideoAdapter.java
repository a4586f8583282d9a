/*
 * Shows a grid of local video files as thumbnails. Each bound item is half the screen width minus
 * 16dp wide and gets a portrait or landscape height from the video's width. The file is loaded
 * with Glide, and a tap asks the hosting MainCatActivity to open that path. The context must
 * therefore be that activity.
 */
package d.g.a.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralerex.ly.videostatus.lyrical.statusmaker.R;
import com.lorderel.makervid.Activity.MainCatActivity;

import video.app.MediaUtils;

import java.util.List;

public class LocalVideoAdapter extends RecyclerView.Adapter<LocalVideoAdapter.CreationViewHolder> {
    Context context;
    public List<String> paths;

    class CreationViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        CreationViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.iv_theme_image);
        }
    }

    public LocalVideoAdapter() {
    }

    public LocalVideoAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    /**
     * Width 540 gives a 16:9 portrait height, and any other width gives a 9:16 landscape height.
     * For itemWidth 504 these are 896 and 283, because the division is integer.
     */
    private int computeItemHeight(int videoWidth, int itemWidth) {
        if (videoWidth == 540) {
            return (itemWidth * 16) / 9;
        }
        return (itemWidth * 9) / 16;
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    @Override
    public void onBindViewHolder(CreationViewHolder creationViewHolder, final int position) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // If dpToPx returns 48, a 1080 px wide screen gives 540 - 48 = 492.
        int itemWidth = (displayMetrics.widthPixels / 2) - MediaUtils.dpToPx((Activity) this.context, 16.0f);
        ViewGroup.LayoutParams layoutParams = creationViewHolder.thumbnail.getLayoutParams();
        // The height is portrait only when getVideoWidth returns exactly 540; any other result
        // gives the landscape height.
        layoutParams.height = computeItemHeight(MediaUtils.getVideoWidth(this.paths.get(position)), itemWidth);
        creationViewHolder.thumbnail.setLayoutParams(layoutParams);
        Glide.with(this.context).load(this.paths.get(position)).into(creationViewHolder.thumbnail);
        // position is captured when the row is bound, so a tap opens the path that sat at that
        // index at bind time.
        creationViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainCatActivity) LocalVideoAdapter.this.context).openVideo(null, LocalVideoAdapter.this.paths.get(position));
            }
        });
    }

    @Override
    public CreationViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new CreationViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mycreation_video_list, viewGroup, false));
    }
}
