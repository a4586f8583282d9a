/*
 * Shows the online video catalogue as a grid and handles each item's actions. A null entry in
 * items becomes an ad slot (view type 1) that inflates an ad layout and loads a native ad. Each
 * real entry shows a thumbnail fetched from ServerConfig.serverUrl, a title, the text from
 * getThumbnail, and a favourite toggle stored through DbHelper. Taps open the video in the hosting
 * MainCatActivity. The download button runs VideoDownloadTask, which saves the video file under
 * external storage while a blocking progress dialog is shown.
 */
package d.g.a.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralerex.ly.videostatus.lyrical.statusmaker.R;
import com.lorderel.makervid.Activity.MainCatActivity;

import app.video.maker.DbHelper;
import video.model.VideoInfo;
import video.app.AdManager;
import video.app.MediaUtils;
import video.app.ServerConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ThemeViewHolder> {
    public static List<VideoInfo> cachedVideos = new ArrayList<>();
    /**
     * A thumbnail tap sets this to true and the use-now button sets it to false, each just before
     * openVideo, so its value after a tap records which of the two controls was used.
     */
    public static boolean itemClicked = false;
    Activity activity;
    int clickCount = 0;
    Context context;
    AdManager adManager;
    public List<VideoInfo> items = new ArrayList<>();
    /**
     * Holds the dialog of the most recently started download.
     */
    ProgressDialog progressDialog;
    /**
     * Replaced with a new DbHelper every time a video row is bound, so the favourite listeners of
     * all rows use whichever helper was bound last.
     */
    DbHelper videoDatabase;

    class ThemeViewHolder extends RecyclerView.ViewHolder {
        ImageView likesIcon;
        RelativeLayout likesLayout;
        RelativeLayout downloadLayout;
        RelativeLayout useNowLayout;
        RelativeLayout viewsLayout;
        TextView viewsText;
        ImageView thumbnail;
        TextView title;

        ThemeViewHolder(View view, int viewType) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.iv_theme_image);
            this.title = (TextView) view.findViewById(R.id.tv_theme_name);
            this.likesLayout = (RelativeLayout) view.findViewById(R.id.likess);
            this.likesIcon = (ImageView) view.findViewById(R.id.likes);
            this.viewsLayout = (RelativeLayout) view.findViewById(R.id.views);
            this.downloadLayout = (RelativeLayout) view.findViewById(R.id.downloads);
            this.useNowLayout = (RelativeLayout) view.findViewById(R.id.usenow);
            this.viewsText = (TextView) view.findViewById(R.id.vid);
        }
    }

    class VideoDownloadTask extends AsyncTask<String, String, String> {
        String fileName;
        String url;

        VideoDownloadTask(String url, String label, String fileName) {
            this.url = url;
            this.fileName = fileName;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                URL downloadUrl = new URL(this.url);
                // This connection is opened only to read the content length. The bytes come from a
                // second stream opened by openStream.
                URLConnection connection = downloadUrl.openConnection();
                connection.connect();
                int contentLength = connection.getContentLength();
                InputStream input = new BufferedInputStream(downloadUrl.openStream(), 8192);
                StringBuilder dirBuilder = new StringBuilder();
                dirBuilder.append(Environment.getExternalStorageDirectory());
                dirBuilder.append(File.separator);
                dirBuilder.append("Video Status Maker");
                String dirPath = dirBuilder.toString();
                File dir = new File(dirPath);
                // The result of mkdir is not checked. If the folder is still missing, the
                // FileOutputStream below throws and the task returns null.
                dir.mkdir();
                StringBuilder scanPathBuilder = new StringBuilder();
                scanPathBuilder.append(dir);
                scanPathBuilder.append(File.separator);
                scanPathBuilder.append(this.fileName);
                scanPathBuilder.append(AdManager.getVideoExtension());
                File outputFile = new File(scanPathBuilder.toString());
                // Rejects a file name, such as one containing ../, that would resolve outside the
                // download folder. The download is then abandoned with a null result.
                if (!outputFile.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    input.close();
                    return null;
                }
                StringBuilder nameBuilder = new StringBuilder();
                nameBuilder.append(this.fileName);
                nameBuilder.append(AdManager.getVideoExtension());
                FileOutputStream output = new FileOutputStream(new File(dir, nameBuilder.toString()));
                byte[] buffer = new byte[1024];
                long total = 0;
                while (true) {
                    int read = input.read(buffer);
                    if (read != -1) {
                        total += (long) read;
                        StringBuilder progressBuilder = new StringBuilder();
                        progressBuilder.append("");
                        // Percent done: 512 KB of 2048 KB gives 25. A reported length of 0 makes
                        // this division throw ArithmeticException, which ends the task with null.
                        progressBuilder.append((int) ((total * 100) / ((long) contentLength)));
                        publishProgress(new String[]{progressBuilder.toString()});
                        output.write(buffer, 0, read);
                    } else {
                        output.flush();
                        output.close();
                        input.close();
                        // Asks the media scanner to index the new file so media apps can list it.
                        // The empty callback ignores the result.
                        MediaScannerConnection.scanFile(VideoAdapter.this.context, new String[]{outputFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
                        return outputFile.getAbsolutePath();
                    }
                }
            } catch (Exception e) {
                // A finished download returns its file's path; every other path returns null.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread after the task. A null result means either a rejected name or
            // an exception somewhere in the download.
            VideoAdapter.this.progressDialog.dismiss();
            Toast.makeText(VideoAdapter.this.context, result != null ? "Video Downloaded Successfully.!" : "Video Download Failed", Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Uses activity rather than context because a dialog needs an activity window.
            // setCancelable(false) keeps the dialog up until onPostExecute dismisses it.
            VideoAdapter.this.progressDialog = new ProgressDialog(VideoAdapter.this.activity);
            VideoAdapter.this.progressDialog.setMessage("Please Wait");
            VideoAdapter.this.progressDialog.setCancelable(false);
            VideoAdapter.this.progressDialog.show();
        }
    }

    public VideoAdapter(Context context, Activity activity, ArrayList<VideoInfo> items) {
        this.context = context;
        this.activity = activity;
        this.items = items;
    }

    /**
     * Uses the same rule as LocalVideoAdapter: 540 gives a 16:9 portrait height, and any other
     * width gives a 9:16 landscape height.
     */
    private int computeItemHeight(int videoWidth, int itemWidth) {
        if (videoWidth == 540) {
            return (itemWidth * 16) / 9;
        }
        return (itemWidth * 9) / 16;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks an ad slot and gets view type 1, and any VideoInfo gets 0.
        return this.items.get(position) == null ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder themeViewHolder, final int position) {
        int viewType = themeViewHolder.getItemViewType();
        // Ad rows (type 1) get no binding here; their content comes from the loadNativeAd call in
        // onCreateViewHolder.
        if (viewType == 0) {
            this.videoDatabase = new DbHelper(this.context);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) this.context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Item width is half the screen minus 16dp.
            int itemWidth = (displayMetrics.widthPixels / 2) - MediaUtils.dpToPx((Activity) this.context, 16.0f);
            ViewGroup.LayoutParams layoutParams = themeViewHolder.thumbnail.getLayoutParams();
            final VideoInfo video = this.items.get(position);
            // Always passes 540, so every video row takes the portrait height; for example,
            // itemWidth 492 gives 874.
            layoutParams.height = computeItemHeight(540, itemWidth);
            themeViewHolder.thumbnail.setLayoutParams(layoutParams);
            // The thumbnail URL is serverUrl + /res/ + path + .jpg. The download and the favourite
            // record build the video and archive URLs the same way, with other extensions.
            Glide.with(this.activity).load(ServerConfig.serverUrl + "/res/" + video.getPath() + ".jpg").placeholder(R.drawable.placeholder).centerCrop().into(themeViewHolder.thumbnail);
            themeViewHolder.title.setText(video.getTitle());
            // The tap listeners capture position and this row's VideoInfo when the row is bound.
            themeViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoAdapter.itemClicked = true;
                    ((MainCatActivity) context).openVideo(items.get(position), "");
                }
            });
            // The database is opened before the lookup and closed after it. favourite means the
            // title is not saved yet; favourite1 means it is.
            this.videoDatabase.openWritableDatabase();
            if (this.videoDatabase.isTitleAvailable(String.valueOf(video.getTitle()))) {
                themeViewHolder.likesIcon.setImageResource(R.drawable.favourite);
            } else {
                themeViewHolder.likesIcon.setImageResource(R.drawable.favourite1);
            }
            this.videoDatabase.close();
            // Shows the text from getThumbnail in the views field. The same value is stored as the
            // views column when the video is saved.
            themeViewHolder.viewsText.setText(video.getThumbnail());
            themeViewHolder.useNowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoAdapter.itemClicked = false;
                    ((MainCatActivity) context).openVideo(items.get(position), "");
                }
            });
            themeViewHolder.downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The title is passed as the file name, so the saved file is named with the
                    // title plus the video extension. A title that would escape the folder is
                    // refused inside the task.
                    new VideoDownloadTask(ServerConfig.serverUrl + "/res/" + video.getPath() + AdManager.getVideoExtension(), "", video.getTitle()).execute(new String[0]);
                }
            });
            themeViewHolder.likesIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VideoAdapter.this.clickCount++;
                    // Opens the shared helper, toggles the saved state by title, and closes the
                    // helper again. A title not yet saved is inserted with its path as the id;
                    // otherwise rows whose id equals the path are deleted.
                    VideoAdapter.this.videoDatabase.openWritableDatabase();
                    if (VideoAdapter.this.videoDatabase.isTitleAvailable(video.getTitle())) {
                        themeViewHolder.likesIcon.setImageResource(R.drawable.favourite1);
                        // Arguments in column order: id is the path, then the title, the thumbnail
                        // URL, the video URL, the archive URL, and views as the text from
                        // getThumbnail.
                        VideoAdapter.this.videoDatabase.insertVideo(String.valueOf(video.getPath()), video.getTitle(), ServerConfig.serverUrl + "/res/" + video.getPath() + ".jpg", ServerConfig.serverUrl + "/res/" + video.getPath() + AdManager.getVideoExtension(), ServerConfig.serverUrl + "/res/" + video.getPath() + AdManager.getArchiveExtension(), video.getThumbnail());
                    } else {
                        VideoAdapter.this.videoDatabase.deleteVideo(String.valueOf(video.getPath()));
                        themeViewHolder.likesIcon.setImageResource(R.drawable.favourite);
                    }
                    VideoAdapter.this.videoDatabase.close();
                }
            });
        }
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // A new AdManager is created and an interstitial is preloaded on every view-holder
        // creation, not once per adapter.
        this.adManager = new AdManager(this.context, this.activity);
        this.adManager.preloadInterstitial(this.context);
        View view;
        if (viewType == 1) {
            // Type 1 rows use the ad layout and start a native ad load.
            view = LayoutInflater.from(this.context).inflate(R.layout.addview, viewGroup, false);
            this.adManager.loadNativeAd();
        } else {
            view = LayoutInflater.from(this.context).inflate(R.layout.adapter_home_video_list, viewGroup, false);
        }
        return new ThemeViewHolder(view, viewType);
    }

    public void setItems(ArrayList<VideoInfo> items) {
        // Replaces the list by reference and rebinds every row.
        this.items = items;
        notifyDataSetChanged();
    }
}
