/*
 * Lets the user fill a downloaded video template with their own images, preview the template video
 * and render the result with ffmpeg. onCreate wires the views and ads, copies a GIF asset to local
 * storage, reads candidate image paths from a temp folder and starts ImageLoadTask. That task
 * parses the template's system_log JSON off the main thread and records how many image slots it
 * has; its onPostExecute sizes the preview and starts ExoPlayer. Picked images come back through
 * onActivityResult into static MediaUtils lists that the adapter and picker also use. Export
 * either renders directly with the GIF overlay or, after a rewarded ad completes, without it; in
 * both cases runEncoding builds the ffmpeg argument list from the JSON and runFfmpeg opens the
 * saved video on success.
 */
package com.lorderel.makervid.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.bralerex.ly.videostatus.lyrical.statusmaker.R;
import com.lorderel.makervid.Crop.CropActivity;
import com.lorderel.makervid.multiple.ImagePickerActivity;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.PlaybackParameters;

import ffmpeg.CommandExecutor;
import ffmpeg.CommandListener;

import d.g.a.adapter.SelectedImagesAdapter;
import video.app.AdManager;
import video.app.FileUtils;
import video.app.MediaUtils;
import video.app.ServerConfig;
import video.app.VideoActivity;
import video.model.TitleHolder;
import video.model.VideoInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on VideoActivity for the static currentVideo it previews and for startSaved, which opens
 * a finished render.
 */
public class VideoCreatingActivity extends VideoActivity  {
    /**
     * Extra key under which the audio picker returns a parceled TitleHolder; read in
     * onActivityResult when the request code is audioRequestCode.
     */
    public static String audioPathExtra = "audio_path";
    public static int audioRequestCode = 11;
    /**
     * Extra key for the audio start offset, later passed to ffmpeg as the -ss value ahead of the
     * audio input.
     */
    public static String startTimeExtra = "start_time";
    /**
     * Slot the user is replacing; pickImage sets it and addPickedImage writes the new path into
     * MediaUtils.selectedPaths at this index.
     */
    public static int selectedImageIndex;
    VideoInfo currentImage;
    DefaultHttpDataSourceFactory dataSourceFactory;
    TextView imageCountText;
    Dialog goBackDialog;
    SelectedImagesAdapter imageAdapter;
    RecyclerView imageRecycler;
    ImageView musicIcon;
    CardView playerCard;
    PlayerView playerView;
    Dialog creatingDialog;
    TextView progressText;
    TitleHolder audioItem;
    SimpleExoPlayer player;
    TrackSelector trackSelector;
    RelativeLayout previewLayout;
    ImageView nextButton;
    ImageView backButton;
    AdManager adManager;
    private RewardedVideoAd rewardedAd;
    ImageView gifView;
    ImageView cancelImage;
    /**
     * Set only after a render succeeds, so a later press of Next reopens outputPath instead of
     * rendering again.
     */
    public boolean exportFinished=false;
    Handler handler2 = new Handler();
    /**
     * Reset to true at the start of each render and cleared by the cancel icon in the creating
     * dialog; onProgress and onSuccess check it.
     */
    private boolean canContinue = true;
    /**
     * Cleared when a native ad fails to load, after which a later loaded ad is not added to the
     * dialog frame.
     */
    boolean nativeAdVisible = true;
    Handler secondaryHandler = new Handler();
    /**
     * Cache path chosen fresh in each runEncoding call and handed to startSaved by openVideo.
     */
    String outputPath = "";
    /**
     * Window and position the preview seeks to; position is reset to 0 when playback reaches its
     * end.
     */
    int windowIndex = 0;
    /**
     * Local folder name derived from the template archive URL in ImageLoadTask; runEncoding
     * resolves initial_inputs file names inside it.
     */
    String imageFolder = "";
    /**
     * Tracks whether the preview is playing so togglePreview knows which way to switch.
     */
    boolean isPlaying = true;
    long position = 0L;
    Handler tertiaryHandler = new Handler();
    String startTime = "";
    String previewUrl = "";
    private ArrayList<Uri> selectedUris;
    private ArrayList<String> selectedTitles;
    private boolean useLyricalGif;
    /**
     * Parsed template JSON; stays null when no system_log file is found or it fails to parse, and
     * onPostExecute then closes the screen.
     */
    JSONObject systemLog;
    File resultDir;
    MediaSource mediaSource;
    VideoInfo sourceMedia;
    ExtractorsFactory extractorsFactory;
    private Button fullPlayerButton;

    /**
     * selectedTitles holds the same list object as MediaUtils.selectedPaths, so the empty titles
     * added in onPostExecute grow that shared list.
     */
    public VideoCreatingActivity() {
        selectedUris = new ArrayList();
        selectedTitles = MediaUtils.selectedPaths;
        useLyricalGif = true;
    }


    /**
     * Runs ffmpeg asynchronously through CommandExecutor and reacts to its callbacks on the
     * creating dialog. canContinue is reset first so a cancel from a previous render does not
     * suppress this one.
     */
    private void runFfmpeg(String[] args) {
        canContinue = true;
        new CommandExecutor(this).execute(args, 0L, new CommandListener() {
            @Override
            public void onProgress(float f) {
                // Progress values are not shown; a progress callback only closes the dialog once
                // the user has pressed cancel.
                if (!canContinue) {
                    creatingDialog.dismiss();
                }
            }

            @Override
            public void onFailure() {
                // A failed render closes the dialog and shows a toast, leaving exportFinished
                // false so the next Next press renders again.
                creatingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Convert fail", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess() {
                // A render the user cancelled opens nothing.
                if (!canContinue) {
                    return;
                }
                // Set before opening so that returning to this screen and pressing Next reuses the
                // finished file.
                exportFinished = true;
                creatingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Convert SuccessFully", Toast.LENGTH_LONG).show();
                openVideo();
            }
        });
    }



    /**
     * Consumes MediaUtils.pendingPath after the picker or crop screen returns. The file is
     * registered with the media scanner, its path replaces the entry at selectedImageIndex, and
     * the adapter reloads from uriList. The add prompt is hidden once uriList holds at least
     * selectedIndex entries, e.g. 5 of 5 slots. A null pendingPath changes nothing.
     */
    private void addPickedImage() {
        Uri uri = MediaUtils.pendingPath == null ? null : Uri.parse(MediaUtils.pendingPath);
        if (uri != null) {
            String str = uri.getPath();


            MediaUtils.scanMediaFile(this, new File(str));
           // selectedImageIndex must be below the size of selectedPaths, otherwise set throws
           // IndexOutOfBoundsException.
           MediaUtils.selectedPaths.set(selectedImageIndex, str);
            if (MediaUtils.uriList.size() >= MediaUtils.selectedIndex) {
                imageCountText.setVisibility(View.GONE);
            }
            imageAdapter.replaceImageUris(MediaUtils.uriList);
        }
    }




    /**
     * Called at startup and again whenever a rewarded ad is closed, so another ad can be ready for
     * the next export.
     */
    private void loadRewardedAd() {
        rewardedAd.loadAd(getResources().getString(R.string.admob_reward), new AdRequest.Builder().build());
    }

    /**
     * Crop results come back with request code 100 and are handled by addPickedImage.
     */
    void cropImage(Uri imageUri) {
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("mUrl", imageUri);
        startActivityForResult(intent, 100);
    }

    /**
     * Sets downloadDone so the result goes through the single-slot branch of onActivityResult
     * rather than the bulk add branch used by request 101.
     */
    public void pickImage(int index) {
        MediaUtils.downloadDone = true;
        selectedImageIndex = index;
        Intent chooseImageIntent = new Intent(new Intent(this, ImagePickerActivity.class));
        startActivityForResult(chooseImageIntent, 200);
    }

    /**
     * Builds one ffmpeg argument array in a fixed order: -y, each image slot's prefix, path and
     * postfix, then the template's initial inputs, then the optional audio and GIF inputs, then
     * the filter arrays a, b1 or b, c and d with tokens expanded, and last the preset and output
     * path. Any missing JSON key or short path list throws into the catch, which only logs and
     * shows a toast.
     */
    void runEncoding() {
        ArrayList<String> fullCommand = new ArrayList<String>();
        ArrayList<String> args = new ArrayList<String>();
        args.add("-version");
        this.outputPath = MediaUtils.createCachePath(this);
        try {
            JSONArray imagesData = this.systemLog.getJSONArray("images");
            // -y lets ffmpeg overwrite whatever already exists at the output path.
            fullCommand.add("-y");
            JSONArray inputData, prefixData, postfixData;
            JSONObject imageObject, input_data;
            int i, j;
            // For 3 slots, i = 0 reads pathList[2], i = 1 reads pathList[1] and i = 2 reads
            // pathList[0]; pathList needs at least as many entries as there are slots.
            for (i = 0; i < imagesData.length(); i++) {
                imageObject = imagesData.getJSONObject(i);
                prefixData = imageObject.getJSONArray("prefix");
                if (prefixData.length() <= 0) {
                } else {
                    for (j = 0; j < prefixData.length(); j++) {
                        fullCommand.add(prefixData.getString(j));
                    }
                }
                // pathList holds the newest crops first, so the last slot's crop leads
                fullCommand.add(MediaUtils.pathList.get(imagesData.length() - 1 - i).toString());
                postfixData = imageObject.getJSONArray("postfix");
                if (postfixData.length() <= 0) {
                } else {
                    for (j = 0; j < postfixData.length(); j++) {
                        fullCommand.add(postfixData.getString(j));
                    }
                }
            }
            // Template-provided inputs are resolved to files root + imageFolder + separator +
            // name, so the template archive must already be unpacked there.
            inputData = this.systemLog.getJSONArray("initial_inputs");
            for (i = 0; i < inputData.length(); i++) {
                input_data = inputData.getJSONObject(i);
                prefixData = input_data.getJSONArray("prefix");
                if (prefixData.length() <= 0) {
                } else {
                    for (j = 0; j < prefixData.length(); j++) {
                        fullCommand.add(prefixData.getString(j));
                    }
                }
                fullCommand.add(MediaUtils.getFilesRootDir(this) + this.imageFolder + File.separator + input_data.getString("name"));
                postfixData = input_data.getJSONArray("postfix");
                if (postfixData.length() <= 0) {
                } else {
                    for (j = 0; j < postfixData.length(); j++) {
                        fullCommand.add(postfixData.getString(j));
                    }
                }
            }
            // The audio input is added only when a track was picked; placing -ss before -i seeks
            // within that input.
            if (this.audioItem != null) {
                fullCommand.add("-ss");
                fullCommand.add(this.startTime);
                fullCommand.add("-i");
                fullCommand.add(this.audioItem.getTitle());
            }
            // The GIF input is added only on the direct export path; onRewardedVideoCompleted
            // clears useLyricalGif, so that render has neither this input nor the b1 filter array.
            if (this.useLyricalGif) {
                fullCommand.add("-ignore_loop");
                fullCommand.add("0");
                fullCommand.add("-i");
                fullCommand.add(MediaUtils.getFilesRootDir(this) + "lyrical.gif");
            }
            JSONArray jsonArrPart1;
            int i_1;
            JSONArray jsonArrPart4;
            JSONArray jsonArr = systemLog.getJSONArray("a");

            if (jsonArr.length() > 0) {
                i_1 = 0;
                while (i_1 < jsonArr.length()) {
                    fullCommand.add(replaceFilterTokens(jsonArr.getString(i_1)));
                    i_1++;
                }
            }
            // b1 is the filter variant used when the GIF input is present and b is used when it is
            // not, so the filter array matches the inputs added above.
            if (useLyricalGif) {
                jsonArrPart1 = systemLog.getJSONArray("b1");
            } else {
                jsonArrPart1 = systemLog.getJSONArray("b");
            }
            if (jsonArrPart1.length() <= 0) {
            } else {
                for ( i = 0; i < jsonArrPart1.length(); i++) {
                    fullCommand.add(replaceFilterTokens(jsonArrPart1.getString(i)));
                }
            }
            jsonArrPart4 = systemLog.getJSONArray("c");
            if (jsonArrPart4.length() <= 0) {
            } else {
                for (i = 0; i < jsonArrPart4.length(); i++) {
                    fullCommand.add(replaceFilterTokens(jsonArrPart4.getString(i)));
                }
            }
            JSONArray jsonArrPart5 = this.systemLog.getJSONArray("d");
            if (jsonArrPart5.length() <= 0) {
            } else {
                i = 0;
                while (i < jsonArrPart5.length()) {
                    fullCommand.add(replaceFilterTokens(jsonArrPart5.getString(i)));
                    i++;
                }
            }
          // The x264 ultrafast preset favours encoding speed over output size.
          fullCommand.add("-preset");
            fullCommand.add("ultrafast");
            fullCommand.add(this.outputPath);
            String[] finalCommand = new String[fullCommand.size()];
            fullCommand.toArray(finalCommand);
            // The encoder runs asynchronously, so the dialog is shown and the preview paused right
            // after it starts; the listener closes the dialog later.
            runFfmpeg(finalCommand);
            Log.e("array",fullCommand.toString());
            showCreatingDialog();
            pausePreview();
        } catch (Throwable th) {

            Log.e("error",th.toString());
            Toast.makeText(getApplicationContext(), "Convert fail", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Copies the lyrical.gif asset into the files root so ffmpeg can open it by path. The whole
     * asset is read one byte at a time into memory and then written in one call, replacing any
     * earlier copy, and the file is made readable by all users.
     */
    public void copyGifAsset( Context context) throws IOException {
        File gifFile = new File(MediaUtils.getFilesRootDir(this),"lyrical.gif");
        FileOutputStream outputStream = new FileOutputStream(gifFile);
        AssetManager assetManager = context.getAssets();

        BufferedInputStream inputStream = new BufferedInputStream(assetManager.open("lyrical.gif"));

        ByteArrayOutputStream os = new ByteArrayOutputStream();

        int b;

        while ((b = inputStream.read()) != -1) {
            os.write(b);
        }

        outputStream.write(os.toByteArray());
        inputStream.close();

        outputStream.flush();
        outputStream.close();

        gifFile.setReadable(true,false);
    }

    /**
     * Appends image files from the app's temp folder on external storage to MediaUtils.pathList,
     * newest first. Nothing is cleared here, so the export paths clear pathList before calling it.
     * A missing folder adds nothing. The match checks for .jpg or .png anywhere in the absolute
     * path, not only at the end.
     */
    public void loadImagesFromStorage() {
        File file = new File(android.os.Environment.getExternalStorageDirectory() + "/" + getResources()
                .getString(R.string.app_name) + "/" + getString(R.string.temp_folder1));
        if (file.isDirectory()) {
            File[] listFile = file.listFiles();
            // Sorts by lastModified in descending order; for files modified at 200 and 100 the
            // first compares as -1 and stays ahead.
            Arrays.sort(listFile,  (Comparator) new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {

                    if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                        return -1;
                    } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }

            });
            for (File f : listFile) {
                if (f.getAbsolutePath().contains(".jpg") || f.getAbsolutePath().contains(".png")) {
                    MediaUtils.pathList.add(f.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Pauses, stops and releases the player before finishing so playback does not keep running
     * while the screen closes.
     */
    void releasePlayerAndFinish() {
        pausePreview();
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
        }
        finish();
    }

    /**
     * Built once in onCreate and shown for each render. Setting it non-cancelable means the back
     * key does not close it; only the cancel icon or a finished render does. It also hosts a
     * native ad and an animated GIF loaded from assets by Glide.
     */
    void setupCreatingDialog() {
        creatingDialog = new Dialog(this);
        creatingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        creatingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        creatingDialog.setContentView(R.layout.dialog_creating_video);
        cancelImage = (ImageView) creatingDialog.findViewById(R.id.bt_cancel);
        cancelImage.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) {
                // The flag is set before closing so the ffmpeg listener skips opening a render the
                // user cancelled.
                VideoCreatingActivity.this.canContinue = false;
                VideoCreatingActivity.this.creatingDialog.cancel();
            }
        });
        FrameLayout adContainerNative = (FrameLayout) creatingDialog.findViewById(R.id.frame);
        creatingDialog.setCancelable(false);
        progressText = (TextView) creatingDialog.findViewById(R.id.progressText);
        progressText.setText("0%");
        loadNativeAd(adContainerNative);
        gifView = (ImageView) creatingDialog.findViewById(R.id.imageVgif);
        RequestBuilder<GifDrawable> load = Glide.with(getApplicationContext()).asGif();
       load.load("file:///android_asset/gifmaker.gif");
        load.into(gifView);
    }

    /**
     * Confirms leaving the screen. Cancel resumes playback; Yes clears the shared selection state
     * so the next template starts with no images, then releases the player and finishes.
     */
    void setupGoBackDialog() {
        goBackDialog = new Dialog(this);
        goBackDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        goBackDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        goBackDialog.setContentView(R.layout.dialog_go_back);
        goBackDialog.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goBackDialog.dismiss();
                if (player != null) {
                    player.setPlayWhenReady(true);
                }
            }
        });
        goBackDialog.findViewById(R.id.bt_yes).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goBackDialog.dismiss();
                // MediaUtils lists are static and outlive this screen, so they are reset here on
                // the way out.
                MediaUtils.uriList.clear();
                MediaUtils.selectedIndex = 0;
                imageCountText.setVisibility(View.VISIBLE);
                imageRecycler.setVisibility(View.GONE);
                releasePlayerAndFinish();
            }
        });
    }


    @SuppressLint({"WrongConstant"})
    public void setupPlaceholder() {


    }


    // Expands the placeholder tokens used in the template's filter arguments.
    public String replaceFilterTokens( String str) {
        // Each replace runs over the whole string in turn; for example "{system}" becomes
        // "-filter_complex" and "{dashcode}" becomes "-map", while text with no tokens passes
        // through unchanged.
        return str.replace("{pythoncomplex}", "filter_complex").replace("{pythonmerge}", "alphamerge").replace("{pythono}", "overlay").replace("{pythonz}", "zoom").replace("{pythonf}", "fade").replace("{system}", "-filter_complex").replace("{systembeta}", "alphamerge").replace("{sarlog}", "setsar").replace("{alphaversion}", "zoompan").replace("{scancode}", "fade").replace("{syscon}", "concat").replace("{logdash}", "overlay").replace("{dashcode}", "-map");
    }

    /**
     * Both the back icon and the system back key open the same confirm dialog.
     */
    void onBackClicked() {
        resetAndShowGoBack();
    }

    @SuppressLint({"WrongConstant"})
    void exportVideo() {
        adManager.scheduleInterstitial();
        if (exportFinished) {
            openVideo();
        } else if (MediaUtils.uriList.size() >= MediaUtils.selectedIndex) {
            Dialog window = new Dialog(this);
            window.requestWindowFeature(Window.FEATURE_NO_TITLE);
            window.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            window.setContentView(R.layout.dialog_export);
            window.findViewById(R.id.bt_watch)
                    .setOnClickListener(new View.OnClickListener() {
                        // If no rewarded ad is loaded the dialog just closes with nothing
                        // rendered; for a shown ad the render starts in onRewardedVideoCompleted.
                        public void onClick(View v) {
                            window.dismiss();
                            if (rewardedAd != null && rewardedAd.isLoaded()) {
                               rewardedAd.show();
                            }
                        }
                    });
            window.findViewById(R.id.bt_export)
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            window.dismiss();
                            // pathList is rebuilt from disk just before encoding so it reflects
                            // the current files in the temp folder.
                            useLyricalGif = true;
                            MediaUtils.pathList.clear();
                            loadImagesFromStorage();
                            runEncoding();
                        }
                    });
            window.show();
        } else {
            pausePreview();
            Toast.makeText(getApplicationContext(), "Select " + MediaUtils.selectedIndex + " Images", Toast.LENGTH_LONG).show();
        }
    }

    void togglePreview() {
      if (this.isPlaying) {
            pausePreview();
        } else {
            resumePreview();
        }
    }

    void openVideo() {
        startSaved(this.sourceMedia, this.outputPath);
    }

    /**
     * isPlaying changes only when a player exists, so before initPlayer the flag stays as it was.
     */
    void pausePreview() {
        if (player != null) {
            isPlaying = false;
            player.setPlayWhenReady(false);
        }
    }

    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.e("ddddd","dddd");
        if (MediaUtils.downloadDone) {
            if (requestCode == 1) {
                Uri uri = Uri.parse(intent.getStringExtra("imgUrl"));
                if (uri != null) {
                    cropImage(uri);
                    return;
                }
                Toast.makeText(this, R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
              return;
            }
            else if (requestCode == 200) {
                addPickedImage();
            } else if (requestCode == audioRequestCode) {
                startTime = intent.getStringExtra(startTimeExtra);
                // Parcels.unwrap from the Parceler library turns the parcelable extra back into a
                // TitleHolder.
                audioItem = org.parceler.Parcels.unwrap(intent.getParcelableExtra(audioPathExtra));
                tintMusicIcon();
                return;
            }
            else if (requestCode == 100) {
                addPickedImage();
                return;
            }

                else {
                    return;
                }


        }
        else
        {

            Log.e("listt",MediaUtils.uriList.toString());
            if (requestCode == 101) {
                MediaUtils.downloadDone = true;

                imageRecycler.setVisibility(View.VISIBLE);
                Log.e("listt",MediaUtils.uriList.toString());

                imageAdapter.replaceImageUris(MediaUtils.uriList);
            }

        }
    }

    @Override
    public void onBackPressed() {
        resetAndShowGoBack();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_video_creating);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        MobileAds.initialize(this, getResources().getString(R.string.admob_reward));
        imageCountText = (TextView) findViewById(R.id.addd);
        imageCountText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // Starting a new bulk selection drops earlier picks; downloadDone is cleared so
                // the result is handled by the request 101 branch.
                if(MediaUtils.uriList.size()>0)
                {
                    Log.e("dddddddddddd","cut");
                    MediaUtils.uriList.clear();
                }
                MediaUtils.downloadDone =false;
                MediaUtils.selectedPosition = -1;
                Intent chooseImageIntent = new Intent(new Intent(VideoCreatingActivity.this, ImagePickerActivity.class));
                startActivityForResult(chooseImageIntent, 101);
            }
        });
        rewardedAd = MobileAds.getRewardedVideoAdInstance((Context) this);
        loadImagesFromStorage();
        setRewardListener();
        loadRewardedAd();
        try {
            copyGifAsset(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        adManager = new AdManager(getApplicationContext(), this);
        adManager.preloadInterstitial(getApplicationContext());
        imageRecycler = (RecyclerView) findViewById(R.id.rv_image_selection);
        musicIcon = (ImageView) findViewById(R.id.iv_music);
        playerCard = (CardView) findViewById(R.id.cv_player_parent);
        playerView = (PlayerView) findViewById(R.id.pv_video_player);
        previewLayout = (RelativeLayout) findViewById(R.id.rl_video_preview);
        fullPlayerButton = (Button) findViewById(R.id.bt_full_player);
        backButton = (ImageView) findViewById(R.id.ib_icon_back);
        nextButton = (ImageView) findViewById(R.id.cv_next);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // VideoActivity.currentVideo must be non-null here, since its path is used right away to
        // build previewUrl.
        sourceMedia = VideoActivity.currentVideo;
        // The preview URL is the server URL plus "/res/", the template path and the video
        // extension from AdManager.
        this.previewUrl = ServerConfig.serverUrl + "/res/" + this.sourceMedia.getPath() + AdManager.getVideoExtension();
        setupCreatingDialog();
        setupGoBackDialog();
        setupPlaceholder();
        try {
            new ImageLoadTask().execute(new Void[0]);
        } catch (Exception e) {

        }
       setupRecycler();
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exportVideo();
            }
        });
        fullPlayerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                togglePreview();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackClicked();
            }
        });
    }

    @Override 
    protected void onDestroy() {
        super.onDestroy();
        // Pending callbacks on all three handlers are removed so none run after the activity is
        // gone.
        handler2.removeCallbacksAndMessages(null);
        tertiaryHandler.removeCallbacksAndMessages(null);
        secondaryHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
        }
    }

    @Override 
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses the preview; resuming it needs a tap on the full player
        // button.
        pausePreview();
    }

    /**
     * Hides the preview overlay and restarts playback; player must already exist, so this runs
     * only after initPlayer.
     */
    void resumePreview() {
        previewLayout.setVisibility(View.GONE);
        player.setPlayWhenReady(true);
        isPlaying = true;
    }

    @SuppressLint({"WrongConstant"})
    public void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView view) {
        MediaView mediaView = (MediaView) view.findViewById(R.id.ad_media);
        view.setMediaView(mediaView);

        TextView tvInstall = (TextView) view.findViewById(R.id.ad_headline);
        view.setHeadlineView(view.findViewById(R.id.ad_headline));
        view.setCallToActionView(view.findViewById(R.id.ad_call_to_action));

        view.setIconView(view.findViewById(R.id.ad_app_icon));
        view.setAdvertiserView(view.findViewById(R.id.ad_advertiser));
        TextView tvInfo = (TextView) view.findViewById(R.id.ad_advertiser);

      ((TextView) view.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getCallToAction() == null) {
            view.getCallToActionView().setVisibility(View.GONE);
        } else {
            view.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) view.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        if (nativeAd.getIcon() == null) {
            view.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) view.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            view.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            view.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) view.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            view.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        view.setNativeAd(nativeAd);
        nativeAd.getVideoController();
    }

    /**
     * Creates the player with an adaptive track selector whose bandwidth meter reports an estimate
     * of 0, then builds a media source. If previewUrl names an existing file it is read through a
     * default data source, otherwise it is fetched over HTTP. Playback repeats and starts at once,
     * and addPlayerListener attaches the end-of-playback handling.
     */
    void initPlayer() {
        try {

            trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(new com.google.android.exoplayer2.upstream.BandwidthMeter() {
                @Override
                public TransferListener getTransferListener() {
                    return null;
                }

                @Override
                public void removeEventListener(com.google.android.exoplayer2.upstream.BandwidthMeter.EventListener aVar) {

                }

                @Override
                public long getBitrateEstimate() {
                    return 0;
                }

                @Override
                public void addEventListener(Handler handler, com.google.android.exoplayer2.upstream.BandwidthMeter.EventListener aVar) {

                }
            }));
            player =ExoPlayerFactory.newSimpleInstance(this,trackSelector) ;
        } catch (Exception e) {
        }
       dataSourceFactory= new DefaultHttpDataSourceFactory("exoplayer_video");

        this.extractorsFactory= new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory();
        Uri uri;
        uri = Uri.parse(this.previewUrl);
        File file = new File(uri.toString());

        if (file.exists()) {
           this.mediaSource = new ExtractorMediaSource(uri, new com.google.android.exoplayer2.upstream.DefaultDataSourceFactory(this, "ua"), new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory(), null, null);
        }
        else {

            mediaSource = new ExtractorMediaSource(Uri.parse(this.previewUrl), this.dataSourceFactory, this.extractorsFactory, null, null);
                   }

        this.playerView.setPlayer(this.player);
        this.player.prepare(this.mediaSource, true, false);
      this.player.setRepeatMode(Player.REPEAT_MODE_ALL);

       this.player.setPlayWhenReady(true);
        addPlayerListener();

    }

    /**
     * Only STATE_ENDED is acted on: the preview seeks back to position 0 in windowIndex and
     * pauses. The other callbacks just log.
     */
    public void addPlayerListener() {
        this.player.addListener(new Player.EventListener() {

            public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
                Log.d("PlayerABC", "onTracksChanged");
            }

            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                Log.d("PlayerABC", "onShuffleModeEnabledChanged");
            }

            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                Log.d("PlayerABC", "onPlaybackParametersChanged");
            }

            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.d("PlayerABC", "onPlayerStateChanged");
                try {
                    if (VideoCreatingActivity.this.player != null && playbackState == Player.STATE_ENDED) {
                        VideoCreatingActivity.this.position = 0L;
                        VideoCreatingActivity.this.player.seekTo(VideoCreatingActivity.this.windowIndex, VideoCreatingActivity.this.position);
                        VideoCreatingActivity.this.player.setPlayWhenReady(false);

                    }
                } catch (Error th) {
                }
            }

            public void onLoadingChanged(boolean isLoading) {
                Log.d("PlayerABC", "onLoadingChanged");
            }

            public void onPositionDiscontinuity(int reason) {
                Log.d("PlayerABC", "onPositionDiscontinuity");
            }

            public void onRepeatModeChanged(int repeatMode) {
                Log.d("PlayerABC", "onRepeatModeChanged");
            }

            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                Log.d("PlayerABC", "onTimelineChanged");
            }

            public void onPlayerError(com.google.android.exoplayer2.ExoPlaybackException error) {
                Log.d("PlayerABC", "onPlayerError");
            }

            public void onSeekProcessed() {
                Log.d("PlayerABC", "onSeekProcessed");
            }
        });
        // After the listener is attached the player seeks to the stored position and prepares the
        // same media source again.
        this.player.seekTo(this.windowIndex, this.position);
        this.player.prepare(this.mediaSource, true, false);
    }

    /**
     * A white tint on the music icon marks that an audio track has been chosen.
     */
    void tintMusicIcon() {
        this.musicIcon.setColorFilter(getApplicationContext().getResources().getColor(R.color.colorWhite));
    }

    /**
     * Fits the player card below a 254 dp band at a 9:16 ratio. For a 2000 px tall screen where
     * 254 dp converts to 762 px, the height is 1238 and the width is 1238 × 9 / 16 = 696 after
     * integer division.
     */
    void resizePlayer() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int dpToPx = displayMetrics.heightPixels - MediaUtils.dpToPx(this, 254.0f);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.playerCard.getLayoutParams();
        marginLayoutParams.width = (dpToPx * 9) / 16;
        marginLayoutParams.height = dpToPx;
        this.playerCard.setLayoutParams(marginLayoutParams);
        this.playerCard.setVisibility(View.VISIBLE);
    }

    /**
     * Selected images are shown in a three-column grid; the adapter is created here and fed later
     * by onPostExecute and onActivityResult.
     */
    void setupRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
      this.imageRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        this.imageAdapter = new SelectedImagesAdapter(this);
        this.imageRecycler.setAdapter(this.imageAdapter);
    }

    void resetAndShowGoBack() {
        this.goBackDialog.show();
    }

    void showCreatingDialog() {
        this.creatingDialog.show();
    }

    /**
     * Closing an ad loads the next one. Watching it to the end renders without the GIF overlay,
     * with pathList rebuilt from disk first. The other callbacks do nothing.
     */
    public void setRewardListener() {
        this.rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {


            public void onRewardedVideoAdOpened() {
            }

            public void onRewardedVideoAdClosed() {
                VideoCreatingActivity.this.loadRewardedAd();
            }

            public void onRewardedVideoCompleted() {

                useLyricalGif = false;
                MediaUtils.pathList.clear();
                 loadImagesFromStorage();
                 runEncoding();
            }

            public void onRewardedVideoStarted() {
            }

            public void onRewarded(RewardItem rewardItem) {
            }

            public void onRewardedVideoAdLeftApplication() {
            }

            public void onRewardedVideoAdLoaded() {
            }

            public void onRewardedVideoAdFailedToLoad(int errorCode) {
            }
        });
    }

    /**
     * Requests one small native ad for the given frame. When it loads, the old children are
     * removed and the new view is added only while nativeAdVisible is still true. A load failure
     * clears that flag, so later ads for this screen are not shown.
     */
    public void loadNativeAd( final FrameLayout frameLayout) {

        AdLoader.Builder builder = new AdLoader.Builder(getApplicationContext(), this.getResources().getString(R.string.admob_native_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.nativeviewsmall, null);
                VideoCreatingActivity.this.populateNativeAd(nativeAd, adView);
                if (frameLayout != null) {
                    frameLayout.removeAllViews();
                }
                if (VideoCreatingActivity.this.nativeAdVisible && frameLayout != null) {
                    frameLayout.addView(adView);
                }
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                nativeAdVisible = false;

            }
        });
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Reads the unpacked template on a background thread and records one entry per image slot;
     * onPostExecute finishes setup on the main thread or closes the screen.
     */
    private class ImageLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The folder name comes from the template's archive URL, so it must match the folder
            // the archive was unpacked into under the files root.
            imageFolder = MediaUtils.getFileName(ServerConfig.serverUrl + "/res/" + sourceMedia.getPath() + AdManager.getArchiveExtension());
            String localPath = MediaUtils.getFilesRootDir(VideoCreatingActivity.this) + imageFolder;
            resultDir = new File(localPath);
            if (resultDir.exists()) {
                File[] files = resultDir.listFiles();
               for (File file : files) {
                    // Any file whose name contains system_log is parsed; if several match, the
                    // last one parsed successfully wins. The result is also stored in
                    // MediaUtils.serverData.
                    if (file.getName().contains("system_log")) {
                        try {
                            systemLog = new JSONObject(FileUtils.readFileToString(file.getAbsolutePath()));
                            MediaUtils.serverData = systemLog;
                        } catch ( Throwable e) {
                        }
                    }
                }
            }
            // Without a readable system_log the template can't be used; onPostExecute says so.
            if (systemLog == null) {
                return null;
            }
            JSONArray imagesJsonArray;
            try {
               imagesJsonArray = systemLog.getJSONArray("images");
            } catch (JSONException e) {
                e.printStackTrace();
                imagesJsonArray = null;
            }
            JSONObject resolutionSrc = null;
            int i = 0;


            // One pass per image slot. Each pass stores the slot count in
            // MediaUtils.selectedIndex, adds a null placeholder to selectedUris and appends a
            // VideoInfo to MediaUtils.videoList. For 6 slots, selectedIndex becomes 6 and
            // selectedUris gains 6 nulls.
            while (i < imagesJsonArray.length()) {
                MediaUtils.selectedIndex= imagesJsonArray.length();
                currentImage = new VideoInfo();

               selectedUris.add( null);
                try {
                    resolutionSrc = imagesJsonArray.getJSONObject(i);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
               try {
                    currentImage.setWidth(resolutionSrc.getInt("w"));
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                try {
                    // The slot's "h" value is stored through setDuration, and "w" through setWidth
                    // above.
                    currentImage.setDuration(resolutionSrc.getInt("h"));
                } catch (JSONException e3) {
                    e3.printStackTrace();
                }

                try {
                    Log.e("effefefe",resolutionSrc.getInt("h")+""+resolutionSrc.getInt("w"));
                } catch (JSONException e3) {
                    e3.printStackTrace();
                }
                MediaUtils.videoList.add(currentImage);

                i++;
            }



            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (systemLog == null) {
                Toast.makeText(getApplicationContext(), "Template not found", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            resizePlayer();
            initPlayer();
            if (selectedUris.size() > 0) {
                imageAdapter.setImageUris(selectedUris);
                for (int i = 0; i < selectedUris.size(); i++) {
                    selectedTitles.add("");
                }
            }
            int diff = MediaUtils.selectedIndex - (MediaUtils.uriList.size());
            imageCountText.setText("All Images(" + diff + ")");

        }
    }
}
