/*
 * Hosts the main screen: a ViewPager with three fragments tied to a TabLayout whose tabs use
 * custom icon views that swap between pressed and unpressed drawables. onCreate fetches a remote
 * ad setting behind a static flag, requests storage permissions that are still pending, preloads
 * an interstitial, clears the cache directory, and then picks the starting tab from
 * MediaUtils.firstLaunch. onTabSelected keeps the title, the search button and all three icons in
 * step with the chosen tab, and schedules an interstitial on each selection. The fragment order,
 * the tab positions and the two icon arrays all line up by index 0 to 2.
 */
package com.lorderel.makervid.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.bralerex.ly.videostatus.lyrical.statusmaker.R;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import d.g.a.fragment.CategoryFragment;
import d.g.a.fragment.LocalVideosFragment;
import d.g.a.fragment.SavedVideosFragment;

import video.app.AdManager;
import video.app.MediaUtils;
import video.app.ServerConfig;
import video.app.VideoActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class MainCatActivity extends VideoActivity implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    private SharedPreferences prefs;

    /**
     * Static, so every instance shares it and it refers to the title view of the most recently
     * created instance.
     */
    public static TextView titleView;

    /**
     * Storage permissions still to be requested, computed in onCreate by filterPendingPermissions.
     */
    private ArrayList<String> pendingPermissions;

    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    ViewPager viewPager;

    ImageView tabIconOne;
    ImageView tabIconTwo;
    ImageView tabIconThree;
    TabLayout tabLayout;
    ImageView searchButton;
    /**
     * Entry i is the pressed drawable for tab i, so this array must stay in the same order as the
     * fragments added in setupViewPager.
     */
    final int[] selectedIcons = {
            R.drawable.categories_presed,
            R.drawable.creation_presed,
            R.drawable.favourite_presed
    };

    /**
     * Entry i is the unpressed drawable for tab i, in the same order as selectedIcons.
     */
    final int[] unselectedIcons = {
            R.drawable.categories_unpresed,
            R.drawable.creation_unpresed,
            R.drawable.favourite_unpresed
    };

    /**
     * Serves a fixed list of fragments in insertion order; pager position i is fragments.get(i),
     * and the count is the list size.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {
        ArrayList<Fragment> fragments = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addFragment(Fragment f) {
            fragments.add(f);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE reports every item's position as changed, so the pager rebuilds pages
            // rather than reusing them on a data-set change.
            return POSITION_NONE;
        }
    }

    /**
     * Adds the fragments in this order: 0 categories, 1 local videos, 2 saved videos.
     * onTabSelected and the icon arrays rely on that order as the tab order.
     */
    private void setupViewPager() {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        CategoryFragment categoryFragment = new CategoryFragment();
        adapter.addFragment(categoryFragment);
        LocalVideosFragment localVideosFragment = new LocalVideosFragment();
        adapter.addFragment(localVideosFragment);

        SavedVideosFragment savedVideosFragment = new SavedVideosFragment();
        adapter.addFragment(savedVideosFragment);

        viewPager.setAdapter(adapter);
    }

    AdManager adManager;

    /**
     * Deletes the app's cache directory and everything in it. Any exception is printed and
     * swallowed so that onCreate carries on.
     */
    public static void clearCacheDir(Context context) {
        try {
            deleteRecursively(context.getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first, children before the directory itself, because File.delete fails on a
     * non-empty directory. It stops and returns false at the first child that cannot be deleted,
     * leaving the remaining entries in place. Null, or a path that is neither a file nor a
     * directory (for example a missing one), returns false.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Keeps a permission only when it is not granted and its stored flag is true. For example,
     * WRITE denied with no stored flag is kept, while READ already granted is dropped.
     */
    private ArrayList<String> filterPendingPermissions(ArrayList<String> permissions) {
        ArrayList<String> pendingPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (!isPermissionGranted(permission) && wasPermissionRequested(permission)) {
                pendingPermissions.add(permission);
            }
        }
        return pendingPermissions;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean isPermissionGranted(String permission) {
        return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads a boolean keyed by the permission name from the request_permissions preferences; a
     * missing key counts as true.
     */
    private boolean wasPermissionRequested(String permission) {
        return prefs.getBoolean(permission, true);
    }

    /**
     * Requests serverUrl + "/" + the app tag + scriptExtension as text. When the body parses as a
     * JSON object with an "allad" string, that string is stored in MediaUtils.adMode; a parse
     * failure or a missing key is printed and leaves adMode unchanged, and a network error is
     * ignored. The listener runs asynchronously, so adMode is not yet updated when onCreate
     * returns.
     */
    public void fetchAdConfig() {
        AndroidNetworking.get(ServerConfig.serverUrl + "/" + AdManager.getAppTag() + MediaUtils.scriptExtension)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {
                            JSONObject json = null;
                            try {
                                json = new JSONObject(response);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (json != null) {
                                try {
                                    MediaUtils.adMode = json.getString("allad");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(ANError result) {
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cleared after the normal back handling, so the next creation of this activity fetches
        // the ad configuration again.
        MediaUtils.saveInProgress = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maincat);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // AndroidNetworking has to be initialized before fetchAdConfig below sends its request.
        AndroidNetworking.initialize(getApplicationContext());

        // saveInProgress works as a once-only guard here: the first onCreate fetches and sets it,
        // and later ones skip the fetch until onBackPressed resets it.
        if (!MediaUtils.saveInProgress) {
            fetchAdConfig();
            MediaUtils.saveInProgress = true;
        }

        prefs = getSharedPreferences("request_permissions", Context.MODE_PRIVATE);
        // Runtime permission checks and requests exist only from API 23; earlier versions grant
        // permissions at install.
        if (Build.VERSION.SDK_INT >= 23) {
            pendingPermissions = filterPendingPermissions(new ArrayList<String>(Arrays.asList(permissions)));
            if (pendingPermissions.size() > 0) {
                String[] toRequest = new String[pendingPermissions.size()];
                // Request code 200. toArray fills the pre-sized array with the pending permission
                // names.
                requestPermissions(pendingPermissions.toArray(toRequest), 200);
            }
        }

        adManager = new AdManager(getApplicationContext(), this);
        adManager.preloadInterstitial(getApplicationContext());

        if (Build.VERSION.SDK_INT >= 23) {
			Settings.canDrawOverlays(this.getApplicationContext());
		}
        ArrayList<ImageView> imageViews = new ArrayList<>();
        ImageView ic_selected_category_grid = new ImageView(this);
        ImageView ic_selected_categories = new ImageView(this);
        ImageView ic_selected_more_app = new ImageView(this);
        ImageView ic_unselected_category_grid = new ImageView(this);
        ImageView ic_unselected_categories = new ImageView(this);
        ImageView ic_unselected_more_app = new ImageView(this);
        searchButton = (ImageView) findViewById(R.id.search);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // viewPager must be assigned first. setupWithViewPager below then builds one tab per
        // fragment, so tabs 0 to 2 exist before getTabAt is called.
        setupViewPager();
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        titleView = (TextView) findViewById(R.id.txt1);
        clearCacheDir(getApplicationContext());
        tabLayout.setupWithViewPager(viewPager);
        // 0 is TabLayout.GRAVITY_FILL, so the tabs share the full width.
        tabLayout.setTabGravity(0);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // All three icon views come from a single inflated custom_tab layout, and each one is then
        // set as the custom view of one tab.
        View view = inflater.inflate(R.layout.custom_tab, null, false);
        tabIconOne = (ImageView) view.findViewById(R.id.img);
        tabIconTwo = (ImageView) view.findViewById(R.id.img1);
        tabIconThree = (ImageView) view.findViewById(R.id.img2);

        // Registered in addition to the listener that setupWithViewPager installs, so a tap both
        // moves the pager and reaches onTabSelected.
        tabLayout.setOnTabSelectedListener(this);

        // remove underline from tab layout
        tabLayout.setSelectedTabIndicatorHeight(0);

        // On first launch the screen opens on tab 1, and selecting it also runs onTabSelected.
        // Otherwise tab 0 is already the selected tab, and selecting it again only reports a
        // reselection, so the icons are set here by hand.
        if (MediaUtils.firstLaunch) {

            TabLayout.Tab tab = tabLayout.getTabAt(1);
            if (tab != null) {
                tab.select();
            }

            titleView.setText("My Creation");
            tabIconTwo.setImageResource(selectedIcons[1]);
            tabLayout.getTabAt(1).setCustomView(tabIconTwo);
        } else {

            TabLayout.Tab tab = tabLayout.getTabAt(0);
            if (tab != null) {
                tab.select();
            }

            tabIconOne.setImageResource(selectedIcons[0]);
            tabLayout.getTabAt(0).setCustomView(tabIconOne);

            tabIconTwo.setImageResource(unselectedIcons[1]);
            tabLayout.getTabAt(1).setCustomView(tabIconTwo);

            tabIconThree.setImageResource(unselectedIcons[2]);
            tabLayout.getTabAt(2).setCustomView(tabIconThree);
        }


        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens SearchActivity on top of this screen; this activity stays in the back
                // stack.
                Intent i = new Intent(MainCatActivity.this, SearchActivity.class);
                startActivity(i);
            }
        });

    }

    /**
     * Required by ViewPager.OnPageChangeListener; these page callbacks take no action.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Reselecting a tab changes nothing and schedules no interstitial.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // Each tab schedules an interstitial, sets the title, shows search only on the categories
        // tab (the templates it filters), and shows only its own icon as pressed.
        if (tab.getPosition() == 0) {

            // Each branch sets all three icons rather than only the new one, so the previously
            // pressed icon is reset whichever tab it belonged to.
            adManager.scheduleInterstitial();
            titleView.setText("All Categories");
            searchButton.setVisibility(View.VISIBLE);

            tabIconOne.setImageResource(selectedIcons[0]);
            tabLayout.getTabAt(0).setCustomView(tabIconOne);

            tabIconTwo.setImageResource(unselectedIcons[1]);
            tabLayout.getTabAt(1).setCustomView(tabIconTwo);

            tabIconThree.setImageResource(unselectedIcons[2]);
            tabLayout.getTabAt(2).setCustomView(tabIconThree);


        } else if (tab.getPosition() == 1) {

            adManager.scheduleInterstitial();
            titleView.setText("My Creation");
            searchButton.setVisibility(View.GONE);

            tabIconOne.setImageResource(unselectedIcons[0]);
            tabLayout.getTabAt(0).setCustomView(tabIconOne);

            tabIconTwo.setImageResource(selectedIcons[1]);
            tabLayout.getTabAt(1).setCustomView(tabIconTwo);

            tabIconThree.setImageResource(unselectedIcons[2]);
            tabLayout.getTabAt(2).setCustomView(tabIconThree);


        } else if (tab.getPosition() == 2) {

            adManager.scheduleInterstitial();
            titleView.setText("Favourite");
            searchButton.setVisibility(View.GONE);

            tabIconOne.setImageResource(unselectedIcons[0]);
            tabLayout.getTabAt(0).setCustomView(tabIconOne);

            tabIconTwo.setImageResource(unselectedIcons[1]);
            tabLayout.getTabAt(1).setCustomView(tabIconTwo);

            tabIconThree.setImageResource(selectedIcons[2]);
            tabLayout.getTabAt(2).setCustomView(tabIconThree);

        }
    }
}
