/*
 * Lets the user pick a single gallery image and passes it on for cropping. A CursorLoader reads
 * MediaStore images ordered by date_added; onLoadFinished groups them into Playlist folders by
 * parent directory, and the GridView shows FolderAdapter first, then a GridImageAdapter for the
 * tapped folder. A Track's enabled flag marks the chosen image, while selectedImages stores its
 * folder and image indexes, which SelectedImageAdapter shows in a horizontal strip where a tap
 * removes it. The done button appends the file's Uri to MediaUtils.uriList and starts CropActivity
 * with its path; back goes from a folder to the folder list before leaving.
 */
package com.lorderel.makervid.Activity;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralerex.ly.videostatus.lyrical.statusmaker.R;
import com.lorderel.makervid.Crop.CropActivity;
import com.lorderel.makervid.Custom.SpacingItemDecoration;

import video.app.AdManager;
import video.app.MediaUtils;
import video.app.VideoActivity;
import video.model.Playlist;
import video.model.SelectedImage;
import video.model.Track;

import java.io.File;
import java.util.ArrayList;

public class PhotoChooseActivity extends VideoActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Rebuilt on every load. GridImageAdapter and SelectedImage hold indexes into this list, so
     * those indexes only stay meaningful while the list is not rebuilt.
     */
    ArrayList<Playlist> folders = new ArrayList<>();
    Context appContext;
    /**
     * Holds at most one entry, because the grid's click handler refuses a second selection.
     */
    ArrayList<SelectedImage> selectedImages = new ArrayList<>();
    RecyclerView selectedRecycler;

    ImageView doneButton;
    TextView titleText;
    FolderAdapter folderAdapter;
    GridImageAdapter imageAdapter;
    /**
     * Edge length in pixels of every square thumbnail. It is static and shared with the adapters,
     * and computed in onCreate before any adapter draws.
     */
    static int thumbnailSize;
    GridView gridView;

    SelectedImageAdapter selectedAdapter;
    public AdManager adManager;
    ImageView backButton;
    ProgressBar progressBar;
    TextView imageCountText;
    /**
     * Scratch flag for the folder lookup in onLoadFinished.
     */
    Boolean folderFound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photochoose);
        gridView = (GridView) findViewById(R.id.gridview);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        selectedRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        appContext = getApplicationContext();
        adManager = new AdManager(appContext, this);
        adManager.preloadInterstitial(appContext);
        adManager.showBanner(PhotoChooseActivity.this);

        imageCountText = (TextView) findViewById(R.id.imgcount);
        // Shows selectedIndex minus the number of URIs already collected; for example,
        // selectedIndex 5 with 2 URIs shows "(3)".
        imageCountText.setText("(" + (MediaUtils.selectedIndex - MediaUtils.uriList.size()) + ")");
        // Screen width minus 8 dp (unit 1 is COMPLEX_UNIT_DIP), split into three columns with
        // integer division. For example, 1080 px at density 3 gives 8 dp = 24 px, so (1080 - 24) /
        // 3 = 352 px.
        thumbnailSize = (appContext.getResources().getDisplayMetrics().widthPixels - ((int) TypedValue.applyDimension(1, 8.0f, appContext.getResources().getDisplayMetrics()))) / 3;
        titleText = (TextView) findViewById(R.id.tv_title);
        doneButton = (ImageView) findViewById(R.id.iv_done);
        backButton = (ImageView) findViewById(R.id.iv_back);
        // Loader id 0. Rows arrive in onLoadFinished, which installs the folder adapter, so the
        // grid has no adapter until then.
        getLoaderManager().initLoader(0, null, this);
        // Orientation 0 is horizontal and not reversed.
        selectedRecycler.setLayoutManager(new LinearLayoutManager(PhotoChooseActivity.this, 0, false));
        selectedRecycler.addItemDecoration(new SpacingItemDecoration(10));
        selectedAdapter = new SelectedImageAdapter();
        selectedRecycler.setAdapter(selectedAdapter);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_photochoose);
        titleText.setText("Gallery");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoChooseActivity.this.onBackPressed();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first entry is used, since the grid allows just one selection.
                if (PhotoChooseActivity.this.selectedImages.size() >= 1) {
                    PhotoChooseActivity.this.progressBar.setVisibility(View.VISIBLE);
                    File file = new File(((SelectedImage) PhotoChooseActivity.this.selectedImages.get(0)).getPath());
                    // The Uri is appended before CropActivity starts, so uriList grows by one for
                    // each image chosen here; finish removes this picker from the back stack.
                    MediaUtils.uriList.add(android.net.Uri.fromFile(file));
                    Intent intent = new Intent(getApplicationContext(), CropActivity.class);
                    intent.putExtra("mUrl", PhotoChooseActivity.this.selectedImages.get(0).getPath());
                    startActivity(intent);
                    finish();

                } else {
                    Toast.makeText(PhotoChooseActivity.this.getApplicationContext(), "Please select image", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Null projection, selection and arguments return all columns of all images, sorted by
        // date_added ascending, so the oldest image in each folder comes first and becomes that
        // folder's thumbnail.
        return new CursorLoader(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        this.folders = new ArrayList();
        // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing.
        int data_colum = cursor.getColumnIndexOrThrow("_data");
        int bucket_coulum = cursor.getColumnIndexOrThrow("bucket_display_name");
        this.folderFound = Boolean.valueOf(false);
        int folderIndex = 0;
        // A loader can hand the same cursor again (after a rotation), left past its last row.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            String filePath = cursor.getString(data_colum);

            // Images are grouped by the absolute path of their parent directory. The full path
            // becomes the Playlist name, and its last segment is the label shown.
            File file = new File(cursor.getString(cursor.getColumnIndexOrThrow("_data"))).getParentFile();
            // Linear search over the folders found so far. Each non-matching pass resets
            // folderFound to false, so it ends true only when a match breaks out of the loop; for
            // the first row the list is empty, and the false set above still holds.
            for (int i = 0; i < this.folders.size(); i++) {
                if (((Playlist) this.folders.get(i)).getName().equals(file.getAbsolutePath())) {
                    this.folderFound = Boolean.valueOf(true);
                    folderIndex = i;
                    break;
                }
                this.folderFound = Boolean.valueOf(false);
            }
            if (this.folderFound.booleanValue()) {
                // Appends by copying the folder's items into a new list with the new Track last,
                // then storing that list.
                ArrayList<Track> subItems = new ArrayList();
                subItems.addAll(((Playlist) this.folders.get(folderIndex)).getItems());
                subItems.add(new Track(filePath, Boolean.valueOf(false)));
                ((Playlist) this.folders.get(folderIndex)).setItems(subItems);
            } else {
                ArrayList<Track> subItems = new ArrayList();
                subItems.add(new Track(filePath, Boolean.valueOf(false)));
                Playlist playlist = new Playlist();
                playlist.setName(file.getAbsolutePath());
                playlist.setItems(subItems);
                this.folders.add(playlist);
            }
        }
        // A fresh FolderAdapter replaces the grid's contents, so a reload also closes any open
        // folder and shows the folder list.
        this.folderAdapter = new FolderAdapter();
        this.titleText.setText("Gallery");
        this.gridView.setAdapter(this.folderAdapter);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Lists folders. getItem and getItemId return placeholders because getView reads folders
     * directly by position.
     */
    class FolderAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(PhotoChooseActivity.this.getApplicationContext());

        class FolderHolder {
            TextView count;
            TextView folderName;
            ImageView thumbnail;

            FolderHolder() {
            }
        }

        FolderAdapter() {
        }

        @Override
        public int getCount() {
            return PhotoChooseActivity.this.folders.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final FolderHolder holder;
            if (view == null) {
                int screenWidth = PhotoChooseActivity.this.getResources().getDisplayMetrics().widthPixels;
                view = this.inflater.inflate(R.layout.adepter_folder, parent, false);
                holder = new FolderHolder();
                holder.thumbnail = (ImageView) view.findViewById(R.id.imageview);
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Square cell of thumbnailSize on each side, center-cropped.
                holder.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                holder.folderName = (TextView) view.findViewById(R.id.tv_foldername);
                holder.count = (TextView) view.findViewById(R.id.tv_count);
                view.setTag(holder);
            } else {
                holder = (FolderHolder) view.getTag();
            }
            Glide.with(PhotoChooseActivity.this.getApplicationContext())
                    .load(((Track) ((Playlist) PhotoChooseActivity.this.folders.get(position)).getItems().get(0)).getName()).into(holder.thumbnail);
            final File folder = new File(((Playlist) PhotoChooseActivity.this.folders.get(position)).getName());
            holder.folderName.setText(folder.getName());
            holder.count.setText(" (" + ((Playlist) PhotoChooseActivity.this.folders.get(position)).getItems().size() + ")");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opening a folder swaps the grid to that folder's images; onBackPressed swaps
                    // the folder adapter back in.
                    PhotoChooseActivity.this.imageAdapter = new GridImageAdapter(position);
                    PhotoChooseActivity.this.titleText.setText(folder.getName());
                    PhotoChooseActivity.this.gridView.setAdapter(PhotoChooseActivity.this.imageAdapter);
                }
            });
            return view;
        }
    }

    /**
     * Images of one folder, addressed by folderIndex into folders; each Track's enabled flag
     * drives its selection mark.
     */
    class GridImageAdapter extends BaseAdapter {
        int folderIndex;
        private LayoutInflater inflater;

        class GridImageHolder {
            ImageView selectIcon;
            ImageView thumbnail;

            GridImageHolder() {
            }
        }

        GridImageAdapter(int index) {
            this.folderIndex = index;
            this.inflater = LayoutInflater.from(PhotoChooseActivity.this);
        }

        int getFolderIndex() {
            return this.folderIndex;
        }

        @Override
        public int getCount() {
            return ((Playlist) PhotoChooseActivity.this.folders.get(this.folderIndex)).getItems().size();
        }

        @Override
        public Object getItem(int position) {
            return ((Playlist) PhotoChooseActivity.this.folders.get(this.folderIndex)).getItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final GridImageHolder holder;
            if (view == null) {
                view = this.inflater.inflate(R.layout.adepter_image, parent, false);
                holder = new GridImageHolder();
                holder.thumbnail = (ImageView) view.findViewById(R.id.imageview);
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.thumbnail.setLayoutParams(new RelativeLayout.LayoutParams(thumbnailSize, thumbnailSize));
                holder.selectIcon = (ImageView) view.findViewById(R.id.iv_select);
                view.setTag(holder);
            } else {
                holder = (GridImageHolder) view.getTag();
            }
            Glide.with(PhotoChooseActivity.this)
                    .load(((Track) ((Playlist) PhotoChooseActivity.this.folders.get(this.folderIndex)).getItems().get(position)).getName()).into(holder.thumbnail);
            // The mark follows Track.getEnabled rather than the recycled view, so a reused cell
            // shows the right state.
            if (((Track) ((Playlist) PhotoChooseActivity.this.folders.get(this.folderIndex)).getItems().get(position)).getEnabled()) {
                holder.selectIcon.setVisibility(View.VISIBLE);

            } else {
                holder.selectIcon.setVisibility(View.GONE);
            }

            final GridImageHolder gridImageHolder = holder;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Three cases. Tapping the selected image deselects it and empties
                    // selectedImages. Tapping another image while one is chosen shows a toast and
                    // returns before the strip refreshes. Otherwise the image is flagged and
                    // recorded.
                    if (((Track) ((Playlist) PhotoChooseActivity.this.folders.get(GridImageAdapter.this.folderIndex)).getItems().get(position)).getEnabled()) {
                        ((Track) ((Playlist) PhotoChooseActivity.this.folders.get(GridImageAdapter.this.folderIndex)).getItems().get(position)).setEnabled(Boolean.valueOf(false));
                        PhotoChooseActivity.this.selectedImages.clear();
                        gridImageHolder.selectIcon.setVisibility(View.GONE);
                    } else if (PhotoChooseActivity.this.selectedImages.size() >= 1) {
                        Toast.makeText(PhotoChooseActivity.this.getApplicationContext(), "You can't select more than one image.", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        ((Track) ((Playlist) PhotoChooseActivity.this.folders.get(GridImageAdapter.this.folderIndex)).getItems().get(position)).setEnabled(Boolean.valueOf(true));
                        // Stores the folder and image indexes so the strip can later find this
                        // Track and clear its flag.
                        PhotoChooseActivity.this.selectedImages.add(new SelectedImage(GridImageAdapter.this.folderIndex, position, ((Track) ((Playlist) PhotoChooseActivity.this.folders.get(GridImageAdapter.this.folderIndex)).getItems().get(position)).getName()));
                        gridImageHolder.selectIcon.setVisibility(View.VISIBLE);

                    }
                    // Refreshes the selected strip after a selection or a deselection.
                    PhotoChooseActivity.this.selectedAdapter.notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    /**
     * Horizontal strip of the chosen images, backed directly by selectedImages.
     */
    public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SelectedImageHolder> {

        class SelectedImageHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;

            SelectedImageHolder(View itemView) {
                super(itemView);
                this.thumbnail = (ImageView) itemView.findViewById(R.id.imageview);
            }
        }

        SelectedImageAdapter() {
        }

        @Override
        public int getItemCount() {
            return PhotoChooseActivity.this.selectedImages.size();
        }

        @Override
        public void onBindViewHolder(final SelectedImageHolder holder, final int position) {
            Glide.with(PhotoChooseActivity.this.getApplicationContext()).load(((SelectedImage) PhotoChooseActivity.this.selectedImages.get(position)).getPath()).into(holder.thumbnail);


            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Track) ((Playlist) PhotoChooseActivity.this.folders.get(((SelectedImage) PhotoChooseActivity.this.selectedImages.get(position)).getFolderIndex())).getItems().get(((SelectedImage) PhotoChooseActivity.this.selectedImages.get(position)).getImageIndex())).setEnabled(Boolean.valueOf(false));
                    // An entry can exist only after a folder has been opened, so imageAdapter is
                    // set by now; the grid is refreshed only when it shows the folder the image
                    // came from.
                    if (PhotoChooseActivity.this.imageAdapter.getFolderIndex() == ((SelectedImage) PhotoChooseActivity.this.selectedImages.get(position)).getFolderIndex()) {
                        PhotoChooseActivity.this.imageAdapter.notifyDataSetChanged();
                    }
                    // position was captured at bind time; the full notifyDataSetChanged that
                    // follows rebinds every holder with fresh positions.
                    PhotoChooseActivity.this.selectedImages.remove(position);
                    SelectedImageAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public SelectedImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SelectedImageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_image_recycle, parent, false));
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only from the folder list; from a folder's images it returns to
        // the folder list. Before the loader finishes, both sides are null, so back leaves then
        // too.
        if (this.folderAdapter == this.gridView.getAdapter()) {
            super.onBackPressed();
            return;
        }
        this.titleText.setText("Gallery");
        this.gridView.setAdapter(this.folderAdapter);
    }
}
