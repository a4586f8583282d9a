/*
 * Shows every video row stored in the local database as a two-column grid. onCreateView opens the
 * database, walks the cursor from queryAllVideos into VideoInfo objects, closes cursor and
 * database, and only then attaches a VideoAdapter over the filled list.
 */
package d.g.a.fragment;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerex.ly.videostatus.lyrical.statusmaker.R;

import app.video.maker.DbHelper;
import d.g.a.adapter.VideoAdapter;

import video.model.VideoInfo;

import java.util.ArrayList;

public class SavedVideosFragment extends Fragment {
    ArrayList<VideoInfo> videos;
    RecyclerView videoList;
    VideoInfo currentVideo;
    VideoAdapter adapter;
    GridLayoutManager layoutManager;
    DbHelper dbHelper;

    @Override
    @SuppressLint("WrongConstant")
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.activity_mycreation, viewGroup, false);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videos = new ArrayList();
        videoList = (RecyclerView) inflate.findViewById(R.id.rv_video_list);
        dbHelper = new DbHelper(getActivity());
        // The database is opened here and closed once the rows are read.
        dbHelper.openWritableDatabase();
        // The raw 1 is the vertical orientation, hence the WrongConstant suppression.
        layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 2, 1, false);
        videoList.setLayoutManager(layoutManager);

        // When queryAllVideos returns null no adapter is attached and the grid stays empty.
        Cursor cursor = dbHelper.queryAllVideos();
        if (cursor != null) {
            // moveToFirst is false for an empty result, so zero rows still get an adapter, over an
            // empty list.
            if (cursor.moveToFirst()) {
                do {
                    currentVideo = new VideoInfo();
                    // Column mapping: id becomes the path and title the title; thumbnail and video
                    // go to ignoreText and ignoreTag, and the views column is what setThumbnail
                    // receives.
                    currentVideo.setPath(cursor.getString(cursor.getColumnIndex("id")));
                    currentVideo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    currentVideo.ignoreText(cursor.getString(cursor.getColumnIndex("thumbnail")));
                    currentVideo.ignoreTag(cursor.getString(cursor.getColumnIndex("video")));
                    currentVideo.setThumbnail(cursor.getString(cursor.getColumnIndex("views")));
                    videos.add(currentVideo);
                } while (cursor.moveToNext());
            }
            cursor.close();
            dbHelper.close();
            adapter = new VideoAdapter(getActivity(), getActivity(), videos);
            videoList.setAdapter(adapter);
        }
        return inflate;
    }

}
