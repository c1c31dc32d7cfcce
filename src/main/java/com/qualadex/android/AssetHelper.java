/*
 * Moves asset JSON between AssetProvider's table and model objects. store writes one JSON object
 * under its id and type. load reads every row of the given types in id order, rebuilds each with
 * BaseAsset.create and keeps those that pass a predicate. The other loaders are load or loadFirst
 * with a fixed type list and filter, so all filtering happens in memory after the rows are read.
 */
package com.qualadex.android;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.model.UserCertificationAsset;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/** Reads and writes the assets of {@link AssetProvider}. */
public class AssetHelper {

    /**
     * Routes every call to AssetProvider, which ignores the path and always uses its single assets
     * table.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.qualadex.android.provider/assets");

    /** Stores an asset, replacing the one of the same id and type. */
    public static void store(ContentResolver resolver, JSONObject json) {
        // A missing id is stored as 0 and a missing type as an empty string, because optInt and
        // optString fall back to those; the provider then overwrites any row with the same pair.
        final ContentValues values = new ContentValues();
        values.put("id", json.optInt("id"));
        values.put("type", json.optString("type"));
        values.put("json", json.toString());
        resolver.insert(CONTENT_URI, values);
    }

    /** Loads the assets of the types that pass the filter, by id. */
    @SuppressWarnings("unchecked")
    public static <T extends BaseAsset> ArrayList<T> load(ContentResolver resolver, Predicate<T> filter, String... types) {
        final ArrayList<T> assets = new ArrayList<>();
        // One ? per type keeps the type names out of the SQL text, so two types give type IN
        // (?,?). Sorting by id makes the first match the lowest id, which loadFirst relies on.
        try (Cursor cursor = resolver.query(CONTENT_URI, new String[]{"json"}, "type IN (" + TextUtils.join(",", Collections.nCopies(types.length, "?")) + ")", types, "id")) {
            while (cursor.moveToNext()) {
                // The cast is unchecked, so a T that does not match the classes named by types
                // fails with ClassCastException in filter.test or at the caller.
                final T asset = (T) BaseAsset.create(cursor.getString(0));
                if (filter.test(asset)) {
                    assets.add(asset);
                }
            }
        }
        return assets;
    }

    public static <T extends BaseAsset> T loadFirst(ContentResolver resolver, Predicate<T> filter, String type) {
        final ArrayList<T> assets = load(resolver, filter, type);
        // Null when nothing passes; otherwise the passing asset with the lowest id.
        return assets.isEmpty() ? null : assets.get(0);
    }

    public static UserAsset loadUser(Context context, int userId) {
        return loadFirst(context.getContentResolver(), user -> user.getId() == userId, "UserAsset");
    }

    public static ArrayList<BaseAsset> loadExhibits(ContentResolver resolver, int flashcardId) {
        // Exhibits and topics share one id-ordered list, so under flashcard 42 the assets exhibit
        // 1, topic 2 and exhibit 3 come out as exhibit, topic, exhibit.
        return load(resolver, asset -> asset.getParentId() == flashcardId, "ExhibitAsset", "TopicAsset");
    }

    /** With both flags false: the active user's activated certifications. */
    public static List<UserCertificationAsset> loadUserCertifications(Context context, boolean includeInactive, boolean includeOtherUsers) {
        final int userId = UserHelper.getActiveUser(context);
        return load(context.getContentResolver(), certification -> (includeInactive || certification.isActivated()) && (includeOtherUsers || certification.getParentId() == userId), "UserCertificationAsset");
    }

    /** With (false, true): the user's states that have an image. */
    public static List<FlashcardState> loadFlashcardStates(ContentResolver resolver, UserAsset user, boolean includeOtherUsers, boolean withImageOnly) {
        return load(resolver, state -> (includeOtherUsers || state.getParentId() == user.getId()) && !(withImageOnly && TextUtils.isEmpty(state.getImageUrl())), "FlashcardState");
    }

    public static ArrayList<PurchaseOrderAsset> loadAllPurchaseOrders(ContentResolver resolver, String typeName) {
        return load(resolver, purchaseOrder -> typeName.equals(purchaseOrder.getPurchaseOrderTypeName()), "PurchaseOrderAsset");
    }
}
