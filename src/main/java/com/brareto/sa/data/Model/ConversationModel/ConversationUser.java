package com.brareto.sa.data.Model.ConversationModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One party of a conversation (ConversationModel.yourinfo / seconduser). Java, because callers
 * read is_provider both as a property and as a call.
 */
public class ConversationUser implements Serializable {
    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("phone")
    public String phone;

    @SerializedName("rate")
    public Float rate = 0f;

    @SerializedName("is_provider")
    public boolean is_provider;

    public boolean is_provider() {
        return is_provider;
    }
}
