package com.lorderel.makervid.multiple;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralerex.ly.videostatus.lyrical.statusmaker.R;

import java.util.List;

/**
 * The images of one folder as square cells; a selected image carries the selection mark, and a
 * tap reports the cell's position to the listener.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {
    private Context context;
    /**
     * The activity is asked, on each bind, whether an image is selected.
     */
    private ImagePickerActivity activity;
    private List<Uri> images;
    private OnImageClickListener listener;

    public interface OnImageClickListener {
        void onImageClick(int position);
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View selectedMark;

        ImageViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image_grid_image);
            selectedMark = view.findViewById(R.id.image_grid_selected);
        }
    }

    public ImageGridAdapter(Context context, ImagePickerActivity activity, List<Uri> images) {
        this.context = context;
        this.activity = activity;
        this.images = images;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_grid_item, parent, false);
        // the picker's grid has 4 columns across the screen, so cells are a quarter of it high
        view.getLayoutParams().height = context.getResources().getDisplayMetrics().widthPixels / 4;
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {
        Uri uri = images.get(position);
        Glide.with(context).load(uri).into(holder.image);
        // The mark is set in both directions, because a recycled holder may still show the mark of
        // an earlier image.
        holder.selectedMark.setVisibility(activity.isSelected(uri) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (listener != null) {
                    // This is the position the cell was bound at. Items that move must be rebound
                    // for it to match the list.
                    listener.onImageClick(position);
                }
            }
        });
    }
}
