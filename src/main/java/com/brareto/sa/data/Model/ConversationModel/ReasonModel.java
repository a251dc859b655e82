package com.brareto.sa.data.Model.ConversationModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A cancel reason offered with a conversation; select is the local check state of its row.
 */
public class ReasonModel implements Serializable {
    @SerializedName("id")
    private int id;

    @SerializedName("reason")
    private String reason;

    private boolean select;

    public int getId() {
        return id;
    }

    public String getReason() {
        return reason;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
