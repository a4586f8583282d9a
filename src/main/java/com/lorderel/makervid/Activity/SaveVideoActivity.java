/*
 * Shows a just-rendered video, saves it to a lasting location and shares it to other apps.
 * onCreate reads the source path from the launching intent and builds the ExoPlayer through
 * initPlayer. It then calls showSaveStatus, which copies the file through saveVideo. saveVideo
 * deletes the source, points videoPath and savedPath at the copy and rebuilds the player, so the
 * toast and later shares refer to the saved file. Each share path first saves if isSaved is still
 * false, and gives up when that save fails. togglePlayback, pausePlayback, resumePlayback and
 * onPause keep the isPlaying flag and the play/pause icons in step.
 */
package com.lorderel.makervid.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.exoplayer2.ui.PlayerView;
import com.bralerex.ly.videostatus.lyrical.statusmaker.R;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import video.app.AdManager;
import video.app.Constants;
import video.app.MediaUtils;
import video.app.VideoActivity;
import video.prefs.Prefs;

import java.io.File;
import java.io.IOException;

public class SaveVideoActivity extends VideoActivity {

    PlayerView playerView;
    SimpleExoPlayer player;
    ImageView nextButton;
    TrackSelector trackSelector;
    com.google.android.exoplayer2.source.MediaSource mediaSource;
    DefaultHttpDataSourceFactory dataSourceFactory;
    ExtractorsFactory extractorsFactory;
    String videoPath;
    Context appContext;
    ImageView whatsappButton;
    ImageView facebookButton;
    ImageView instagramButton;
    ImageView moreButton;
    Button fullPlayerButton;
    /**
     * Records whether the user asked for playback; togglePlayback reads it to choose pause or
     * resume.
     */
    boolean isPlaying;
    /**
     * Becomes true only after saveVideo copies the file. showSaveStatus, onNextClick and the share
     * paths check it so a finished save is not repeated.
     */
    boolean isSaved;
    ImageView pauseIcon;
    ImageView playIcon;
    /**
     * Destination of the saved copy. It is assigned before the copy starts, and share intents
     * build their file URI from it.
     */
    String savedPath;
    Handler hideHandler;
    Handler seekHandler;
    /**
     * Together with windowIndex, this is the start point passed to seekTo in addPlayerListener and
     * after playback ends. Both only ever hold 0 in this class, so playback always restarts from
     * the beginning.
     */
    long playbackPosition;
    int windowIndex;
    /**
     * Replaced with a new AdManager each time onCreate runs.
     */
    public static AdManager adManager;
    Handler progressHandler;


    /**
     * The Handlers are created here, so they bind to the thread that constructs the activity.
     * videoPath stays empty until onCreate reads the intent extra.
     */
    public SaveVideoActivity()
    {
        this.hideHandler = new Handler();
        this.progressHandler = new Handler();
        this.windowIndex = 0;
        this.isPlaying = false;
        this.isSaved = false;
        this.playbackPosition = 0L;
        this.seekHandler = new Handler();
        this.videoPath = "";
    }

    /**
     * Toasts where the video is stored. An already-saved video gets the long toast; a fresh save
     * gets the short one, which is skipped if the save fails.
     */
    void showSaveStatus() {
        int duration;
        String msg;
        if (this.isSaved) {
            duration = Toast.LENGTH_LONG;
            msg = this.getString(R.string.video_is_saved) + " " + this.videoPath;
        } else {
            // saveVideo repoints videoPath at the saved copy, so the toast below reports the new
            // location; a failed copy has told the user already.
            saveVideo();
            if (!this.isSaved) {
                return;
            }
            duration = Toast.LENGTH_SHORT;

            msg = "Video Saved to " + this.videoPath;
        }
        Toast.makeText(this, msg, duration).show();
    }

    void shareToFacebook() {
        shareToApp("com.facebook.katana");
    }

    /**
     * Both branches open the category screen. An unsaved video is paused first, before the task is
     * cleared.
     */
    void onNextClick() {
        if (this.isSaved) {
            openMainCatActivity();
        } else {
            pausePlayback();
            openMainCatActivity();
        }
    }

    void shareToInstagram() {
        shareToApp("com.instagram.android");
    }

    void shareToMore() {
        if(!isSaved)
        {
            saveVideo();
        }
        if (isSaved) {
            shareVideo(savedPath);
        }
    }

    /**
     * isPlaying starts false, as initPlayer leaves playback paused, so the first tap plays.
     */
    void togglePlayback() {
        if (this.isPlaying) {
            this.isPlaying = false;
            pausePlayback();
            return;
        }
        this.isPlaying = true;
        resumePlayback();
    }

    void shareToTwitter() {

        shareToApp("com.twitter.android");
    }

    /**
     * NEW_TASK together with CLEAR_TASK removes every activity in the current task, this one
     * included, so pressing back from the category screen does not return here.
     */
    void openMainCatActivity() {
        Intent galleryActivity = new Intent(this, MainCatActivity.class);
        galleryActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(galleryActivity);
    }

    /**
     * Shows the play icon as brief feedback; a Runnable on a fresh Handler hides it again 1000 ms
     * later. The null check covers calls made while no player exists.
     */
    void pausePlayback() {
        if (player != null) {
            pauseIcon.setVisibility(View.GONE);
            playIcon.setVisibility(View.VISIBLE);
            player.setPlayWhenReady(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playIcon.setVisibility(View.GONE);
                }
            }, 1000);
        }
    }

    /**
     * Mirrors pausePlayback but shows the pause icon for 1000 ms instead. It has no null check, so
     * a player must exist when it is called.
     */
    void resumePlayback() {
        playIcon.setVisibility(View.GONE);
        pauseIcon.setVisibility(View.VISIBLE);
        player.setPlayWhenReady(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pauseIcon.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * Like pausePlayback but leaves the play icon showing. The ended-playback listener uses it so
     * the screen shows that the video can be started again.
     */
    void setPausedIcons() {
        if (player != null) {
            pauseIcon.setVisibility(View.GONE);
            playIcon.setVisibility(View.VISIBLE);
            player.setPlayWhenReady(false);
        }
    }

    /**
     * isSaved is set once the copy is made, so a failed copy is told, and a later share tries the
     * save again.
     */
    void saveVideo() {
        try {
            // The destination is created before the copy, so savedPath changes even if copyFile
            // then throws.
            savedPath = MediaUtils.createSavedFilePath(this);
            String outPath = this.savedPath;
            MediaUtils.copyFile(this.videoPath, outPath);
            isSaved = true;
            MediaUtils.scanMediaFile(this, new File(outPath));
            // The source file is deleted after copying; from here on only savedPath holds the
            // video, which is why videoPath is repointed.
            boolean deletedTemp = new File(this.videoPath).delete();
            Log.d("Deleted", deletedTemp + "");
            this.videoPath = this.savedPath;
            // The old player was reading the source that was just deleted, so it is released and
            // rebuilt on the copy. initPlayer reads videoPath, which is why videoPath must be
            // repointed before this call.
            player.release();
            player = null;
            initPlayer();
        } catch (IOException e) {
            Log.e("Error25: ", e.toString());
            Toast.makeText(this, "Video not saved", Toast.LENGTH_SHORT).show();
        }
    }

    void initViews() {
    }

    /**
     * Builds a player whose adaptive track selector has a bandwidth meter reporting an estimate of
     * 0 and no transfer listener. It then prepares the player, paused, on videoPath and attaches
     * the event listener.
     */
    public void initPlayer() {
        try {
            trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(
                    new BandwidthMeter() {
                        @Override
                        public void addEventListener(final Handler handler, final BandwidthMeter.EventListener listener) {
                        }

                        @Override
                        public void removeEventListener(final BandwidthMeter.EventListener listener) {
                        }

                        @Override
                        public TransferListener getTransferListener() {
                            return null;
                        }

                        @Override
                        public long getBitrateEstimate() {
                            return 0L;
                        }
                    }
            ));
            player = ExoPlayerFactory.newSimpleInstance(
                    this,
                    trackSelector
            );
        } catch (Exception e) {
        }
        dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");

        final Uri videoUri = Uri.parse(this.videoPath);
        this.extractorsFactory = new DefaultExtractorsFactory();

        // If videoPath names an existing local file, it is read through DefaultDataSourceFactory.
        // Any other string is treated as a URI for the HTTP data source factory built above.
        if (new File(videoUri.toString()).exists()) {
            this.mediaSource = new ExtractorMediaSource(videoUri, new DefaultDataSourceFactory(this, "ua"), new DefaultExtractorsFactory(), null, null);
        } else {
            this.mediaSource = new ExtractorMediaSource(Uri.parse(this.videoPath), this.dataSourceFactory, this.extractorsFactory, null, null);
        }
        playerView.setPlayer(player);
        // Preparing with resetPosition true starts from the beginning, and playWhenReady false
        // leaves the player paused until the first tap.
        player.prepare(mediaSource, true, false);
        player.setPlayWhenReady(false);

        // addPlayerListener also seeks and prepares the source a second time, so it must run after
        // mediaSource is assigned.
        addPlayerListener();
    }


    /**
     * Registers a listener that logs each player event and, when playback ends, rewinds to the
     * start and leaves the player paused. It then seeks to the stored position and prepares again.
     */
    public void addPlayerListener() {
        player.addListener(new Player.EventListener(){
            @Override
            public void onTracksChanged(final TrackGroupArray trackGroups, final TrackSelectionArray trackSelections) {
                Log.d("PlayerABC", "onTracksChanged");
            }

            @Override
            public void onShuffleModeEnabledChanged(final boolean b) {
                Log.d("PlayerABC", "onShuffleModeEnabledChanged");
            }

            @Override
            public void onPlaybackParametersChanged(final PlaybackParameters parameters) {
                Log.d("PlayerABC", "onPlaybackParametersChanged");
            }

            @Override
            public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
                Log.d("PlayerABC", "onPlayerStateChanged");
                try {
                    // playback ended: rewind to the start and stay paused
                    if (SaveVideoActivity.this.player != null && playbackState == Player.STATE_ENDED) {
                        SaveVideoActivity.this.playbackPosition = 0L;
                        if (SaveVideoActivity.this.player != null) {
                            SaveVideoActivity.this.player.seekTo(SaveVideoActivity.this.windowIndex, SaveVideoActivity.this.playbackPosition);
                            SaveVideoActivity.this.player.setPlayWhenReady(false);
                            SaveVideoActivity.this.setPausedIcons();
                        }
                    }
                } catch (Error error) {
                }
            }

            @Override
            public void onLoadingChanged(final boolean b) {
                Log.d("PlayerABC", "onLoadingChanged");
            }

            @Override
            public void onPositionDiscontinuity(final int n) {
                Log.d("PlayerABC", "onPositionDiscontinuity");
            }

            @Override
            public void onRepeatModeChanged(final int n) {
                Log.d("PlayerABC", "onRepeatModeChanged");
            }

            @Override
            public void onTimelineChanged(final Timeline timeline, final Object o, final int n) {
                Log.d("PlayerABC", "onTimelineChanged");
            }

            @Override
            public void onPlayerError(final com.google.android.exoplayer2.ExoPlaybackException error) {
                Log.d("PlayerABC", "onPlayerError");
            }

            @Override
            public void onSeekProcessed() {
                Log.d("PlayerABC", "onSeekProcessed");
            }
        });

        // Seeking before prepare sets where playback begins; with both fields at 0, this is the
        // first frame of the first window.
        this.player.seekTo(this.windowIndex, this.playbackPosition);
        this.player.prepare(this.mediaSource, true, false);
    }

    /**
     * Saves if needed, then wraps savedPath in a content URI from the FileProvider authority
     * formed by the package name plus ".provider", so the target app can read the file. It opens a
     * chooser limited to package s. If s has no launch intent, the method only logs.
     */
    @SuppressLint({"LongLogTag", "WrongConstant"})
    public void shareToApp(final String s) {
        if(!isSaved) {
            saveVideo();
        }
        if (!isSaved) {
            return;
        }
        final File file = new File(this.savedPath);
        // getUriForFile is reached only after a successful save, so savedPath points at an
        // existing copy.
        final Uri shareUri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", file);

        if (this.getPackageManager().getLaunchIntentForPackage(s) != null) {
            try {
                final Intent intent = new Intent("android.intent.action.SEND");
                intent.setPackage(s);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("android.intent.extra.STREAM", shareUri);
                intent.putExtra("android.intent.extra.TEXT", Constants.shareMessage + " " + "https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.setType("video/*");
                startActivity(Intent.createChooser(intent, "Share File Using!"));
            } catch (Exception ex) {
                Log.e("Exception +++++++++++++++++++++++", "" + ex);
                // A failure to start the chooser is reported to the user as "Not Installed".
                Toast.makeText(this.getApplicationContext(), "Not Installed", Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.e("App", "Not install");
        }
    }

    /**
     * Pauses without updating the icons or isPlaying, then leaves for the category screen. A
     * player must exist at this point.
     */
    void exitToMain() {
        player.setPlayWhenReady(false);
        openMainCatActivity();
    }

    @Override
    public void onBackPressed() {
        exitToMain();
    }

    /**
     * The order here matters. Views must be found before initPlayer, which uses playerView.
     * initPlayer must run before showSaveStatus, because saveVideo releases the player and builds
     * a new one.
     */
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_save);
        pauseIcon = (ImageView) findViewById(R.id.iv_pause);
        playIcon = (ImageView) findViewById(R.id.iv_play);
        playerView = (PlayerView) findViewById(R.id.pv_video_player);
        whatsappButton = (ImageView) findViewById(R.id.iv_whatsapp);
        facebookButton = (ImageView) findViewById(R.id.iv_facebook);
        instagramButton = (ImageView) findViewById(R.id.iv_instagram);
        moreButton = (ImageView) findViewById(R.id.iv_more);

        appContext = this.getApplicationContext();
        adManager = new AdManager(appContext, SaveVideoActivity.this);
        adManager.preloadInterstitial(appContext);
        adManager.showBanner(this);
        MediaUtils.firstLaunch = false;

        fullPlayerButton = (Button) findViewById(R.id.bt_full_player);
        nextButton = (ImageView) findViewById(R.id.cv_next);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Prefs.create(this);
        // The source path comes from the launching intent under Constants.savedFilePathKey;
        // initPlayer and saveVideo both read it.
        videoPath = getIntent().getStringExtra(Constants.savedFilePathKey);
        initViews();
        initPlayer();
        showSaveStatus();
        ImageView iv_back = findViewById(R.id.back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNextClick();
            }
        });
        // The view with the WhatsApp id routes to shareToTwitter, which targets the Twitter
        // package.
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToTwitter();
            }
        });
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToFacebook();
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToInstagram();
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToMore();
            }
        });
        // Tapping this button toggles playback and briefly flashes the matching icon.
        fullPlayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });
    }

    /**
     * Drops pending messages on the three handlers and releases the player if one exists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideHandler.removeCallbacksAndMessages(null);
        seekHandler.removeCallbacksAndMessages(null);
        progressHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and keeps isPlaying in step, so after returning the toggle plays again.
        this.isPlaying = false;
        pausePlayback();
    }
}
