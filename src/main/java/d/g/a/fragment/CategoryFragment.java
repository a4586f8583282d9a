/*
 * Builds a screen with a horizontal row of categories above a two-column grid of videos, both
 * filled from server POST requests. A background task starts the category request and the first
 * video request for category id "0"; each video response rebuilds the grid with null placeholder
 * entries between videos and records the page total. Scrolling down to the end of the grid
 * advances the shared MediaUtils.columnCount page counter and, after a short delay, appends the
 * next page for the category kept in MediaUtils.sortOrder. Tapping a category cancels any pending
 * page, resets paging to page 1 and reloads the grid for that category's id.
 */
package d.g.a.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.converter.RetrofitConverterFactory;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bralerex.ly.videostatus.lyrical.statusmaker.R;

import d.g.a.adapter.VideoAdapter;

import video.app.AdManager;
import video.app.InterstitialAdManager;
import video.app.MediaUtils;
import video.app.ServerConfig;
import video.model.TitleInfo;
import video.model.VideoInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryFragment extends Fragment {
    private ArrayList<VideoInfo> videos = new ArrayList<>();
    private ArrayList<TitleInfo> categories = new ArrayList<>();
    CategoryAdapter categoryAdapter;
    VideoInfo currentVideo;
    TitleInfo currentCategory;
    VideoAdapter videoAdapter;
    RecyclerView categoryList;
    RecyclerView videoList;
    /**
     * Index of the highlighted category row; it starts at 0, so the first row is highlighted
     * before any tap.
     */
    int selectedCategory;
    LinearLayoutManager categoryLayoutManager;
    GridLayoutManager videoLayoutManager;
    /**
     * Paging gate: cleared when a next page is requested and set again when a video response is
     * handled or a page request fails, so one scroll gesture triggers at most one request.
     */
    private boolean loading = true;
    AdManager adsHelper;
    Context context;
    /**
     * Filled by the scroll listener as the names stand: firstVisible holds the attached child
     * count and visibleCount the first visible position.
     */
    int visibleCount;
    int totalCount;
    int firstVisible;
    int lastVisible;
    /**
     * Sent as the pn body field and read by both video requests, so it must be updated together
     * with MediaUtils.columnCount.
     */
    String pageNumber;
    /**
     * Read from the tpage field of each category response; it stays 0 until one arrives, so
     * scrolling before then resets the counter instead of paging.
     */
    int totalPages;
    Handler pageHandler = new Handler();

    JSONArray jsonData;

    @Override
    @SuppressLint("WrongConstant")
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_cat, viewGroup, false);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AndroidNetworking.initialize(getActivity());
        context = getActivity();
        AndroidNetworking.setParserFactory(new RetrofitConverterFactory());
        // Resets the shared MediaUtils selection state, the uri list and the selected index, each
        // time this view is created.
        if (MediaUtils.uriList.size() >= 0) {
            MediaUtils.uriList.clear();
        }
        MediaUtils.selectedIndex = 0;
        this.videos = new ArrayList();
        this.categories = new ArrayList();
        categoryList = inflate.findViewById(R.id.lay);
        videoList = inflate.findViewById(R.id.list_view);
        // Two columns; the raw 1 here is the vertical orientation and the raw 0 below is
        // horizontal, which is why WrongConstant is suppressed.
        videoLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 2, 1, false);
        videoList.setLayoutManager(videoLayoutManager);
        adsHelper = new AdManager(context, getActivity());
        adsHelper.preloadInterstitial(context);
        categories = new ArrayList<>();
        categoryLayoutManager = new LinearLayoutManager(getActivity(), 0, false);
        categoryList.setLayoutManager(categoryLayoutManager);
        try {
            if (MediaUtils.columnCount != 1) {
                MediaUtils.columnCount = 1;
                pageNumber = String.valueOf(1);
            } else {
                pageNumber = String.valueOf(MediaUtils.columnCount);
            }

        } catch (NumberFormatException ex) {
        }
        // Whatever branch ran above, paging starts here from page 1.
        MediaUtils.columnCount = 1;
        pageNumber = String.valueOf(1);
        videoList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls can request more; upward scrolls and passes with dy of 0
                // are ignored.
                if (dy > 0) {
                    // Example: 6 attached children, first visible position 14 and 20 items give 6
                    // + 14 >= 20, so the next page is requested.
                    firstVisible = videoLayoutManager.getChildCount();
                    totalCount = videoLayoutManager.getItemCount();
                    visibleCount = videoLayoutManager.findFirstVisibleItemPosition();
                    lastVisible = videoLayoutManager.findLastVisibleItemPosition();
                    // near the end of the list: request the next page
                    if (loading && (firstVisible + visibleCount) >= totalCount) {
                        loading = false;

                        // Pages keep advancing while the counter is below totalPages; at the last
                        // page the counter resets to 1 and paging stops.
                        if (MediaUtils.columnCount < totalPages) {
                            // With totalPages 3, the counter goes from 1 to 2 and pn "2" is sent;
                            // the delayed post is what a category tap removes from pageHandler.
                            MediaUtils.columnCount++;
                            pageNumber = String.valueOf(MediaUtils.columnCount);

                            pageHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadVideos();
                                }
                            }, 200);
                        } else {
                            MediaUtils.columnCount = 1;
                        }

                    }
                }

            }
        });
        new CategoryLoadTask().execute();
        return inflate;
    }

    /**
     * Both calls only enqueue asynchronous requests, so doInBackground returns at once and the
     * category and video responses can arrive in either order.
     */
    public class CategoryLoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            loadCategories();
            // Category id "0" and the current pageNumber fill the first grid, before any category
            // is tapped.
            loadCategoryVideos(String.valueOf(0));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Each entry of the data array becomes a TitleInfo with the id as title and the name as
     * subtitle; the title is what a tap later sends as cat_id. The category adapter is created
     * only here, after the response.
     */
    public void loadCategories() {
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(ServerConfig.serverUrl + "/GetCategory" + MediaUtils.scriptExtension);
        request.addBodyParameter("pwd", InterstitialAdManager.getKeyValue());
        request.addBodyParameter("pkg", InterstitialAdManager.getAppId());
        request.setTag("test");
        request.setPriority(Priority.MEDIUM);

        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    jsonData = response.getJSONArray("data");
                    for (int c = 0; c < jsonData.length(); c++) {
                        currentCategory = new TitleInfo();
                        JSONObject json = jsonData.getJSONObject(c);
                        currentCategory.setTitle(json.getString("id"));
                        currentCategory.setSubtitle(json.getString("name"));
                        categories.add(currentCategory);
                    }

                    categoryAdapter = new CategoryAdapter(getActivity(), categories);
                    categoryList.setAdapter(categoryAdapter);
                    categoryAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(ANError error) {

            }
        });
    }

    private void loadCategoryVideos(String category_id) {
        // The category id is kept in the shared MediaUtils.sortOrder so loadVideos asks for later
        // pages of the same category.
        MediaUtils.sortOrder = category_id;
        ANRequest.PostRequestBuilder request = AndroidNetworking.post(ServerConfig.serverUrl + MediaUtils.dataUrlPath);
        request.addBodyParameter("pwd", InterstitialAdManager.getKeyValue());
        request.addBodyParameter("pkg", InterstitialAdManager.getAppId());
        request.addBodyParameter("pn", pageNumber);
        request.addBodyParameter("limit", "10");
        request.addBodyParameter("cat_id", category_id);
        request.setTag("test");
        request.setPriority(Priority.MEDIUM);

        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    jsonData = response.getJSONArray("data");
                    // Both the grid list and the shared VideoAdapter.cachedVideos are emptied, so
                    // a category response replaces the grid rather than appending.
                    if (videos.size() > 0) {
                        videos.clear();
                    }
                    VideoAdapter.cachedVideos.clear();
                    Log.e("ddd", jsonData.toString());
                    for (int c = 0; c < jsonData.length(); c++) {
                        currentVideo = new VideoInfo();
                        JSONObject json = jsonData.getJSONObject(c);
                        currentVideo.setPath(json.getString("id"));
                        currentVideo.setTitle(json.getString("title"));
                        currentVideo.setThumbnail(json.getString("vc"));
                        VideoAdapter.cachedVideos.add(currentVideo);

                        // a null entry before every fifth video (except the first) becomes an ad row
                        if (c % 5 == 0) {
                            // For 10 videos this yields videos 0 to 4, null, videos 5 to 9: 11
                            // entries.
                            if (c == 0) {
                                videos.add(currentVideo);
                            } else {
                                videos.add(null);
                                videos.add(currentVideo);
                            }
                        } else
                            videos.add(currentVideo);

                    }
                    // A new adapter is built for every category response and bound to the freshly
                    // filled list.
                    videoAdapter = new VideoAdapter(getActivity(), getActivity(), videos);
                    videoAdapter.notifyDataSetChanged();
                    videoList.setHasFixedSize(true);
                    videoList.setAdapter(videoAdapter);
                    // A new list opens at its top.
                    videoList.scrollToPosition(0);
                    // categoryAdapter is null until the category response arrives; in that case
                    // the next call throws and the catch below absorbs it, after the grid is
                    // already set and paging re-enabled.
                    loading = true;
                    categoryAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }

                // tpage is read in its own try, so the page total is still recorded when building
                // the grid fails.
                try {
                    Log.e("page", "pal");
                    totalPages = response.getInt("tpage");
                } catch (Exception e) {
                    Log.d("fdsf", e.toString());
                }
            }

            @Override
            public void onError(ANError error) {

            }
        });
    }

    /**
     * Appends the page named by pageNumber for the category in MediaUtils.sortOrder to the
     * existing list.
     */
    private void loadVideos() {

        ANRequest.PostRequestBuilder request = AndroidNetworking.post(ServerConfig.serverUrl + MediaUtils.dataUrlPath);
        request.addBodyParameter("pwd", InterstitialAdManager.getKeyValue());
        request.addBodyParameter("pkg", InterstitialAdManager.getAppId());
        request.addBodyParameter("pn", pageNumber);
        request.addBodyParameter("limit", "10");
        request.addBodyParameter("cat_id", MediaUtils.sortOrder);
        request.setTag("test");
        request.setPriority(Priority.MEDIUM);

        request.build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    jsonData = response.getJSONArray("data");
                    for (int c = 0; c < jsonData.length(); c++) {
                        currentVideo = new VideoInfo();
                        JSONObject json = jsonData.getJSONObject(c);
                        currentVideo.setPath(json.getString("id"));
                        currentVideo.setTitle(json.getString("title"));
                        currentVideo.setThumbnail(json.getString("vc"));
                        VideoAdapter.cachedVideos.add(currentVideo);

                        // null entries become ad rows
                        if (c % 5 == 0) {
                            // Unlike the first page, index 0 also gets a null, so a page of 10
                            // adds 12 entries: null, videos 0 to 4, null, videos 5 to 9.
                            videos.add(null);
                        }
                        videos.add(currentVideo);
                    }
                    // setItems gets the same list object; scrolling to lastVisible, the last row
                    // seen when the page was requested, keeps the view where the user was.
                    videoAdapter.setItems(videos);
                    videoList.setHasFixedSize(true);
                    videoList.scrollToPosition(lastVisible);
                    loading = true;
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(ANError error) {
                // Example: if page 3 fails the counter drops back to 2, and the next qualifying
                // scroll raises it to 3 and requests it again.
                Log.d("error", error.toString());
                // The page is asked for again on the next scroll.
                MediaUtils.columnCount--;
                loading = true;
            }
        });
    }

    class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
        private Context context;
        private ArrayList<TitleInfo> categories = new ArrayList<>();

        public CategoryAdapter(Context context, ArrayList<TitleInfo> categories) {
            this.categories = categories;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder viewHolder, final int position) {
            TitleInfo categoryInfo = categories.get(position);
            TitleInfo titleInfo = categories.get(position);
            viewHolder.nameText.setText(titleInfo.getSubtitle());

            // Only the row whose position equals selectedCategory gets the selected background and
            // white text; the rest use txtbg1 and backgroundtxt.
            if (selectedCategory == position) {
                viewHolder.nameText.setBackgroundResource(R.drawable.selete);
                viewHolder.nameText.setTextColor(CategoryFragment.this.getResources().getColor(R.color.white));

            } else {
                viewHolder.nameText.setBackgroundResource(R.drawable.txtbg1);
                viewHolder.nameText.setTextColor(CategoryFragment.this.getResources().getColor(R.color.backgroundtxt));
            }
            viewHolder.nameText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The tap records the new index, but rows are redrawn only when that
                    // category's video response calls notifyDataSetChanged, so the highlight moves
                    // once the videos arrive.
                    adsHelper.scheduleInterstitial();
                    selectedCategory = position;
                    // A next page still waiting belongs to the old category.
                    pageHandler.removeCallbacksAndMessages(null);
                    // The counter and the pn string are reset together, so the new category starts
                    // at page 1.
                    MediaUtils.columnCount = 1;
                    pageNumber = String.valueOf(1);
                    loadCategoryVideos(titleInfo.getTitle());

                }
            });
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int p2) {
            return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.list_category, viewGroup, false), p2);
        }


        class CategoryViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;

            public CategoryViewHolder(View itemView, int p1) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.lang);
            }
        }
    }
}
