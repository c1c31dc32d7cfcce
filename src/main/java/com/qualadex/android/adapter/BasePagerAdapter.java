/*
 * Pager adapter whose page count follows a replaceable asset list; subclasses build the fragment
 * for each position.
 */
package com.qualadex.android.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.qualadex.android.model.BaseAsset;

import java.util.ArrayList;
import java.util.List;

/** One page per asset. */
public abstract class BasePagerAdapter extends FragmentStatePagerAdapter {

    protected List<BaseAsset> mAssets = new ArrayList<>();

    public BasePagerAdapter(FragmentManager fragmentManager) {
        // Only the visible page's fragment is resumed; the neighbouring pages stay started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void setAssets(List<BaseAsset> assets) {
        // Keeps the list as given, not a copy, and tells the pager to count the pages again.
        mAssets = assets;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAssets.size();
    }
}
