/*
 * Prepares each selected image for a video slot, either as a crop at the slot's aspect ratio or as
 * the whole image on a blurred background, and writes each one as a JPEG into the app's temp
 * folder. The image list, counters and slot data come from MediaUtils statics and
 * VideoCreatingActivity.selectedImageIndex, so those must be filled before this screen opens.
 * onCreate loads the first image, sizes the blur frame and wires the buttons. updateCropMode
 * switches between the two views. Done and Back both go through processNextImage, which saves,
 * advances and finally returns to the caller.
 */
package com.lorderel.makervid.Crop;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.naver.android.helloyako.imagecrop.view.ImageCropView;
import com.bralerex.ly.videostatus.lyrical.statusmaker.R;
import com.lorderel.makervid.Activity.VideoCreatingActivity;
import com.lorderel.makervid.multiple.BitmapUtils;

import video.app.MediaUtils;
import video.app.VideoActivity;
import video.model.VideoInfo;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Walks the images in MediaUtils.uriList one per processNextImage call; currentIndex is the list
 * position on screen, the next one to save, and pageNumber is the 1-based number shown in the
 * counter.
 */
public class CropActivity extends VideoActivity {
    ImageView previewView;
    ImageView blurBackground;
    FrameLayout blurLayout;
    LinearLayout fullLayout;
    SeekBar blurSeekBar;
    ImageView cropButton;
    ImageView fullButton;
    ImageView doneButton;
    ImageView backButton;
    ImageCropView cropView;
    ProgressBar progressBar;
    /**
     * Position in MediaUtils.uriList of the image on screen; it equals the list size once every
     * image is saved.
     */
    int currentIndex = 0;
    VideoInfo mediaItem;
    /**
     * Image shown in the crop view; originalBitmap is the one blurred for the background. Both are
     * set together when a new image loads.
     */
    Bitmap currentBitmap;
    /**
     * True shows the crop view, false shows the whole image on a blurred background; the screen
     * starts in crop mode.
     */
    private boolean cropMode = true;
    private ImageCropInfo cropInfo;
    private Bitmap originalBitmap;
    /**
     * Set only by Done: the image Done made, scaled to the slot size, which processNextImage
     * saves.
     */
    private Bitmap scaledBitmap;
    private String imagePath;
    private Uri imageUri;
    TextView counterText;
    int pageNumber = 1;

    private void processNextImage(String imagePath, boolean fromBack) {


        Log.e("count355", currentIndex + "");
        // Each call writes the image on screen as zim<index>.jpg (from Done, the image Done made
        // in the mode in use; from Back, the crop view's crop), moves currentIndex on and, from
        // Done, shows the next image from its real file path. An image that can't be written
        // stays on screen.
        if (currentIndex < MediaUtils.uriList.size()) {
            // Back saves whatever the crop view holds, even in full mode, because scaledBitmap is
            // filled only by Done.
            Bitmap croppedImage = fromBack ? cropView.getCroppedImage() : scaledBitmap;
            if (!saveCroppedImage(croppedImage, currentIndex)) {
                Toast.makeText(getApplicationContext(), "Save Failed", Toast.LENGTH_SHORT).show();
                return;
            }
            currentIndex++;
        }
        // The counter stops at the list size: with three images pageNumber goes 1, 2, 3 and then
        // stays at 3.
        if (pageNumber < MediaUtils.uriList.size()) {
            pageNumber++;
            counterText.setText("(" + pageNumber + "/" + MediaUtils.selectedIndex + ")");
        }
        if (currentIndex < MediaUtils.uriList.size() && !fromBack) {
            imageUri = MediaUtils.uriList.get(currentIndex);
            String yourRealPath = BitmapUtils.getRealPath(imageUri, getApplicationContext());
            // Later images are decoded from a file path worked out from the URI, while the first
            // is read through the content resolver in onCreate.
            currentBitmap = originalBitmap = BitmapFactory.decodeFile(yourRealPath);
            updateCropMode(cropMode);
        } else {
            Intent intent = null;
            if (currentIndex == MediaUtils.uriList.size()) {
                intent = new Intent(new Intent(CropActivity.this, VideoCreatingActivity.class));
            } else {
                intent = new Intent(new Intent(CropActivity.this, VideoCreatingActivity.class));
            }

            // Hands an intent naming VideoCreatingActivity back to the caller with
            // RESULT_CANCELED, then closes this screen.
            CropActivity.this.setResult(Activity.RESULT_CANCELED, intent);
            CropActivity.this.finish();
        }

    }

    private void updateCropMode(boolean cropMode) {
        if (cropMode) {
            cropButton.setImageResource(R.drawable.crop_presed);
            fullButton.setImageResource(R.drawable.full_unpresed);
            cropView.setVisibility(View.VISIBLE);
            fullLayout.setVisibility(View.GONE);
            cropView.setImageBitmap(currentBitmap);
            Log.e("width", mediaItem.getDuration() + "");
            // The second value passed is the item's duration field, the same value Done uses as
            // the output height.
            cropView.setAspectRatio(mediaItem.getWidth(), mediaItem.getDuration());

            return;
        }
        cropButton.setImageResource(R.drawable.crop_unpresed);
        fullButton.setImageResource(R.drawable.full_presed);
        cropView.setVisibility(View.GONE);
        fullLayout.setVisibility(View.VISIBLE);
        // Full mode always starts with a radius of 5; the slider only changes the blur once it is
        // released.
        BlurBuilder.create(getApplicationContext()).setBitmap(originalBitmap).setRadius(5).setAsync(true).applyTo(blurBackground);
        previewView.setImageURI(imageUri);
    }

    public boolean saveCroppedImage(Bitmap bitmap, int i) {
        try {
            Log.e("Load :", "" + ("file:///"));
            // Target folder is <external storage>/<app_name>/<temp_folder1>; mkdirs makes any
            // missing parts and does nothing if the folder exists.
            File file = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + File.separator + getString(R.string.temp_folder1));
            file.mkdirs();
            // One file per list position, so saving the same index again replaces the earlier
            // image.
            File file2 = new File(file, "zim" + i + ".jpg");
            if (file2.exists()) {
                file2.delete();
            }
            try (FileOutputStream fOut = new FileOutputStream(file2)) {
                // JPEG at quality 90. A failure is logged and returned as false.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut
                );
                fOut.flush();
                return true;
            } catch (Exception e) {
                Log.e("Save : ", "Failed");
                return false;
            }
        } catch (Exception e) {
            e.toString();

            return false;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode -1 is Activity.RESULT_OK. The image URI is read from this activity's own
        // starting intent under "mUrl", not from data.
        if (requestCode == 1 && resultCode == -1) {

            imageUri = getIntent().getParcelableExtra("mUrl");

            this.cropInfo = new ImageCropInfo(
                    this.mediaItem.getDuration(),
                    "image" + VideoCreatingActivity.selectedImageIndex + ".jpg",
                    this.mediaItem.getWidth());
            BitmapFactory.Options options = new BitmapFactory.Options();
            imagePath = imageUri.toString();

            // The URI's string form is used as a file path here, unlike onCreate, which opens the
            // URI through the content resolver.
            originalBitmap = BitmapFactory.decodeFile(imagePath, options);


            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) blurLayout.getLayoutParams();
            int width = Resources.getSystem().getDisplayMetrics().widthPixels;
            int height = Resources.getSystem().getDisplayMetrics().heightPixels;
            if (width < height) {
                layoutParams.width = width;
                // The frame is sized from cropInfo, whose width is the item's duration field and
                // whose height is its width field: on a 1080x1920 portrait screen with width 720
                // and duration 1280, the frame is 1080 by 1280*1080/720 = 1920.
                layoutParams.height = (this.cropInfo.getWidth() * width) / this.cropInfo.getHeight();
            } else {
                // Landscape fits the height instead: on 1920x1080 with the same item, the width is
                // 720*1080/1280 = 607 after integer division.
                layoutParams.width = (this.cropInfo.getHeight() * height) / this.cropInfo.getWidth();
                layoutParams.height = height;
            }

            StringBuilder sb = new StringBuilder();
            sb.append("Width : ");
            sb.append(width);
            sb.append("\tHeight : ");
            sb.append(height);
            sb = new StringBuilder();
            sb.append("Width : ");
            sb.append(this.cropInfo.getHeight());
            sb.append("\tHeight : ");
            sb.append(this.cropInfo.getWidth());
            sb.append("\nF_Width : ");
            sb.append(layoutParams.width);
            sb.append("\tF_Height : ");
            sb.append(layoutParams.height);

            blurLayout.setLayoutParams(layoutParams);
            updateCropMode(cropMode);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; the call below then only saves the image on
        // screen.
        super.onBackPressed();
        processNextImage(null, true);
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_crop);
        this.cropButton = (ImageView) findViewById(R.id.btnCrop);
        this.fullButton = (ImageView) findViewById(R.id.btnFull);
        this.backButton = (ImageView) findViewById(R.id.imgBack);
        this.cropView = (ImageCropView) findViewById(R.id.imgCropView);
        this.doneButton = (ImageView) findViewById(R.id.imgDone);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_crop);
        this.previewView = (ImageView) findViewById(R.id.imgView);
        this.blurBackground = (ImageView) findViewById(R.id.imgViewBg);
        this.blurLayout = (FrameLayout) findViewById(R.id.layoutBlur);
        this.fullLayout = (LinearLayout) findViewById(R.id.layoutFull);
        this.blurSeekBar = (SeekBar) findViewById(R.id.mSeekBarBlur);
        this.counterText = (TextView) findViewById(R.id.btn);


        // Starts at 1 out of MediaUtils.selectedIndex; processNextImage moves the first number on
        // after each save.
        counterText.setText("(" + 1 + "/" + MediaUtils.selectedIndex + ")");
        imageUri = Uri.parse(MediaUtils.uriList.get(0).toString());

        // When downloads are done, the item is picked by VideoCreatingActivity.selectedImageIndex.
        // Otherwise selectedPosition moves forward one step, while the slot paths number no more
        // than selectedIndex (the editor keeps one per slot).
        if (MediaUtils.downloadDone) {
            this.mediaItem = MediaUtils.videoList.get(VideoCreatingActivity.selectedImageIndex);
            // ImageCropInfo takes the duration first, so cropInfo.getWidth() returns the duration
            // and getHeight() returns the width.
            this.cropInfo = new ImageCropInfo(
                    this.mediaItem.getDuration(),
                    "image" + VideoCreatingActivity.selectedImageIndex + ".jpg",
                    this.mediaItem.getWidth());
        } else {
            if (MediaUtils.selectedPaths.size() <= MediaUtils.selectedIndex) {
                MediaUtils.selectedPosition++;
                this.mediaItem = MediaUtils.videoList.get(MediaUtils.selectedPosition);
                this.cropInfo = new ImageCropInfo(
                        this.mediaItem.getDuration(),
                        "image" + MediaUtils.selectedPosition + ".jpg",
                        this.mediaItem.getWidth());
            }
        }
        imagePath = imageUri.toString();


        try {
            // Any failure from here on, such as an unreadable URI, a null cropInfo or a zero
            // dimension, is told and closes the screen.
            ParcelFileDescriptor descriptor = getContentResolver().openFileDescriptor(imageUri, "r");
            // The descriptor is closed once decoding has finished, because the bitmap does not
            // need the open file.
            currentBitmap = originalBitmap = BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor(), null, null);
            descriptor.close();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) blurLayout.getLayoutParams();
            int width = Resources.getSystem().getDisplayMetrics().widthPixels;
            int height = Resources.getSystem().getDisplayMetrics().heightPixels;
            if (width < height) {
                layoutParams.width = width;
                layoutParams.height = (this.cropInfo.getWidth() * width) / this.cropInfo.getHeight();
            } else {
                layoutParams.width = (this.cropInfo.getHeight() * height) / this.cropInfo.getWidth();
                layoutParams.height = height;
            }

            StringBuilder sb = new StringBuilder();
            sb.append("Width : ");
            sb.append(width);
            sb.append("\tHeight : ");
            sb.append(height);
            sb = new StringBuilder();
            sb.append("Width : ");
            sb.append(this.cropInfo.getHeight());
            sb.append("\tHeight : ");
            sb.append(this.cropInfo.getWidth());
            sb.append("\nF_Width : ");
            sb.append(layoutParams.width);
            sb.append("\tF_Height : ");
            sb.append(layoutParams.height);

            blurLayout.setLayoutParams(layoutParams);
            // Shows the first image in the starting mode before the listeners are attached.
            updateCropMode(cropMode);
            cropButton.setOnClickListener(new CropModeClickListener());
            fullButton.setOnClickListener(new FullModeClickListener());
            doneButton.setOnClickListener(new DoneClickListener());
            backButton.setOnClickListener(new BackClickListener());
            if (Build.VERSION.SDK_INT >= 26) {
                // setMin only exists from API 26; below that the bar can reach 0, which the slider
                // listener maps to radius 1.
                blurSeekBar.setMin(1);
            }
            // A maximum of 25 matches the largest radius BlurBuilder accepts, so values 1 to 25
            // pass through setRadius unchanged.
            blurSeekBar.setMax(25);
            blurSeekBar.setProgress(10);
            blurSeekBar.setOnSeekBarChangeListener(new BlurSeekBarListener());
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.toast_cannot_retrieve_selected_image, Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        public void onClick(View view) {
            // Goes through the same path as the system back key, including the save in
            // onBackPressed.
            onBackPressed();
        }
    }

    class BlurSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        BlurSeekBarListener() {
        }

        public void onStartTrackingTouch(SeekBar seek) {
        }

        public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
        }

        public void onStopTrackingTouch(SeekBar seek) {
            int progress = seek.getProgress();
            StringBuilder sb = new StringBuilder();
            sb.append("Progress: ");
            sb.append(progress);
            // A radius of 0 would become 25 in setRadius, so it is raised to 1 to keep the weakest
            // blur at the low end.
            if (progress == 0) {
                progress = 1;
            }
            BlurBuilder.create(getApplicationContext()).setBitmap(originalBitmap).setRadius((float) progress).setAsync(true).applyTo(blurBackground);
        }
    }

    class CropModeClickListener implements View.OnClickListener {
        CropModeClickListener() {
        }

        public void onClick(View view) {
            cropMode = true;
            updateCropMode(cropMode);
        }
    }

    class FullModeClickListener implements View.OnClickListener {
        FullModeClickListener() {
        }

        public void onClick(View view) {
            cropMode = false;
            updateCropMode(cropMode);
        }
    }

    class DoneClickListener implements View.OnClickListener {
        DoneClickListener() {
        }

        public void onClick(View view) {
            Bitmap bitmap;
            if (cropMode) {
                bitmap = cropView.getCroppedImage();
            } else {
                // Full mode saves what the blur frame shows, which is the image over its blurred
                // background.
                bitmap = CropUtils.getViewBitmap(blurLayout);
            }
            // Both modes are resized with filtering to the item's width by its duration field, the
            // size the saved JPEG will have.
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, mediaItem.getWidth(), mediaItem.getDuration(), true);
            // The value returned by CropUtils.saveBitmap is passed as imagePath; processNextImage
            // then saves scaledBitmap again as zim<index>.jpg.
            processNextImage(CropUtils.saveBitmap(cropInfo.getFileName(),
                    scaledBitmap, getApplicationContext()), false);
        }
    }


}
