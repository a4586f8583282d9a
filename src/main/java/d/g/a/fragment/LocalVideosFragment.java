/*
 * Lists the video files from the app's saved-videos folder in a two-column staggered grid, or
 * shows an empty view when there are none. onCreateView sets the window flags, finds the two views
 * and calls loadLocalVideos, which keeps files that pass the MediaUtils video check and are larger
 * than 1024 bytes.
 */
package d.g.a.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bralerex.ly.videostatus.lyrical.statusmaker.R;
import com.lorderel.makervid.Custom.PaddingItemDecoration;

import d.g.a.adapter.LocalVideoAdapter;

import video.app.MediaUtils;

import java.io.File;
import java.util.ArrayList;

public class LocalVideosFragment extends Fragment {
    RecyclerView videoList;
    RelativeLayout emptyView;
    LocalVideoAdapter videoAdapter;
    ArrayList<String> videoPaths = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_mycreation, container, false);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        emptyView = (RelativeLayout) view.findViewById(R.id.rv_no_video_view);
        videoList = (RecyclerView) view.findViewById(R.id.rv_video_list);
        loadLocalVideos();

        return view;
    }

    void loadLocalVideos() {
        // If the saved folder path is null nothing changes, so neither the grid nor the empty view
        // is toggled.
        if (MediaUtils.getSavedDir(getActivity()) != null) {
            // Clearing first means a repeat call lists the folder afresh instead of adding
            // duplicates.
            if (videoPaths != null)
                videoPaths.clear();

            try {
                File videoDir = new File(MediaUtils.getSavedDir(getActivity()));
                // listFiles returns null for a missing or unreadable folder; the resulting
                // exception is caught and the empty view is shown.
                for (File file : videoDir.listFiles()) {
                    // Size example: a 1024-byte file is skipped, a 1025-byte file is listed.
                    if (file.exists() && MediaUtils.isVideoFile(file.getPath()) && file.length() > 1024)
                        videoPaths.add(file.getPath());
                }

                // Visibility is switched only on the empty path; with files present, both views
                // keep the visibility the layout gives them.
                if (videoPaths.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    videoList.setVisibility(View.GONE);
                } else {
                    videoList.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                    videoAdapter = new LocalVideoAdapter(getActivity(), videoPaths);
                    videoList.addItemDecoration(new PaddingItemDecoration(getActivity(), 8));
                    videoList.setAdapter(videoAdapter);
                }
            } catch (Exception ex) {
                emptyView.setVisibility(View.VISIBLE);
                videoList.setVisibility(View.GONE);
            }
        }
    }
}
