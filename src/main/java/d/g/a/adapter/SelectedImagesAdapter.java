/*
 * Shows numbered slots for the images chosen for a video. imageUris decides how many slots exist
 * and whether each one is filled. A filled slot shows the image decoded from MediaUtils.uriList,
 * and an empty one shows a placeholder box. Tapping any slot asks the hosting
 * VideoCreatingActivity to pick an image for that index, and once MediaUtils.downloadDone is set
 * the selection frame is hidden.
 */
package d.g.a.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralerex.ly.videostatus.lyrical.statusmaker.R;
import com.lorderel.makervid.Activity.VideoCreatingActivity;

import video.app.MediaUtils;

import java.io.IOException;
import java.util.ArrayList;

public class SelectedImagesAdapter extends RecyclerView.Adapter<SelectedImagesAdapter.ImageViewHolder> {
    private Context context;
    /**
     * Starts empty rather than null. The setters may replace it with null, which getItemCount
     * treats as zero slots.
     */
    private ArrayList<Uri> imageUris = new ArrayList<>();

    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView selectedIcon;
        FrameLayout selectFrame;
        TextView numberText;
        ImageView thumbnail;

        ImageViewHolder(View view) {
            super(view);
            this.selectedIcon = (ImageView) view.findViewById(R.id.iv_selected);
            this.selectFrame = (FrameLayout) view.findViewById(R.id.fl_image_select);
            this.numberText = (TextView) view.findViewById(R.id.txtNumber);
            this.thumbnail = (ImageView) view.findViewById(R.id.thmub);
        }
    }

    public SelectedImagesAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        ArrayList<Uri> uris = this.imageUris;
        if (uris != null) {
            return uris.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder imageViewHolder, final int position) {
        // Slot numbers are one-based, so position 0 shows 1.
        String number = String.valueOf(position + 1);
        imageViewHolder.numberText.setText(number);
        if (this.imageUris.get(position) != null) {
            Bitmap bitmap = null;
            // Reads from MediaUtils.uriList, not imageUris, so both lists must hold the same
            // images at the same indexes. An image that can't be opened leaves the slot empty.
            try (ParcelFileDescriptor descriptor = this.context.getContentResolver().openFileDescriptor(MediaUtils.uriList.get(position), "r")) {
                // Decodes at full resolution with default options.
                bitmap = BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, new BitmapFactory.Options());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A null bitmap, from a failed open or decode, clears the icon but still makes it
            // visible.
            imageViewHolder.selectedIcon.setImageBitmap(bitmap);
            imageViewHolder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            imageViewHolder.selectedIcon.setVisibility(View.GONE);
            imageViewHolder.thumbnail.setImageDrawable(this.context.getResources().getDrawable(R.drawable.box));
        }
        // Nothing here makes the frame visible again, so once hidden it stays hidden for the rest
        // of the holder's life.
        if (MediaUtils.downloadDone) {
            imageViewHolder.selectFrame.setVisibility(View.GONE);
        }
        // position is captured when the row is bound, so the tap reports the index the row had at
        // bind time.
        imageViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((VideoCreatingActivity) SelectedImagesAdapter.this.context).pickImage(position);
            }
        });
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_selection_adapter_layout, viewGroup, false));
    }

    /**
     * Both setters replace the whole list and rebind every row. The list is kept by reference, so
     * later changes the caller makes to it appear on the next bind.
     */
    public void replaceImageUris(ArrayList<Uri> uris) {
        this.imageUris = uris;
        notifyDataSetChanged();
    }

    public void setImageUris(ArrayList<Uri> uris) {
        this.imageUris = uris;
        notifyDataSetChanged();
    }
}
