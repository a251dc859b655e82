package com.brareto.sa.data.Model.HomeData;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One row of the home, category and search lists: either one of the app's own stores
 * (isSpecialStore, opened by id) or a Google place (opened with placeId and reference).
 * Java, because callers read isSpecialStore both as a property and as isSpecialStore().
 * Serializable: the whole Place is passed in extras to ActivityPlace.
 */
public class Place implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name = "";

    @SerializedName("icon")
    private String icon = "";

    @SerializedName("address")
    private String address = "";

    @SerializedName("distance")
    private String distance = "";

    @SerializedName("rate")
    private String rate = "";

    /** "true" when the place has a discount of offer_amount percent. */
    @SerializedName("offer")
    private String offer = "false";

    @SerializedName("offer_amount")
    private String offer_amount = "";

    @SerializedName("place_id")
    private String placeId = "";

    @SerializedName("place_ref")
    private String reference = "";

    @SerializedName("is_delever")
    private boolean isDelever;

    @SerializedName("is_special_store")
    private boolean isSpecialStore;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getRate() {
        return rate;
    }

    public String getOffer() {
        return offer;
    }

    public String getOffer_amount() {
        return offer_amount;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getReference() {
        return reference;
    }

    public boolean isDelever() {
        return isDelever;
    }

    public boolean isSpecialStore() {
        return isSpecialStore;
    }
}
