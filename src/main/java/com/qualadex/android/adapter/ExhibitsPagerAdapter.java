/*
 * Builds one fragment per asset that shows the asset's title as plain text.
 */
package com.qualadex.android.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.qualadex.android.model.NavigationItemAsset;

/** Exhibit and topic pages. */
public class ExhibitsPagerAdapter extends BasePagerAdapter {

    /** Shows the asset's title. */
    public static class ExhibitFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final TextView view = new TextView(inflater.getContext());
            // The title comes from the arguments bundle rather than a field, so a fragment the
            // framework recreates from saved state still has it. requireArguments throws if no
            // arguments were set.
            view.setText(requireArguments().getString("title"));
            return view;
        }
    }

    public ExhibitsPagerAdapter(Context context, FragmentManager fragmentManager, NavigationItemAsset navigationItemAsset) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        final Bundle args = new Bundle();
        // Positions run from 0 to getCount() - 1 and map one-to-one onto mAssets in list order; an
        // asset without a title shows an empty string.
        args.putString("title", mAssets.get(position).getTitle());
        final Fragment fragment = new ExhibitFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
