package com.brareto.sa.data.Model.HomeData;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of places near the user (home, nearstores, searchStores): the app's own stores and
 * the Google places, with the token of the next page ("" on the last page).
 * Java, because callers read nextPageToken both as a property and as getNextPageToken().
 */
public class StoresModel implements Serializable {

    @SerializedName("stores")
    private List<Place> stores;

    @SerializedName("places")
    private List<Place> places;

    @SerializedName("next_page_token")
    private String nextPageToken = "";

    public String getNextPageToken() {
        return nextPageToken == null ? "" : nextPageToken;
    }

    /**
     * The stores first, then the places, in one new list; null when the page holds neither.
     */
    public List<Place> onGetAllPlaces() {
        if (stores == null && places == null)
            return null;
        List<Place> all = new ArrayList<>();
        if (stores != null)
            all.addAll(stores);
        if (places != null)
            all.addAll(places);
        return all;
    }
}
