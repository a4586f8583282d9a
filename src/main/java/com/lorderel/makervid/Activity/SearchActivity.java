/*
 * Filters the shared template list by title as the user types and shows the matches in a
 * RecyclerView. onCreate uses VideoAdapter.cachedVideos both as the filter source and as the list
 * that reset restores. The text watcher calls filterTemplates on every change. resetSearch,
 * triggered from the cancel icon, clears the text, restores the full list and hides the keyboard.
 */
package com.lorderel.makervid.Activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerex.ly.videostatus.lyrical.statusmaker.R;

import d.g.a.adapter.VideoAdapter;
import d.g.a.adapter.VideoListAdapter;
import video.app.VideoActivity;
import video.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends VideoActivity {

    List<VideoInfo> sourceTemplates;
    ImageView cancelButton,backButton;
    RecyclerView templatesList;
    VideoListAdapter templateAdapter;
    EditText searchEditText;
    /**
     * The full list the screen opens on and is reset to; the same list as sourceTemplates.
     */
    List<VideoInfo> allTemplates;

    private void resetSearch() {
        // Clearing the text fires onTextChanged, which runs filterTemplates with an empty string
        // and makes the cancel icon visible. The GONE call comes after the clear so the icon ends
        // up hidden.
        searchEditText.getText().clear();
        cancelButton.setVisibility(View.GONE);
        templateAdapter.setVideos(allTemplates);
        templateAdapter.notifyDataSetChanged();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = this.getCurrentFocus();
        // hideSoftInputFromWindow needs a view to take the token from; a new View stands in when
        // nothing has focus, so there is no null dereference.
        if (view == null) {
            view = new View(this.getApplicationContext());
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Case-insensitive substring match on titles that builds a new list on each call. For example,
     * "lo" matches "Love Song". An empty query matches every title.
     */
    private void filterTemplates(final String s) {
        cancelButton.setVisibility(View.VISIBLE);
        final List<VideoInfo> videos = new ArrayList<VideoInfo>();
        for (final VideoInfo template : this.sourceTemplates) {
            if (template.getTitle().toLowerCase().contains(s.toLowerCase())) {
                videos.add(template);
            }
        }
        templateAdapter.setVideos(videos);
        templateAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_search);
        // Shares the static list from VideoAdapter, which the category list fills as it loads.
        sourceTemplates = allTemplates = VideoAdapter.cachedVideos;
        cancelButton = (ImageView) findViewById(R.id.iv_cancel_search);
        templatesList = (RecyclerView) findViewById(R.id.rv_search_templates);
        templatesList.setLayoutManager(new LinearLayoutManager(this.getApplicationContext()));
        searchEditText = (EditText) findViewById(R.id.et_search);
        this.searchEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(final Editable editable) {
            }

            public void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
            }

            public void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
                // The else branch runs only if the watcher receives null text; typed or cleared
                // text always goes through filterTemplates.
                if (charSequence != null) {
                    SearchActivity.this.filterTemplates(String.valueOf(charSequence));
                } else {
                    SearchActivity.this.resetSearch();
                }
            }
        });
        // The adapter starts on the full list; filterTemplates later swaps in new lists through
        // setVideos.
        templateAdapter = new VideoListAdapter(this, allTemplates, this);
        templatesList.setAdapter(templateAdapter);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                SearchActivity.this.onBackPressed();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                SearchActivity.this.resetSearch();
            }
        });
    }
}
