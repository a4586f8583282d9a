/*
 * Lets the user browse device images by folder and pick a set of them, keeping the picks in the
 * shared static list MediaUtils.uriList, which is cleared in onCreate and when backing out of the
 * folder list. LoadFoldersTask builds a folder-name-to-URI map off the main thread and hands it to
 * the folder list. Above Android Q the map comes from a disk scan of folders found through the
 * MediaStore files table; otherwise it comes from the MediaStore images table. Tapping a folder
 * fills a four-column grid, and tapping an image toggles it in the shared list and refreshes the
 * count text, the horizontal selected strip and the thumbnail row. The bottom done button needs
 * exactly MediaUtils.selectedIndex picks, then SaveImagesTask writes each pick as a numbered JPEG
 * into a temp folder and opens CropActivity, while the layout_done button returns the list as the
 * activity result instead.
 */
package com.lorderel.makervid.multiple;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralerex.ly.videostatus.lyrical.statusmaker.R;
import com.lorderel.makervid.Crop.CropActivity;
import com.lorderel.makervid.multiple.progress.ProgressConfig;
import com.lorderel.makervid.multiple.progress.ProgressDialog;
import com.lorderel.makervid.multiple.progress.ProgressStyle;

import d.g.a.adapter.SelectedImagesAdapter;

import video.app.AdManager;
import video.app.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;

public class ImagePickerActivity extends AppCompatActivity {


    /**
     * Set to the current instance in onCreate; onDestroy leaves it set.
     */
    public static Activity activity;
    public FolderListAdapter folderAdapter;
    public ImageGridAdapter imageAdapter;
    public LinearLayout loadProgressLayout;
    public ListView folderList;
    public TextView messageText;
    public LinearLayout selectedContainer;
    public RecyclerView imageRecyclerView;
    private RecyclerView selectedRecyclerView;
    private SelectedImagesAdapter selectedAdapter;
    /**
     * Upper bound checked by addSelected. It starts from MediaUtils.selectedIndex and is
     * overwritten in onCreate with the "max" extra whenever the intent has any extras;
     * Bundle.getInt gives 0 if that key is absent.
     */
    private int maxCount;
    private TextView emptyText, countText;
    private LinearLayout footerLayout;

    /**
     * Reads the static value when the object is built, which is before onCreate can replace it
     * from the intent.
     */
    public ImagePickerActivity() {
        maxCount = MediaUtils.selectedIndex;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onResume() {
        super.onResume();
        // preferences is assigned in onCreate, which the lifecycle runs before onResume, so it is
        // not null here.
        if (preferences.getBoolean("isAdsDisabled", false)) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Pixel size of the margin3dp dimension, read in onCreate before setupSelectedRecycler and the
     * grid decoration use it.
     */
    int spacing;

    /**
     * True when any "/"-separated segment starts with a dot, e.g.
     * "/storage/emulated/0/.thumbnails/a.jpg" is hidden because of ".thumbnails"; the empty first
     * segment from a leading "/" does not count.
     */
    private boolean isHiddenPath(String path) {
        String[] split = path.split("/");
        for (final String pathToken : split) {
            if (pathToken.startsWith(".")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the MediaStore to find folders holding jpg/jpeg/png files and adds each new parent
     * folder to avoid, then scans every folder in avoid from disk. Any error is swallowed, and the
     * map built so far is returned.
     */
    private LinkedHashMap<String, List<Uri>> collectImageFolders(Context context, LinkedHashSet<String> avoid) {

        // Keys are simple folder names set by scanFolderImages, so two folders with the same last
        // name share one entry; LinkedHashMap keeps keys in the order folders were first scanned.
        LinkedHashMap<String, List<Uri>> folderMap = new LinkedHashMap<>();

        String[] projection = new String[]{MediaStore.Files.FileColumns.DATA};

        // each folder is kept once by the avoid set; the media store refuses a GROUP BY here
        final String selection = "(" + MediaStore.Files.FileColumns.DATA + " LIKE ? OR " +
                MediaStore.Files.FileColumns.DATA + " LIKE ? OR " +
                MediaStore.Files.FileColumns.DATA + " LIKE ? OR " +
                MediaStore.Files.FileColumns.DATA + " LIKE ? OR " +
                MediaStore.Files.FileColumns.DATA + " LIKE ? OR " +
                MediaStore.Files.FileColumns.DATA + " LIKE ?" +
                ") AND " + MediaStore.Files.FileColumns.BUCKET_ID + " IS NOT NULL";
        // The six patterns fill the six LIKE placeholders in order, covering the lower- and
        // upper-case forms of each extension.
        final String[] selectionArts = new String[]{"%.jpg", "%.jpeg", "%.png", "%.JPG", "%.JPEG", "%.PNG"};


        String foldersData = "";
        Cursor cur = null;

        try {
            cur = context.getContentResolver().query(
                    MediaStore.Files.getContentUri("external"), projection, selection, selectionArts, null);
            if (cur != null && cur.moveToFirst()) {
                do {

                    try {
                        int columnIndex = cur.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                        if (columnIndex > -1) {
                            String filePath = cur.getString(columnIndex);
                            String parentPath = getParentPath(filePath);
                            if (!avoid.contains(parentPath)) {


                                avoid.add(parentPath);
                                foldersData += "/n" + parentPath;
                            }
                        }
                        else
                        {
                            foldersData = "Column Data not found Second Step";
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }

                } while (cur.moveToNext());

            }
            if (cur != null) {
                cur.close();
            }

            // The set iterates in insertion order: folders from addRecentImages first, then DCIM,
            // DCIM/Camera and Pictures, then the ones added by the loop above. That order becomes
            // the key order of the map and so the order of the folder list.
            if (avoid.size() > 0) {
                Iterator<String> pathGenerator = avoid.iterator();
                while (pathGenerator.hasNext()) {

                    String nextFolder = pathGenerator.next();

                    File folder = new File(nextFolder);
                    scanFolderImages(folder, folderMap);

                }
            }

        } catch (Error | Exception e) {


        }

        return folderMap;
    }

    /**
     * Returns the text after the last "/", e.g. "/a/b/c.jpg" gives "c.jpg"; a path without "/" is
     * returned whole.
     */
    private String getFileName(String path) {
        int seperatorIndex = path.lastIndexOf("/");
        String fileName = (seperatorIndex > -1) ? path.substring(seperatorIndex + 1) : path;
        return fileName;
    }

    /**
     * Adds the direct image children of one folder to folderMap and returns that same map. It does
     * not recurse into subfolders, skips any path with a dot-prefixed segment, and skips a folder
     * that listFiles reports as null or empty. Only the six exact extension spellings are kept, so
     * ".Jpg" is not.
     */
    public LinkedHashMap<String, List<Uri>> scanFolderImages(File folder, LinkedHashMap<String, List<Uri>> folderMap) {
        if (!isHiddenPath(folder.getPath())) {
            File[] files = folder.listFiles();
            if (files != null && files.length > 0) {
                // newest files first
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File first, File second) {
                        // Comparing second to first gives descending lastModified, so a file
                        // changed later sorts ahead.
                        return Long.valueOf(second.lastModified()).compareTo(Long.valueOf(first.lastModified()));
                    }
                });
                for (File file : files) {
                    String name = file.getName();
                    if (name.endsWith(".png") || name.endsWith(".PNG") || name.endsWith(".jpg")
                            || name.endsWith(".jpeg") || name.endsWith(".JPG") || name.endsWith(".JPEG")) {
                        String folderName = file.getParentFile().getName();
                        // Zero-length files are left out and never create a map entry.
                        if (file.length() > 0L) {
                            if (folderMap.containsKey(folderName)) {
                                folderMap.get(folderName).add(Uri.parse("file://" + file.getPath()));
                            } else {
                                List<Uri> uriList = new ArrayList<>();
                                uriList.add(Uri.parse("file://" + file.getPath()));
                                folderMap.put(folderName, uriList);
                            }
                        }
                    }
                }
            }
        }
        return folderMap;
    }


    /**
     * Adds the parent folders of the 50 newest MediaStore file rows to avoid, newest first, and
     * returns that same set. The limit goes in the query arguments, as the media store refuses it
     * in the sort order.
     */
    private LinkedHashSet<String> addRecentImages(Context context, LinkedHashSet<String> avoid) {

        String[] projection = new String[]{MediaStore.Files.FileColumns.DATA};

        String foldersData = "";
        Cursor cur = null;

        try {
            Bundle queryArgs = new Bundle();
            // No selection is given, so the 50 rows can be any file type; a folder found this way
            // that holds no images is still scanned later but adds no key. This Bundle form of
            // query is only reached through loadFoldersFromStorage, which runs only above Android
            // Q.
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, MediaStore.Files.FileColumns._ID + " DESC");
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 50);
            cur = context.getContentResolver().query(
                    MediaStore.Files.getContentUri("external"), projection, queryArgs, null);
            if (cur != null && cur.moveToFirst()) {
                do {

                    try {
                        int columnIndex = cur.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                        if (columnIndex > -1) {
                            String filePath = cur.getString(columnIndex);
                            String parentPath = getParentPath(filePath);
                            if (!avoid.contains(parentPath)) {


                                avoid.add(parentPath);
                                foldersData += "/n" + parentPath;
                            }
                        }
                        else
                        {
                            foldersData = "Column Data not found";
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }

                } while (cur.moveToNext());
                // The cursor is closed both after the loop and when it is empty; any exception is
                // dropped and avoid is returned as filled so far.
                cur.close();

            } else {
                if (cur != null) {
                    cur.close();
                }

            }

        } catch (Error | Exception e) {


        }

        return avoid;
    }


    @SuppressLint("WrongConstant")
    private void setupSelectedRecycler() {
        // The selected strip scrolls sideways and is bound to the shared list itself, so
        // addSelected and removeSelected re-pass it after each change.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedRecyclerView.setLayoutManager(layoutManager);
        selectedRecyclerView.addItemDecoration(new LinearSpacingDecoration(spacing, 1));
        selectedRecyclerView.setHasFixedSize(true);
        selectedAdapter = new SelectedImagesAdapter(this);
        selectedAdapter.setImageUris(MediaUtils.uriList);
        selectedRecyclerView.setAdapter(selectedAdapter);
    }

    /**
     * Shows picks against the cap, e.g. 3 picked with maxCount 5 gives "3/5".
     */
    private void updateCountText() {
        countText.setText(MediaUtils.uriList .size() + "/" + maxCount);
    }


    ProgressDialog progressDialog;
    public void dismissProgress()
    {
        progressDialog.dismiss();
    }

    public void showProgress()
    {

        // progressDialog must already exist; onCreate creates it before any SaveImagesTask can
        // start.
        ProgressConfig config = new ProgressConfig(this);

        config.setColors(new int[] {
                Color.parseColor("#2B898A"),
                Color.parseColor("#F49232"),
                Color.parseColor("#373D4A"),
        });
        config.setArcType(ProgressStyle.ArcType.COMPLETE_ARC);
        config.setMessage("Please wait...");

        progressDialog.setConfig(config);

        // Not cancelable, so the dialog stays up until onPostExecute dismisses it after saving.
        progressDialog.setCancelable(false);


        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        progressDialog.show();

    }

    /**
     * Runs the save off the main thread. The dialog is shown before the work and dismissed after
     * it on the main thread, then CropActivity opens.
     */
    class SaveImagesTask extends AsyncTask<String, String, String> {


        @Override
        public void onPreExecute() {
            showProgress();
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... f_url) {

            // Records how many picks are being saved before the loop reads the shared list.
            savedCount=MediaUtils.uriList.size();

            saveSelectedImages();


            return null;

        }

        @Override
        public void onPostExecute(final String path) {
            super.onPostExecute(path);
            dismissProgress();
            openCropActivity();
        }

    }

    /**
     * Starts CropActivity and finishes this one so it leaves the back stack; the shared selection
     * list is not cleared on this path.
     */
    public void openCropActivity()
    {
        startActivity(new Intent(getApplicationContext(), CropActivity.class));
        finish();
    }

    /**
     * Relies on Uri.equals, which compares the string form, so the same file under a different URI
     * string counts as not selected.
     */
    public boolean isSelected(Uri uri) {
        return MediaUtils.uriList.contains(uri);
    }


    /**
     * Builds the ordered set of folders to scan: recent-file folders first, then DCIM, DCIM/Camera
     * and Pictures. A path already in the set keeps its earlier position. The set is then passed
     * to collectImageFolders, which adds the remaining image folders and scans them all.
     */
    public LinkedHashMap<String, List<Uri>> loadFoldersFromStorage(LinkedHashSet<String> avoid) {
        LinkedHashSet<String> imagePaths = new LinkedHashSet<>();
        imagePaths = addRecentImages(getApplicationContext(), avoid);

        // DCIM and DCIM/Camera are both listed because scanFolderImages reads only direct
        // children, so images in Camera are not found by scanning DCIM.
        String mDcaimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
        String mDcameraPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera";
        String mPicturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();

        imagePaths.add(mDcaimPath);
        imagePaths.add(mDcameraPath);
        imagePaths.add(mPicturesPath);

        LinkedHashMap<String, List<Uri>> folders = collectImageFolders(getApplicationContext(), imagePaths);

        return folders;
    }


    /**
     * Used at or below Android Q. It reads image rows whose MIME type matches the png or jpg
     * extension and groups their file paths by bucket display name, so buckets with the same name
     * merge. Unlike the disk scan, it filters neither hidden folders nor empty files.
     */
    public LinkedHashMap<String, List<Uri>> loadFoldersFromImages(Context context) {
        LinkedHashMap<String, List<Uri>> folderMap = new LinkedHashMap<>();

        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        final String selection=MediaStore.Images.Media.MIME_TYPE + " IN(?,?)";

        final String[] selectionArts = new String[]{
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("png"),
                MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg")


        };
        // Rows come back sorted by TITLE descending, and that order is kept inside each folder's
        // list.
        Cursor cur = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArts, MediaStore.Images.Media.TITLE + " DESC");


        // A fresh cursor sits before the first row, so moveToNext visits every row starting at the
        // first.
        if (cur != null && cur.getCount()>0) {
            while (cur.moveToNext()) {
                try {
                    // A missing column gives index -1 and getString then fails; the catch below
                    // skips just that row.
                    String path = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
                    String fold = cur.getString(cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));


                    if (folderMap.containsKey(fold)) {
                        folderMap.get(fold).add(Uri.parse("file://" + path));
                    } else {
                        List<Uri> uriList = new ArrayList<>();
                        uriList.add(Uri.parse("file://" + path));
                        folderMap.put(fold, uriList);
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }

        }

        if(cur!=null) {
            cur.close();
        }

        return folderMap;
    }


    /**
     * Fills folderAdapter on a worker thread. onPreExecute shows the loading layout, and
     * onPostExecute hides it and either binds the adapter or shows the message text.
     */
    public class LoadFoldersTask extends AsyncTask<String, Void, FolderListAdapter> {
        private LinkedHashMap<String, List<Uri>> folderMap;
        LinkedHashSet<String> folderPaths;

        @Override
        public FolderListAdapter doInBackground(String... strings) {

            try
            {
                folderPaths=new LinkedHashSet<>();
                folderMap=new LinkedHashMap<>();

                // Android versions above Q (API 30 and up) use the files-table disk scan; older
                // ones query the images table.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    folderMap= loadFoldersFromStorage(folderPaths);
                } else {
                    folderMap= loadFoldersFromImages(ImagePickerActivity.this);
                }

                // Assigns the field, so the list's click listener can read it later; an empty map
                // still yields an adapter.
                folderAdapter = new FolderListAdapter(ImagePickerActivity.this, folderMap);


            }
            catch (Error | Exception e)
            {
                e.printStackTrace();
            }


            // After a caught error this returns whatever the field held, which is null if no
            // adapter was ever built.
            return folderAdapter;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPostExecute(FolderListAdapter folderAdapter) {

            // The message text appears only when no adapter exists, not when the adapter has zero
            // folders.
            loadProgressLayout.setVisibility(View.GONE);
            if(folderAdapter!=null) {
                folderList.setAdapter(ImagePickerActivity.this.folderAdapter);
            }
            else
            {
                messageText.setVisibility(View.VISIBLE);
            }
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onPreExecute() {
            loadProgressLayout.setVisibility(View.VISIBLE);
        }
    }

    AdManager adManager;
    RelativeLayout bannerContainer;
    RelativeLayout clickLayout,bottomLayout;
    SharedPreferences preferences;
    /**
     * Drops the file name and the separator before it, e.g. "/a/b/c.jpg" gives "/a/b".
     */
    public String getParentPath(String path) {
        return stripSuffix(path, getFileName(path));
    }

    /**
     * The grid counts as shown exactly when the folder list is GONE, which matches how
     * showFolderList and the folder click toggle them.
     */
    @SuppressLint("WrongConstant")
    public boolean isGridVisible() {
        return View.GONE == folderList.getVisibility();
    }

    /**
     * Rebuilds the whole thumbnail row from the shared list in list order, so row index i matches
     * list index i; the close button in addThumbnail relies on this. It also re-installs the done
     * listener on each call and is called from onCreate, addSelected and removeSelected.
     */
    public void showSelectedView() {

        bottomLayout.setVisibility(View.VISIBLE);

        selectedTotalText.setText("("+MediaUtils.uriList.size()+")"+"Selected Photos(maximum "+ MediaUtils.selectedIndex+" photo)");
        selectedContainer.removeAllViews();
        for (int i = 0; i < MediaUtils.uriList.size(); i++) {
            addThumbnail(MediaUtils.uriList.get(i));
        }
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                // Saving needs exactly MediaUtils.selectedIndex picks. With 3 required, picking 2
                // shows the toast and picking 3 starts the task.
                if (MediaUtils.uriList .size()== MediaUtils.selectedIndex) {
                    new SaveImagesTask().execute();
                } else {
                    Toast.makeText(getApplicationContext() , "Please Select "+ MediaUtils.selectedIndex  +" pics", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Taps anywhere on clickLayout go through the same check as the done button.
        clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneButton.performClick();
            }
        });


    }


    /**
     * Reverses the folder click: the grid hides and the folder list shows again.
     */
    @SuppressLint("WrongConstant")
    public void showFolderList() {
        imageRecyclerView.setVisibility(View.GONE);
        folderList.setVisibility(View.VISIBLE);
    }

    /**
     * Appends a pick unless the list already holds maxCount items. It then rebinds the strip,
     * scrolls to the new last item and refreshes both count displays.
     */
    @SuppressLint("WrongConstant")
    public void addSelected(Uri uri) {
        // Uses maxCount, while the done button uses MediaUtils.selectedIndex; the two differ only
        // when the "max" extra changed maxCount.
        if (MediaUtils.uriList .size() == maxCount) {
            Toast.makeText(this, getResources().getString(R.string.max_count_msg), Toast.LENGTH_SHORT).show();
            return;
        }

        MediaUtils.uriList .add(uri);

        selectedAdapter.setImageUris(MediaUtils.uriList);
        selectedRecyclerView.smoothScrollToPosition(selectedAdapter.getItemCount() - 1);
        updateCountText();
        showSelectedView();
    }

    TextView selectedTotalText;
    LinearLayout linearContainer;
    ImageView doneButton;

    /**
     * Appends one thumbnail with a close button to selectedContainer. The close button is sized
     * against a 1080×1920 reference: 60 px there becomes 40×40 on a 720×1280 screen.
     */
    public void addThumbnail(final Uri uri) {
        final View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.trail_hv, null, false);
        final ImageView v = view.findViewById(R.id.imgtrail);
        ImageView cls = view.findViewById(R.id.closetrail);

        String s = uri.toString();
        Glide.with(getApplicationContext()).load(s).into(v);

        v.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels*60 / 1080, getResources().getDisplayMetrics().heightPixels*60 / 1920);

        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cls.setLayoutParams(params);
        cls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removes by the view's current index in the container, which lines up with the
                // list because showSelectedView adds thumbnails in list order.
                MediaUtils.uriList .remove(selectedContainer.indexOfChild(view));
                selectedTotalText.setText(MediaUtils.uriList .size() + "Selected Photos(maximum "+ MediaUtils.selectedIndex+" photo)");
                selectedContainer.removeView(view);
            }
        });


        selectedContainer.addView(view);
    }

    /**
     * Removes a pick by Uri equality and refreshes the strip, the grid and the count displays.
     * When the list becomes empty, the empty text is shown and the footer hidden. Only the grid
     * click calls it, so imageAdapter is set by then.
     */
    @SuppressLint("WrongConstant")
    public void removeSelected(Uri uri) {
        MediaUtils.uriList .remove(uri);
        selectedAdapter.setImageUris(MediaUtils.uriList );
        if (MediaUtils.uriList.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.GONE);
        }
        imageAdapter.notifyDataSetChanged();
        updateCountText();
        showSelectedView();
    }


    /**
     * Returns source unchanged when either argument is null or source does not end with suffix.
     */
    public String stripSuffix(String source, String suffix) {
        if (source == null || suffix == null || !source.endsWith(suffix)) {
            return source;
        }
        // Removes the suffix plus one more character for the separator, e.g. "/a/b/c.jpg" minus
        // "c.jpg" keeps the first 10 − 6 = 4 characters, "/a/b". If source equals suffix, the end
        // index is −1 and substring throws.
        return source.substring(0, source.length() - (suffix.length() + 1));
    }

    int fileCounter;
    File tempFile;
    int savedCount;


    /**
     * Runs on the SaveImagesTask worker thread. For each pick at index i, it decodes the full-size
     * file and writes it as JPEG at quality 90 to "zim(i+1).jpg", e.g. three picks give zim1.jpg
     * to zim3.jpg, replacing existing files.
     */
    public void saveSelectedImages() {

        try {
            for (int i = 0; i < MediaUtils.uriList.size(); i++) {

                Uri uri = MediaUtils.uriList.get(i);

                // If no path is resolved, the toString call below fails and the outer catch ends
                // the loop, so the remaining picks are not saved.
                String path = BitmapUtils.getRealPath(uri,ImagePickerActivity.this);
                Bitmap bitmap = BitmapFactory.decodeFile(path.toString());

                Log.e("Load :", "file:///" + path.toString());

                String rootpath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);

                String fileName = "zim" + (i+1) + ".jpg";
                File dir = new File(rootpath + File.separator + getString(R.string.temp_folder));
                dir.mkdirs();

                File file = new File(dir, fileName);
                if (file.exists())
                    file.delete();
                // A null bitmap makes compress fail inside this try; the catch only logs it and
                // the loop moves on to the next pick.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                } catch (Exception e) {
                    Log.e("Save : ", "Failed");
                }
            }

        } catch (Exception e) {
            e.toString();
        }
    }

    TextView loadingText;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back from the grid returns to the folder list and keeps the picks; back from the folder
        // list clears the shared picks and closes.
        if (isGridVisible()) {
            showFolderList();
            return;
        }
        MediaUtils.uriList .clear();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flag is set before setContentView so the layout is laid out fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_picker);


        fileCounter=1;

        adManager=new AdManager(getApplicationContext(),ImagePickerActivity.this);
        bottomLayout=findViewById(R.id.bottom);
        // Created here because showProgress and dismissProgress use it without a null check.
        progressDialog = new ProgressDialog(this);
        activity=ImagePickerActivity.this;
        // Clears picks left in the shared static list by an earlier use of the picker.
        MediaUtils.uriList .clear();


        Log.e("Load :", "complete " + fileCounter);


        // Deletes zim1.jpg from the same temp folder that saveSelectedImages writes to, and
        // creates the folder if needed.
        String rootpath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);

        String fileName = "zim" + (fileCounter) + ".jpg";

        File dir = new File(rootpath + File.separator + getString(R.string.temp_folder));
        dir.mkdirs();

        tempFile = new File(dir, fileName);
        if (tempFile.exists())
            tempFile.delete();

        linearContainer=findViewById(R.id.linear);

        selectedTotalText=findViewById(R.id.listtotal);

        selectedTotalText.setText("(0)"+"Selected Photos(maximum "+ MediaUtils.selectedIndex +" photo)");

        clickLayout=findViewById(R.id.clicklay);

        selectedContainer  =findViewById(R.id.addlay);
        doneButton=findViewById(R.id.done);
        // Runs before setupSelectedRecycler, so the strip adapter does not exist yet;
        // showSelectedView does not touch it.
        showSelectedView();


        adManager.preloadInterstitial(this);
        // maxCount is replaced here, after the constructor read the static default.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            maxCount = bundle.getInt("max");
        }
        // spacing must be set before setupSelectedRecycler and the grid decoration below read it.
        spacing = (int) getResources().getDimension(R.dimen.margin3dp);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        bannerContainer = (RelativeLayout) findViewById(R.id.bannerAdContainer);
        loadingText = (TextView) findViewById(R.id.txt_loading);
        emptyText = (TextView) findViewById(R.id.selected_photos_empty);
        footerLayout = (LinearLayout) findViewById(R.id.lay_footer);
        countText = (TextView) findViewById(R.id.txt_count);
        ((TextView) findViewById(R.id.txt)).setText(getResources().getString(R.string.pic_images));
        TextView textView = (TextView) findViewById(R.id.txt_img);
        StringBuilder stringBuilder = new StringBuilder();
        // Builds the cap line, e.g. the txt_count string, a space, 5, a space, then the images
        // string.
        stringBuilder.append(new StringBuilder().append(getResources().getString(R.string.txt_count)).append(" ").toString()).append(maxCount).append(" ").append(getResources().getString(R.string.images));
        textView.setText(stringBuilder.toString());
        updateCountText();
        selectedRecyclerView = (RecyclerView) findViewById(R.id.rc_selected_photos);
        setupSelectedRecycler();
        findViewById(R.id.layout_done).setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {

                // With no picks a toast asks for at least 1 image; otherwise the list goes back
                // under "imageUriArr" with result code −1, which is Activity.RESULT_OK.
                if (MediaUtils.uriList .size() == 0) {
                    Toast.makeText(ImagePickerActivity.this, new StringBuilder().append(getResources().getString(R.string.min_count_msg)).append(" ").append(1).append(" ").append(getResources().getString(R.string.images)).toString(), Toast.LENGTH_SHORT).show();

                } else {
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("imageUriArr",  MediaUtils.uriList );
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(-1, intent);
                    finish();
                }
            }
        });
        ((ImageView) findViewById(R.id.btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imageRecyclerView = (RecyclerView) findViewById(R.id.image_recyclerView);
        imageRecyclerView.setHasFixedSize(true);
        imageRecyclerView.setLayoutManager(new GridLayoutManager
                (this, 4));
        folderList = (ListView) findViewById(R.id.folder_grid);
        loadProgressLayout = (LinearLayout) findViewById(R.id.lay_loadprogress);
        messageText = (TextView) findViewById(R.id.tv_msg);

        // The task runs while the click listener below is attached. The list has no rows until
        // onPostExecute binds folderAdapter, so the listener never runs with that field unset.
        new LoadFoldersTask().execute("");
        imageRecyclerView.addItemDecoration(new GridSpacingDecoration(spacing));


        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter item is cast to the folder's URI list, which the grid and the tap
                // handler then share.
                final List<Uri> pics = (List) folderAdapter.getItem(i);
                imageAdapter = new ImageGridAdapter(ImagePickerActivity.this, ImagePickerActivity.this, pics);
                imageRecyclerView.setAdapter(imageAdapter);
                imageRecyclerView.setVisibility(View.VISIBLE);
                folderList.setVisibility(View.GONE);
                imageAdapter.setOnImageClickListener(new ImageGridAdapter.OnImageClickListener() {
                    @Override
                    public void onImageClick(int pos) {
                        Uri uri = pics.get(pos);
                        // Decodes the tapped image at a 100 by 100 bound only to test that it can
                        // be read. A null bitmap leaves the selection unchanged, and the bitmap is
                        // recycled after the toggle.
                        Bitmap bitmap = BitmapUtils.decodeScaledBitmap(ImagePickerActivity.this, uri, 100.0f, 100.0f);
                        if (bitmap != null) {
                            if (!isSelected(uri)) {
                                addSelected(uri);
                            } else {
                                removeSelected(uri);
                            }
                            imageAdapter.notifyDataSetChanged();
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                        }
                    }
                });
            }
        });
    }


}
