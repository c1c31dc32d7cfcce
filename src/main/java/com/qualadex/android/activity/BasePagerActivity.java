/*
 * Base for activities that page through one flashcard's exhibit and topic assets. onCreate reads
 * the navigation item id from the intent, loads that item, and loads every exhibit and topic whose
 * parent is the item's resource id, in id order. It then asks the subclass for an adapter and
 * links it to the pager and the tab strip. Tab i stands for mAssets.get(i), which setTabIcons
 * relies on.
 */
package com.qualadex.android.activity;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.R;
import com.qualadex.android.adapter.BasePagerAdapter;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.TopicAsset;

import java.util.ArrayList;

/** Pages through a navigation item's flashcard, with tabs. */
public abstract class BasePagerActivity extends FragmentActivity {

    /** Intent extra: the navigation item id. */
    public static final String EXTRA_NAVIGATION_ITEM_ID = "extra_navigation_item_id";

    protected Context mContext;

    protected FragmentManager mFragmentManager;

    protected NavigationItemAsset mNavigationItemAsset;

    protected ArrayList<BaseAsset> mAssets;

    protected BasePagerAdapter mAdapter;

    protected ViewPager mPager;

    protected TabLayout mTabLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first so that the pager and tabs can be found below.
        setContentView(getContentView());

        mContext = this;
        mFragmentManager = getSupportFragmentManager();
        final int navigationItemId = getIntent().getIntExtra(EXTRA_NAVIGATION_ITEM_ID, 0);
        // A missing extra reads as 0. The item must be stored, because a null result fails at
        // getResourceId on the next line.
        mNavigationItemAsset = AssetHelper.loadFirst(getContentResolver(), item -> item.getId() == navigationItemId, "NavigationItemAsset");
        mAssets = AssetHelper.loadExhibits(getContentResolver(), mNavigationItemAsset.getResourceId());

        // Runs only after mAssets is loaded, so the subclass can build its pages from that list.
        mAdapter = setupAdapter();
        mPager = findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mTabLayout = findViewById(R.id.tabs);
        // Linking after the adapter is set gives the strip one tab per page.
        mTabLayout.setupWithViewPager(mPager);
    }

    protected void setTabIcons() {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            mTabLayout.getTabAt(i).setIcon(mAssets.get(i) instanceof TopicAsset ? R.drawable.ic_tab_topic : R.drawable.ic_tab_exhibit);
        }
    }

    public abstract BasePagerAdapter setupAdapter();

    /** The layout, with R.id.pager and R.id.tabs. */
    public abstract int getContentView();
}
