/*
 * Wraps one asset's JSON and rebuilds the matching model class from it. create instantiates the
 * class in this package named by type through its no-argument constructor and attaches the parsed
 * object. The getters use opt methods, so missing values come back as 0, false or an empty string.
 */
package com.qualadex.android.model;

import org.json.JSONException;
import org.json.JSONObject;

/** An asset's JSON; its "type" names the model class. */
public class BaseAsset {

    protected JSONObject mJson;

    public static BaseAsset create(String json) {
        try {
            final JSONObject object = new JSONObject(json);
            // A type such as ExhibitAsset becomes com.qualadex.android.model.ExhibitAsset. A
            // missing type, an unknown class or a class without a no-argument constructor ends in
            // IllegalArgumentException.
            final BaseAsset asset = (BaseAsset) Class.forName(BaseAsset.class.getPackage().getName() + "." + object.getString("type")).getDeclaredConstructor().newInstance();
            asset.mJson = object;
            return asset;
        } catch (JSONException | ReflectiveOperationException e) {
            throw new IllegalArgumentException(json, e);
        }
    }

    protected void put(String name, Object value) {
        try {
            mJson.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(name, e);
        }
    }

    public JSONObject getJson() {
        return mJson;
    }

    public int getId() {
        return mJson.optInt("id");
    }

    public String getType() {
        return mJson.optString("type");
    }

    /** A page's flashcard, a state's or certification's user. */
    public int getParentId() {
        return mJson.optInt("parent_id");
    }

    public String getTitle() {
        return mJson.optString("title");
    }
}
