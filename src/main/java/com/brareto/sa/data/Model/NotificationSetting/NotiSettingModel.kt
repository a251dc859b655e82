/*
 * Holds notification settings whose JSON flags arrive as strings; Gson fills the private string
 * fields, and the Boolean getters turn them into flags.
 */
package com.brareto.sa.data.Model.NotificationSetting

import com.google.gson.annotations.SerializedName

class NotiSettingModel{

    @SerializedName("near_orders_notify")
    private var nearOrdersNotify: String = ""

    /**
     * No backing field, so Gson sees only nearOrdersNotify; only exact lowercase "true" gives
     * true, while "True", "1" or "" give false.
     */
    val near_orders_notify: Boolean
        get() = nearOrdersNotify == "true"
    fun setNear_orders_notify(near_orders_notify: String) {
        this.nearOrdersNotify = near_orders_notify
    }

    @SerializedName("device_id")
    var device_id:String? = null

    @SerializedName("orders_notify")
    private var ordersNotify: String = ""

    val orders_notify: Boolean
        get() = ordersNotify == "true"

    fun setOrders_notify(orders_notify: String) {
        this.ordersNotify = orders_notify
    }

    @SerializedName("show_ads")
    private var showAds: String = ""

    val show_ads: Boolean
        get() = showAds == "true"

    fun setShow_ads(show_ads: String) {
        this.showAds = show_ads
    }
}
