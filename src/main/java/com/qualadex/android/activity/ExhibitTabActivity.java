/*
 * Shows a swipeable pager of exhibit and topic assets for one flashcard and remembers, per
 * flashcard, which page was last viewed. onCreate sets up preferences and the flashcard id, hands
 * the inherited assets to the adapter, then restores the saved page. Each page selection stores
 * the position and sends a viewed-exhibit analytics event. The preferences and flashcard id must
 * be set before any selection runs, because the stored key depends on the id.
 */
package com.qualadex.android.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.google.android.material.tabs.TabLayout;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.adapter.BasePagerAdapter;
import com.qualadex.android.adapter.ExhibitsPagerAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.ExhibitAsset;
import com.qualadex.android.model.TopicAsset;

import java.util.HashMap;

/**
 * Exhibit Tab Activity
 */
public class ExhibitTabActivity extends BasePagerActivity implements View.OnClickListener {

    /**
     * Preferences
     */
    public static final String PREFS_KEY_INDEX_EXHIBIT = "prefs_key_index_exhibit_flashcard_id_%s";

    /**
     * Shared preferences for reading and writing persistent data.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * The flashcard id for the exhibit.
     */
    private int mFlashcardId;

    /**
     * Close the activity
     */
    private Button mButtonClose;

    /**
     * Called when the exhibit is selected.
     *
     * @param position Position of the selected exhibit in the pager.
     */
    @SuppressLint("ApplySharedPref")
    private void exhibitSelected(int position) {
        Debug.v("position: %d", position);

        // Skipping an empty list keeps the position from being saved and keeps mAssets.get from
        // failing.
        if (mAssets.size() > 0) {

            // Store the selected exhibit position synchronously with commit().
            mSharedPreferences.edit().putInt(getFormattedPrefKey(), position).commit();

            final HashMap<String, String> properties = new HashMap<>();

            // Exhibit assets report their exhibit id, topic assets report their asset id and type,
            // and any other asset type sends the event with no properties.
            BaseAsset asset = mAssets.get(position);

            if (asset instanceof ExhibitAsset) {
                final ExhibitAsset exhibitAsset = (ExhibitAsset) asset;
                properties.put(getString(R.string.property_exhibit_id), String.valueOf(exhibitAsset.getExhibitId()));
            } else if (asset instanceof TopicAsset) {
                properties.put(getString(R.string.property_asset_id), String.valueOf(asset.getId()));
                properties.put(getString(R.string.property_asset_type), String.valueOf(asset.getType()));
            }

            Analytics.getInstance().trackEvent(R.string.event_viewed_exhibit, properties);
        }
    }

    /**
     * Returns the last selected exhibit position in the pager.
     *
     * @return Position
     */
    private int getCurrentPosition() {
        Debug.v();

        // Defaults to page 0 when nothing is stored for this flashcard.
        int position = mSharedPreferences.getInt(getFormattedPrefKey(), 0);
        // A saved position can go past the end if the asset list got shorter, for example a stored
        // 5 with three assets, so it falls back to 0.
        if (mAssets.size() == 0 || mAssets.size() <= position) {
            position = 0;
        }

        Debug.v("position: %d", position);
        return position;
    }

    /**
     * Returns the key used to store the current exhibit position in the pager per flashcard.
     *
     * @return Key to use in preferences access
     */
    private String getFormattedPrefKey() {
        Debug.v("flashcardId: %d", mFlashcardId);
        // A flashcard id of 42 gives the key prefs_key_index_exhibit_flashcard_id_42, so each
        // flashcard keeps its own saved page.
        return String.format(PREFS_KEY_INDEX_EXHIBIT, mFlashcardId);
    }

    @Override
    public void onClick(View v) {
        Debug.v();

        // The close button is the only view handled here.
        if (v.getId() == R.id.btn_close) {
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Debug.v(mAssets);

        // Both values must be ready before the page listener or getCurrentPosition runs, since
        // they build the preference key.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mFlashcardId = mNavigationItemAsset.getResourceId();

        mButtonClose = findViewById(R.id.btn_close);
        mButtonClose.setOnClickListener(this);

        mAdapter.setAssets(mAssets);

        // The listener is added before the saved page is restored, so the jump to that page also
        // goes through exhibitSelected.
        mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout) {

            @Override
            public void onPageSelected(int position) {
                exhibitSelected(position);
            }
        });

        final int position = getCurrentPosition();
        // The pager already starts on page 0 and would report no change, so page 0 is logged
        // directly instead.
        if (position > 0) {
            mPager.setCurrentItem(position);
        } else {
            exhibitSelected(position);
        }

        setTabIcons();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Debug.v();
    }

    @Override
    public BasePagerAdapter setupAdapter() {
        // The adapter gets the navigation item along with the context and fragment manager.
        return new ExhibitsPagerAdapter(mContext, mFragmentManager, mNavigationItemAsset);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_exhitib_tab;
    }

}
