package com.lorderel.makervid.multiple;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralerex.ly.videostatus.lyrical.statusmaker.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The picker's folder list, in the map's order; each row shows the folder's first image, its
 * name and how many images it holds.
 */
public class FolderListAdapter extends BaseAdapter {
    private Context context;
    private LinkedHashMap<String, List<Uri>> folders;
    private List<String> names;

    public FolderListAdapter(Context context, LinkedHashMap<String, List<Uri>> folders) {
        this.context = context;
        this.folders = folders;
        // The keys are copied once in the map's insertion order. Position i is the i-th key, and
        // folders added to the map later are not listed.
        this.names = new ArrayList<>(folders.keySet());
    }

    @Override
    public int getCount() {
        return names.size();
    }

    /**
     * Returns the images of the folder at that position.
     */
    @Override
    public Object getItem(int position) {
        return folders.get(names.get(position));
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable if the map changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused. The image and both texts are reset below, so nothing from the
        // old folder shows.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.folder_list_item, parent, false);
        }
        List<Uri> images = folders.get(names.get(position));
        // Each folder must hold at least one image; an empty list throws here.
        Glide.with(context).load(images.get(0)).into((ImageView) view.findViewById(R.id.folder_list_image));
        ((TextView) view.findViewById(R.id.folder_list_name)).setText(names.get(position));
        ((TextView) view.findViewById(R.id.folder_list_count)).setText(String.valueOf(images.size()));
        return view;
    }
}
