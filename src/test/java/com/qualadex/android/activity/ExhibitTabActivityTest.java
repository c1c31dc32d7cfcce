/*
 * Robolectric tests of ExhibitTabActivity over a small asset set. They check that it opens at the
 * page index saved for flashcard 42, counts only that flashcard's pages, logs page views to
 * Analytics, saves the index when the page changes and finishes on the close button.
 */
package com.qualadex.android.activity;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ExhibitTabActivityTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(mApp);

    /** Opens navigation item 1 at a saved index: flashcard 42, pages exhibit 7, topic 2, exhibit 9. */
    private ExhibitTabActivity open(int savedIndex) throws Exception {
        // The exhibit with parent 5 must be left out of the pages. Navigation item 1 and exhibit 1
        // coexist because rows are keyed by id and type. In id order the pages are exhibit 7,
        // topic 2 and exhibit 9.
        for (String json : new String[]{"{id:1,type:'NavigationItemAsset',resource_id:42}", "{id:4,type:'ExhibitAsset',parent_id:5}",
                "{id:1,type:'ExhibitAsset',parent_id:42,exhibit_id:7}", "{id:2,type:'TopicAsset',parent_id:42}", "{id:3,type:'ExhibitAsset',parent_id:42,exhibit_id:9}"}) {
            AssetHelper.store(mApp.getContentResolver(), new JSONObject(json));
        }
        // commit writes the saved index synchronously before the activity is built.
        mPrefs.edit().putInt("prefs_key_index_exhibit_flashcard_id_42", savedIndex).commit();
        return Robolectric.buildActivity(ExhibitTabActivity.class, new Intent().putExtra(BasePagerActivity.EXTRA_NAVIGATION_ITEM_ID, 1)).setup().get();
    }

    private String event(int index) {
        // Index 0 is the first line logged under the Analytics tag in this test, since Analytics
        // writes events through Log.i.
        return ShadowLog.getLogsForTag("Analytics").get(index).msg;
    }

    @Test
    public void opensAtSavedPageStoresAndTracksPagesAndCloses() throws Exception {
        ExhibitTabActivity activity = open(2);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // Page 2 is asset 3, so the event carries its exhibit id 9, not its asset id.
        assertEquals("Viewed Exhibit {Exhibit ID=9}", event(0));
        assertNotNull(((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).getIcon());

        pager.setCurrentItem(1);
        assertEquals(1, mPrefs.getInt("prefs_key_index_exhibit_flashcard_id_42", -1));
        // Page 1 is the topic, so the event names asset 2 and its type rather than an exhibit id.
        assertTrue(event(1), event(1).contains("Asset ID=2") && event(1).contains("Asset Type=TopicAsset"));

        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedIndexPastTheEndFallsBackToFirstPage() throws Exception {
        // Index 3 is past the last of the three pages, so the activity starts on page 0, exhibit
        // 7.
        assertEquals(0, ((ViewPager) open(3).findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Viewed Exhibit {Exhibit ID=7}", event(0));
    }
}
